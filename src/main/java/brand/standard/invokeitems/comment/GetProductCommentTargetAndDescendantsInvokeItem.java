/*
 * Loads a product's comment target together with its comments in one call and splits the JSON
 * object response into the package-level Result: the CommentTarget object becomes commentTraget
 * and the Comments array becomes comments, each parsed through CommentSerializer.
 */
package brand.standard.invokeitems.comment;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.serializers.CommentSerializer;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductCommentTargetAndDescendantsInvokeItem extends HttpInvokeItem
{
	public Result getOutput()
	{
		return (Result)this.getResultObject();
	}
	
	public GetProductCommentTargetAndDescendantsInvokeItem(Guid productFamilyId, Guid productId, Guid commentFamilyId, int generationCount, int start, int count, int maxChildrenCount, String sort)
	{
		String url;
		url = "ProductFamilies/{0}/Products/{1}/CommentFamilies/{2}/CommentTargetAndDescendants?generationCount={3}&start={4}&count={5}&maxChildrenCount={6}&sort={7}";
		url = UrlUtility.format(url, productFamilyId, productId, commentFamilyId, String.valueOf(generationCount), String.valueOf(start), String.valueOf(count), String.valueOf(maxChildrenCount), sort);
		
		this.setRelativeUrl(url);
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception
	{
		JSONObject jsonResult = new JSONObject(result);
		Result result2 = new Result();
		
		// optJSONObject and optJSONArray return null when a key is missing or holds another type,
		// so either Result field is left null instead of failing; callers need to check both.
		JSONObject jsonTarget = jsonResult.optJSONObject("CommentTarget");
		if( jsonTarget != null )
		{
			result2.commentTraget = CommentSerializer.deserializeCommentTarget(jsonTarget);
		}
		
		JSONArray jsonComments = jsonResult.optJSONArray("Comments");
		if( jsonComments != null )
		{
			result2.comments = CommentSerializer.deserializeComments(jsonComments);
		}
		
		return result2;
	}
}

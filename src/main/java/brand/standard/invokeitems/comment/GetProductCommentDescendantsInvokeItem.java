/*
 * Loads descendants of one product comment, with depth, paging and sort passed as query
 * parameters, and parses the JSON array response into comment entities.
 */
package brand.standard.invokeitems.comment;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.CommentEntity;
import brand.standard.serializers.CommentSerializer;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetProductCommentDescendantsInvokeItem extends HttpInvokeItem
{
	public ArrayList<CommentEntity> getOutput()
	{
		return (ArrayList<CommentEntity>)this.getResultObject();
	}
	
	public GetProductCommentDescendantsInvokeItem(Guid productFamilyId, Guid productId, Guid commentFamilyId, Guid commentId, int generationCount, int start, int count, int maxChildrenCount, String sort)
	{
		String url;
		url = "ProductFamilies/{0}/Products/{1}/CommentFamilies/{2}/Comments/{3}/Descendants?generationCount={4}&start={5}&count={6}&maxChildrenCount={7}&sort={8}";
		// Integers become strings so all nine values fill {0} through {8} in order; e.g.
		// generationCount 2, start 0, count 20, maxChildrenCount 5 and
		// CommentSort.CREATED_DATE_DESCENDING give
		// ...?generationCount=2&start=0&count=20&maxChildrenCount=5&sort=CreatedDateDescending.
		url = UrlUtility.format(url, productFamilyId, productId, commentFamilyId, commentId, String.valueOf(generationCount), String.valueOf(start), String.valueOf(count), String.valueOf(maxChildrenCount), sort);
		
		this.setRelativeUrl(url);
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception
	{
		JSONArray comments = new JSONArray(result);
		return CommentSerializer.deserializeComments(comments);
	}
}

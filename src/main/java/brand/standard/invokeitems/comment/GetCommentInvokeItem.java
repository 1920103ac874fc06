/*
 * Fetches a single comment by comment family and comment id and parses the JSON object response
 * with CommentSerializer into a comment entity, which getOutput returns.
 */
package brand.standard.invokeitems.comment;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.CommentEntity;
import brand.standard.serializers.CommentSerializer;

import org.json.JSONObject;

public class GetCommentInvokeItem extends HttpInvokeItem
{
	public CommentEntity getOutput()
	{
		return (CommentEntity)this.getResultObject();
	}
	
	public GetCommentInvokeItem(Guid commentFamilyId, Guid commentId)
	{
		String url;
		url = "CommentFamilies/{0}/Comments/{1}";
		url = UrlUtility.format(url, commentFamilyId, commentId);
		
		this.setRelativeUrl(url);
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception
	{
		// A response that is not a JSON object throws JSONException from here, out through
		// deserializeResult.
		JSONObject jsonComment = new JSONObject(result);
		CommentEntity comment = CommentSerializer.deserializeComment(jsonComment);
		return comment;
	}
}

/*
 * Sends a POST with an empty body that carries deltaNumber in the query string for one comment;
 * getOutput casts the stored result to HttpInvokeItemStandardOutput.
 */
package brand.standard.invokeitems.comment;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

public class UpdateCommentNumberInvokeItem extends HttpInvokeItem
{
	public HttpInvokeItemStandardOutput getOutput()
	{
		return (HttpInvokeItemStandardOutput)getResultObject();
	}
	
	public UpdateCommentNumberInvokeItem(Guid commentFamilyId, Guid commentId, int deltaNumber)
	{
		String url = "CommentFamilies/{0}/Comments/{1}/UpdateNumber?deltaNumber={2}";
		url = UrlUtility.format(url, commentFamilyId, commentId, String.valueOf(deltaNumber));
		
		this.setRelativeUrl(url);
		this.setMethod("POST");
		this.setRequestBody("");
	}
}

/*
 * Targets the Delete path of one comment within a comment family; only the relative URL is set
 * here, with method, body and result handling left to the base class.
 */
package brand.standard.invokeitems.comment;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

public class DeleteCommentInvokeItem extends HttpInvokeItem
{
	public HttpInvokeItemStandardOutput getOutput()
	{
		return (HttpInvokeItemStandardOutput)getResultObject();
	}
	
	public DeleteCommentInvokeItem(Guid commentFamilyId, Guid commentId)
	{
		String url = "CommentFamilies/{0}/Comments/{1}/Delete";
		url = UrlUtility.format(url, commentFamilyId, commentId);
		
		this.setRelativeUrl(url);
	}
}

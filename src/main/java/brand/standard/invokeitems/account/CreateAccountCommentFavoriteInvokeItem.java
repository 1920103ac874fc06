/*
 * Posts a request that adds a comment to an account's comment favorite family. The URL names the
 * account and the favorite family. The JSON body carries the comment family Guid and the comment
 * id, which is passed as a String here rather than a Guid.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;
import android.common.UrlUtility;

public class CreateAccountCommentFavoriteInvokeItem extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 * 
	 * @return StandardOutput
	 */
	public HttpInvokeItemStandardOutput getOutput() {
		return (HttpInvokeItemStandardOutput) getResultObject();
	}

	public CreateAccountCommentFavoriteInvokeItem(Guid accountId, Guid commentFavoriteFamilyId, Guid commentFamilyId,
			String commentId) {
		String url = UrlUtility.format("Accounts/{0}/CommentFavoriteFamilies/{1}/favorites/Create", accountId,
				commentFavoriteFamilyId);
		setRelativeUrl(url);
		setMethod("POST");

		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		{
			writer.name("CommentFamilyId").value(commentFamilyId);
			writer.name("CommentId").value(commentId);
		}
		writer.endObject();
		setRequestBody(writer.close());
	}
}

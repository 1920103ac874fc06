/*
 * Posts a request with an empty body that deletes one comment favorite of an account, identified
 * in the URL. getOutput returns the stored result object without a cast.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

public class DeleteCommentFavoriteInvokeItem extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 */
	public Object getOutput() {
		return getResultObject();
	}

	public DeleteCommentFavoriteInvokeItem(Guid accountId, Guid commentFavoriteId) {
		String url = UrlUtility.format("Accounts/{0}/CommentFavorites/{1}/Delete", accountId, commentFavoriteId);
		setRelativeUrl(url);
		setMethod("POST");
		setRequestBody("");
	}
}

/*
 * Posts a request with an empty body that deletes one product favorite of an account, identified
 * in the URL. getOutput returns the stored result object without a cast.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

public class DeleteProductFavoriteInvokeItem extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 */
	public Object getOutput() {
		return getResultObject();
	}

	public DeleteProductFavoriteInvokeItem(Guid accountId, Guid productFavoriteId) {
		String url = UrlUtility.format("Accounts/{0}/ProductFavorites/{1}/Delete", accountId, productFavoriteId);
		setRelativeUrl(url);
		setMethod("POST");
		setRequestBody("");
	}
}

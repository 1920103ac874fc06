/*
 * Asks the server to change one numbered custom integer of an account by a delta; the slot goes in
 * the path and the delta in the query. For example, slot 2 with delta -3 gives
 * Accounts/{id}/CustomInteger/2?delta=-3.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

public class ChangeAccountCustomIntegerInvokeItem extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 * 
	 * @return StandardOutput
	 */
	public HttpInvokeItemStandardOutput getOutput() {
		return (HttpInvokeItemStandardOutput) getResultObject();
	}

	public ChangeAccountCustomIntegerInvokeItem(Guid accountId, int customIntegerNumber, int delta) {
		String url = UrlUtility.format("Accounts/{0}/CustomInteger/{1}?delta={2}", accountId,
				String.valueOf(customIntegerNumber), String.valueOf(delta));
		setRelativeUrl(url);
	}
}

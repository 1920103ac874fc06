/*
 * Fetches one account by Guid from Accounts/{id} and parses the JSON object response into an
 * AccountEntity through AccountSerializer; getOutput returns that entity by cast.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.AccountEntity;
import brand.standard.serializers.AccountSerializer;

import org.json.JSONObject;

public class GetAccountDetailInvokeItem extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 * 
	 * @return 会员。
	 */
	public AccountEntity getOutput() {
		return (AccountEntity) getResultObject();
	}

	public GetAccountDetailInvokeItem(Guid accountId) {
		String url = UrlUtility.format("Accounts/{0}", accountId);
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws Exception {
		JSONObject jResult = new JSONObject(result);
		return AccountSerializer.deserializeAccount(jResult);
	}
}

/*
 * Fetches a page of accounts by start, count and sort key, optionally limited to a set of account
 * Guids. deserializeResult passes the raw response text straight to
 * AccountSerializer.deserializeAccounts, without first parsing it into a JSON object or array
 * here.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.StringUtility;
import android.common.UrlUtility;

import brand.standard.entities.AccountEntity;
import brand.standard.serializers.AccountSerializer;

import java.util.ArrayList;
import java.util.Set;

public class GetAccountsInvokeItem extends HttpInvokeItem {

	/**
	 * 获取执行输出
	 * 
	 * @return 会员列表。
	 */
	public ArrayList<AccountEntity> getOutput() {
		return (ArrayList<AccountEntity>) getResultObject();
	}

	public GetAccountsInvokeItem(Set<Guid> accountIds, int start, int count, String sort) {
		String url;
		// With a null or empty set, the accountIds parameter is left out entirely. Otherwise
		// StringUtility.join combines the Guids with a comma separator and places the result ahead
		// of start, count and sort.
		if (accountIds == null || accountIds.size() == 0) {
			url = UrlUtility.format("Accounts?start={0}&count={1}&sort={2}", String.valueOf(start), String
					.valueOf(count), sort);
		}
		else {
			String accountGuidStrings = StringUtility.join(",", accountIds);
			url = UrlUtility.format("Accounts?accountIds={0}&start={1}&count={2}&sort={3}", accountGuidStrings,
					String.valueOf(start), String.valueOf(count), sort);
		}
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String result) throws Exception {
		return AccountSerializer.deserializeAccounts(result);
	}
}

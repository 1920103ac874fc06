/*
 * Looks up accounts by a social network identity made of a numeric code, a numeric type and an
 * account string, all placed in the URL path in that order. AccountSerializer parses the response
 * into a list, and getOutput returns it by casting the result object stored by the base class.
 */
package brand.standard.invokeitems.account;

import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.AccountEntity;
import brand.standard.serializers.AccountSerializer;

import java.util.ArrayList;

public class SearchAccountsBySocialNetworkAccount extends HttpInvokeItem
{
	public ArrayList<AccountEntity> getOutput()
	{
		return (ArrayList<AccountEntity>)this.getResultObject();
	}
	
	public SearchAccountsBySocialNetworkAccount(int socialNetworkCode, int socialNetworkType, String socialNetworkAccount)
	{
		String url;
		url = "Accounts/SearchBySocialNetworkAccount/{0}/{1}/{2}";
		url = UrlUtility.format(url, String.valueOf(socialNetworkCode), String.valueOf(socialNetworkType), socialNetworkAccount);
		
		this.setRelativeUrl(url);
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception
	{
		return AccountSerializer.deserializeAccounts(result);
	}
}

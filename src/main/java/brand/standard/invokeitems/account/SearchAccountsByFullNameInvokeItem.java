/*
 * Searches accounts by full name: the constructor puts the name into the Accounts/SearchByFullName
 * path, deserializeResult hands the response text to AccountSerializer.deserializeAccounts, and
 * getOutput casts the result object stored by the base class back to a list of account entities.
 */
package brand.standard.invokeitems.account;

import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.AccountEntity;
import brand.standard.serializers.AccountSerializer;

import java.util.ArrayList;

public class SearchAccountsByFullNameInvokeItem extends HttpInvokeItem
{
	public ArrayList<AccountEntity> getOutput()
	{
		return (ArrayList<AccountEntity>)this.getResultObject();
	}
	
	public SearchAccountsByFullNameInvokeItem(String fullName)
	{
		String url;
		url = "Accounts/SearchByFullName/{0}";
		url = UrlUtility.format(url, fullName);
		
		this.setRelativeUrl(url);
	}
	
	@Override
	protected Object deserializeResult(String result) throws Exception
	{
		return AccountSerializer.deserializeAccounts(result);
	}
}

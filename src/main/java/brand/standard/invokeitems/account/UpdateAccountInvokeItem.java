/*
 * Sends a POST to Accounts/{id}/Update whose body is the account serialized by AccountSerializer
 * with the given format. There is no deserializeResult override here, so the cast in getOutput
 * depends on the base class storing an HttpInvokeItemStandardOutput as the result object.
 */
package brand.standard.invokeitems.account;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.UrlUtility;

import brand.standard.entities.AccountEntity;
import brand.standard.serializers.AccountEntityFormat;
import brand.standard.serializers.AccountSerializer;

public class UpdateAccountInvokeItem extends HttpInvokeItem
{
	public HttpInvokeItemStandardOutput getOutput()
	{
		return (HttpInvokeItemStandardOutput)this.getResultObject();
	}
	
	public UpdateAccountInvokeItem(Guid accountId, AccountEntity account, AccountEntityFormat format)
	{
		String url;
		url = "Accounts/{0}/Update";
		url = UrlUtility.format(url, accountId);
		
		this.setRelativeUrl(url);
		this.setMethod("POST");
		
		setRequestBody("");
		setRequestBody(AccountSerializer.serializeAccount(account, format));
	}
}

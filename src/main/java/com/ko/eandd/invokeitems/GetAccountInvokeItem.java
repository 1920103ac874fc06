/*
 * Fetches one account by id and turns the response into a WeiboUser that carries only profile
 * fields.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.WeiboUser;

import java.text.MessageFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class GetAccountInvokeItem extends HttpInvokeItem {

	public WeiboUser getOutput() {
		return (WeiboUser) getResultObject();
	}

	public GetAccountInvokeItem(Guid accountId) {
		super();
		// Kept because the parsed user takes its id from the request, not from the response JSON.
		this.accountId = accountId;
		String url = MessageFormat.format("Accounts/{0}", accountId);
		setRelativeUrl(url);
	}

	private Guid accountId;

	 
	@Override
	protected WeiboUser deserializeResult(String text) throws ParseException {
		// Fields map FullName to name, Portrait to icon, CustomString1, 2, 3 and 5 to
		// introduction, group, factory and position, and Gender to sex; optString gives an empty
		// string for any missing key.
		JSONObject accounJson = JsonUtility.parseToJsonObject(text);
		String name = accounJson.optString("FullName");
		String userImageIcon = accounJson.optString("Portrait");
		String factory = accounJson.optString("CustomString3");
		String group = accounJson.optString("CustomString2");
		String introduction = accounJson.optString("CustomString1");
		String sex = accounJson.optString("Gender");
		String position = accounJson.optString("CustomString5");
		WeiboUser weiboAccount = new WeiboUser(accountId, name, userImageIcon,
				factory, group, introduction, sex, position);
		return weiboAccount;
	}

	
}

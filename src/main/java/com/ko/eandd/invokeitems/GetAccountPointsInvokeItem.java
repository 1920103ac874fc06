/*
 * Reads an account by id and returns only its Points value.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import java.text.MessageFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class GetAccountPointsInvokeItem extends HttpInvokeItem {

	public Integer getOutput() {
		return (Integer) getResultObject();
	}

	public GetAccountPointsInvokeItem(String accountId) {
		super();
		String url = MessageFormat.format("/Accounts/{0}",String.valueOf(accountId));
		setRelativeUrl(url);
	}

	@Override
	protected Integer deserializeResult(String text) throws ParseException {
		JSONObject accounJson = JsonUtility.parseToJsonObject(text);
		// optInt gives 0 when Points is missing, so a balance of 0 cannot be told apart from an
		// absent field.
		int points = accounJson.optInt("Points");
		return points;
	}
}

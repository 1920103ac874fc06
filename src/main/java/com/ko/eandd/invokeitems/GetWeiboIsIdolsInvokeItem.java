/*
 * Asks whether one account follows another and returns the raw IsIdol value from the reply object.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import java.text.MessageFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class GetWeiboIsIdolsInvokeItem extends HttpInvokeItem {
	public Boolean getOutput(){
		return (Boolean)getResultObject();
	}
	public GetWeiboIsIdolsInvokeItem(String accountId, String Id) {
		String RelativeUrl = "Followers/{0}/{1}/IsIdol";
		RelativeUrl = MessageFormat.format(RelativeUrl, accountId, Id);
		super.setRelativeUrl(RelativeUrl);
	}

	@Override
	protected Object deserializeResult(String text) throws ParseException {
		JSONObject jsonObj = JsonUtility.parseToJsonObject(text);
		// opt returns null for a missing key, so getOutput then yields null rather than false; a
		// JSON boolean comes back as a Boolean.
		return jsonObj.opt("IsIdol");
	}

}

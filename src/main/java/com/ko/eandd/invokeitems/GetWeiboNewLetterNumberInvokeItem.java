/*
 * Requests how many new letters an account has and returns that count as an Integer.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import java.text.MessageFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class GetWeiboNewLetterNumberInvokeItem extends HttpInvokeItem {
	public GetWeiboNewLetterNumberInvokeItem(String accountId){
		String RelativeUrl = "Letters/Accounts/{0}/NewLettersCount";
		RelativeUrl = MessageFormat.format(RelativeUrl, accountId);
		super.setRelativeUrl(RelativeUrl);
	}

	public Integer getOutput(){
		return (Integer) getResultObject();
	}

	@Override
	protected Object deserializeResult(String text) throws ParseException {
		JSONObject jsonObj = JsonUtility.parseToJsonObject(text);
		// optInt yields 0 when the key is missing or not numeric, so an absent field reads as no
		// new letters.
		int newLettersNum = jsonObj.optInt("NewLettersCount");
		return newLettersNum;
	}
	
}

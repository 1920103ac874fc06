/*
 * Sends a private letter from one account to another with a POST that carries the sender, the
 * receiver and the text, and reports the Code field of the reply.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.JsonWriter;

import java.text.ParseException;

import org.json.JSONObject;

public class PostWeiboCreateLetterInvokeItem extends HttpInvokeItem {
	public int getOutput() {
		return (Integer) getResultObject();
	}

	public PostWeiboCreateLetterInvokeItem(String selfId, String recevierId,
			String text) {
		String s = "Letters/Create";
		this.setRelativeUrl(s);
		this.setMethod("POST");
		JsonWriter json = new JsonWriter();
		json.beginObject();
		// The three fields are written in this order as plain strings; no value is checked before
		// sending.
		json.name("SenderId").value(selfId);
		json.name("ReceiverId").value(recevierId);
		json.name("Text").value(text);
		json.endObject();
		this.setRequestBody(json.close());
	}

	@Override
	protected Integer deserializeResult(String result) throws ParseException {
		JSONObject root = JsonUtility.parseToJsonObject(result);
		// A missing Code reads as 0.
		int code = root.optInt("Code");
		return code;
	}

}

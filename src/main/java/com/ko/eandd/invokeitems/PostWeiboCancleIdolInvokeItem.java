/*
 * Removes the follow link from selfId to idolId by POSTing an empty body to that pair's Delete
 * URL, and reports the Code field of the reply.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import java.text.MessageFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class PostWeiboCancleIdolInvokeItem extends HttpInvokeItem {
	public int getOutput() {
		return (Integer) getResultObject();
	}

	public PostWeiboCancleIdolInvokeItem(String selfId, String idolId) {
		this.setMethod("POST");
		String url = "Followers/{0}/Idols/{1}/Delete";
		url = MessageFormat.format(url, selfId, idolId);
		this.setRequestBody("");
		this.setRelativeUrl(url);
	}

	@Override
	protected Integer deserializeResult(String result) throws ParseException {
		JSONObject root = JsonUtility.parseToJsonObject(result);
		// optInt yields 0 when Code is missing, so a reply without Code reads the same as a code
		// of 0.
		int code = root.optInt("Code");
		return code;
	}
}

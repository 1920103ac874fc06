/*
 * Sends a POST that records a like by an account on a post and reduces the response to its numeric
 * Code.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;

import java.text.MessageFormat;

import org.json.JSONObject;

public class AddWeiboLikeInvokeItem extends HttpInvokeItem {

	public int getOutput() {
		return (Integer) getResultObject();
	}

	public AddWeiboLikeInvokeItem(String blogId,  Guid accountId) {
		super();

		String url = MessageFormat.format("Blogs/{0}/Accounts/{1}/Likes/Add", blogId, accountId);
		setRelativeUrl(url);
		setMethod("POST");

		// No fields are written, so the POST carries an empty JSON object.
		JsonWriter writer = new JsonWriter();
		writer.beginObject();

		writer.endObject();

		setRequestBody(writer.close());
	}

	 
	@Override
	protected Integer deserializeResult(String text) throws Exception {
		JSONObject jsonObj = new JSONObject(text);
		// optInt yields 0 when Code is absent or not numeric.
		int code = jsonObj.optInt("Code");
		return code;
	}

}

/*
 * POSTs to a product's score-change URL with delta=1, setting no body here, then reports the
 * reply's Result flag.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import java.text.MessageFormat;

import org.json.JSONObject;

public class PostBoxStoryPVInvokeItem  extends HttpInvokeItem{
	public Boolean getOutput() {
		return (Boolean) getResultObject();
	}

	public PostBoxStoryPVInvokeItem(String id) {
		String url = "Products/{0}/Score/0/change?delta=1";
		url = MessageFormat.format(url, id);
		super.setRelativeUrl(url);
		super.setMethod("POST");
	}

	protected Boolean deserializeResult(String text) throws Exception {
		JSONObject json = JsonUtility.parseToJsonObject(text);
		// optBoolean gives false when Result is missing or unreadable as a boolean.
		Boolean result = json.optBoolean("Result");
		return result;
	}
}

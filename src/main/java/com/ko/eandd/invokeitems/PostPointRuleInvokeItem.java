/*
 * Sends a list of point rule names and a user id in a single POST and returns the reply parsed as
 * a JSON object.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.JsonWriter;

import java.text.ParseException;

import org.json.JSONObject;

public class PostPointRuleInvokeItem extends HttpInvokeItem {
	public Object getOutput() {
		return getResultObject();
	}

	public PostPointRuleInvokeItem(String[] rule, String userId) {
		String url = "PointRule/ActionLogs/Dispatch";
		this.setRelativeUrl(url);
		this.setMethod("POST");
		JsonWriter json = new JsonWriter();
		json.beginObject();
		json.name("RuleNames");
		json.beginArray();
		// Rule names are written in array order; an empty array sends "RuleNames":[].
		for (String ruleName : rule) {
			json.value(ruleName);
		}
		json.endArray();
		json.name("UserId").value(userId);
		json.endObject();
		this.setRequestBody(json.close());

	}

	@Override
	protected Object deserializeResult(String result) throws ParseException {
		// The whole object is returned unread, so callers must pick out the fields they need.
		JSONObject root = JsonUtility.parseToJsonObject(result);
		return root;
	}

}

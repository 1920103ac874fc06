/*
 * Posts a points change for an account and parses the reply into a Result holding a code and the
 * balance after the change.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAccountPointsInvokeItem extends HttpInvokeItem {

	public Result getOutput() {
		return (Result) getResultObject();
	}

	public ChangeAccountPointsInvokeItem(Guid accountId, int changedPoints,
			long changeType, String changeReason) {
		super();

		// String.valueOf keeps MessageFormat from grouping digits, so a change of 1500 yields 1500
		// in the path, not 1,500.
		String url = MessageFormat.format("Accounts/{0}/ChangePoints/{1}",
				accountId, String.valueOf(changedPoints));
		setRelativeUrl(url);
		setMethod("POST");

		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		writer.name("ChangeType").value(changeType);
		writer.name("ChangeReason").value(changeReason);
		writer.endObject();

		setRequestBody(writer.close());
	}

	@Override
	protected Object deserializeResult(String text) {
		Result result = new Result();
		// Malformed JSON leaves both Result fields at -1, while well-formed JSON that lacks Code
		// or PointsAfterChange sets that field to 0 through optInt or optLong.
		try {
			JSONObject regionJson = new JSONObject(text);
			result.code = regionJson.optInt("Code");
			result.pointsAfterChange = regionJson.optLong("PointsAfterChange");
		} catch (JSONException e) {

		}

		return result;
	}

	public class Result {
		public int code = -1;
		public long pointsAfterChange = -1;
	}
}

/*
 * Checks whether an account has liked a blog by POSTing an empty JSON object and reading IsLike
 * from the reply.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;

import java.text.MessageFormat;

import org.json.JSONObject;

public class GetWeiboIsLikedInvokeItem extends HttpInvokeItem {

	public boolean getOutput() {
		return (boolean) getResultObject();
	}

	public GetWeiboIsLikedInvokeItem(String blogId, Guid accountId) {

		String relativeUrl = "Blogs/{0}/Accounts/{1}/Likes/IsLike";

		// The Guid is written through its toString, since MessageFormat only formats numbers and
		// dates specially.
		relativeUrl = MessageFormat.format(relativeUrl, blogId, accountId);
		super.setRelativeUrl(relativeUrl);
		super.setMethod("POST");
		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		writer.endObject();
		super.setRequestBody(writer.close());
	}

	@Override
	protected Boolean deserializeResult(String text) throws Exception {
		JSONObject respJsonObject = new JSONObject(text);
		// The match is exact: a JSON true or the string "true" gives true, while a missing key (an
		// empty string) or "True" gives false.
		return "true".equals(respJsonObject.optString("IsLike"));
	}

}

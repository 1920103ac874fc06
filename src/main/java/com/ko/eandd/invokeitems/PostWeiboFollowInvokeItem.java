/*
 * Makes followId a follower of idolId with a POST that names both accounts, and reports the Code
 * field of the reply.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.JsonWriter;

import java.text.ParseException;

import org.json.JSONObject;

public class PostWeiboFollowInvokeItem extends HttpInvokeItem {
	public int getOutput() {
		return (Integer) getResultObject();
	}

	public PostWeiboFollowInvokeItem(Guid idolId, String followId) {
		String s = "Followers/Create";
		this.setRelativeUrl(s);
		this.setMethod("POST");
		JsonWriter json = new JsonWriter();
		json.beginObject();
		// The idol id arrives as a Guid and is sent as its toString form, while the follower id is
		// sent as given.
		json.name("IdolId").value(idolId.toString());
		json.name("FollowerId").value(followId);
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

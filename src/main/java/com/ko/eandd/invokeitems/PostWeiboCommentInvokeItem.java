/*
 * Adds a text comment to a blog with a POST whose body names the owner, the blog and the text, and
 * reports the Code field of the reply.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.JsonWriter;

import java.text.MessageFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class PostWeiboCommentInvokeItem extends HttpInvokeItem {
	public int getOutput() {
		return (Integer) getResultObject();
	}

	public PostWeiboCommentInvokeItem(Guid id, String commentTo, String uId) {
		String s = "Blogs/{0}/Comments/Add";
		// The same id fills both the URL path and the BlogId field, so the two always name one
		// blog.
		s = MessageFormat.format(s, id.toString());
		this.setRelativeUrl(s);
		this.setMethod("POST");
		JsonWriter json = new JsonWriter();
		json.beginObject();
		json.name("OwnerId").value(uId);
		json.name("BlogId").value(id.toString());
		// Type and Status are always sent as 0 from here; only the owner and the text vary.
		json.name("Type").value(0L);
		json.name("Text").value(commentTo);
		json.name("Status").value(0L);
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

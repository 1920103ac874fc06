/*
 * Marks a blog as a favourite of an account with a POST, and returns the reply's status code
 * together with the blog's favourite count.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.JsonWriter;

import java.text.ParseException;

import org.json.JSONObject;

public class PostWeiboCreateFavouriteInvokeItem extends HttpInvokeItem {
	public int[] getOutput() {
		return (int[]) getResultObject();
	}

	public PostWeiboCreateFavouriteInvokeItem(String blogId, String accountId) {
		String s = "Favourites/Create";
		this.setRelativeUrl(s);
		this.setMethod("POST");
		JsonWriter json = new JsonWriter();
		json.beginObject();
		json.name("OwnerId").value(accountId);
		json.name("BlogId").value(blogId);
		json.endObject();
		this.setRequestBody(json.close());
	}

	@Override
	protected int[] deserializeResult(String result) throws ParseException {
		JSONObject root = JsonUtility.parseToJsonObject(result);
		int code = root.optInt("Code");
		int favouritedCount = root.optInt("FavouritedCount");
		// The order is fixed: index 0 is Code and index 1 is FavouritedCount, and each is 0 when
		// absent from the reply.
		int[] returnType = { code, favouritedCount };
		return returnType;
	}
}

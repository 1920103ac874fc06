/*
 * Requests, for one account, a favorite count per comment and returns them as a map from comment
 * id to count. When comment ids are supplied they go in a POST body; otherwise no body is set, and
 * the method stays whatever the base class uses by default.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;
import android.common.UrlUtility;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAccountCommentFavoriteCountsInvokeItem extends HttpInvokeItem {

	public Map<Guid, Integer> getOutput() {
		return (Map<Guid, Integer>) getResultObject();
	}

	public GetAccountCommentFavoriteCountsInvokeItem(Guid commentFamilyId,
			Guid commentFavoriteFamilyId, Set<Guid> commentIds, Guid accountId) {
		super();

		String url = UrlUtility
				.format("CommentFamilies/{0}/CommentFavoriteFamilies/{1}/CommentFavoriteCounts?accountId={2}",
						commentFamilyId, commentFavoriteFamilyId, accountId);

		if (commentIds != null && commentIds.size() > 0) {
			setMethod("POST");

			String requestBody = requestBody(commentIds);
			setRequestBody(requestBody);
		}

		setRelativeUrl(url);
	}

	/**
	 * Writes {"CommentIds":[...]} with one array element per id, in the set's iteration order.
	 */
	private String requestBody(Set<Guid> commentIds) {
		JsonWriter writer = new JsonWriter();
		writer.beginObject();

		writer.name("CommentIds").beginArray();
		for (Guid commentId : commentIds) {
			writer.value(commentId);
		}
		writer.endArray();

		writer.endObject();

		return writer.close();
	}

	@Override
	protected Object deserializeResult(String text) throws Exception {
		JSONArray objArray = new JSONArray(text);
		return deserializeAccountCommentFavorites(objArray);
	}

	/**
	 * Public and static, so a JSON array can be parsed without a request; a missing Count maps to
	 * 0, and a repeated CommentId keeps the last count read.
	 */
	public static Map<Guid, Integer> deserializeAccountCommentFavorites(
			JSONArray objArray) throws ParseException {
		Map<Guid, Integer> result = new HashMap<Guid, Integer>();

		for (int i = 0; i < objArray.length(); i++) {
			JSONObject obj = objArray.optJSONObject(i);
			Guid commentId = Guid.parse(obj.optString("CommentId"));
			int count = obj.optInt("Count");
			result.put(commentId, count);
		}

		return result;
	}
}

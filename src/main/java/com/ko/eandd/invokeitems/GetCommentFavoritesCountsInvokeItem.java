/*
 * Requests favorite counts for comments in one comment family and favorite family, with a single
 * comment id in the query, and returns a map from comment id to count. The constructor sets the
 * URL first. Only with a non-empty id set does it switch to POST and attach {"CommentIds":[...]}
 * as the body. deserializeResult parses the reply as a JSON array and delegates to the public
 * static mapper, which has the same shape as the one that takes an account id.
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

/*
 * Purpose：
 *     get comments' favorite counts.
 */
public class GetCommentFavoritesCountsInvokeItem extends HttpInvokeItem 
{
	@SuppressWarnings("unchecked")
	public Map<Guid, Integer> getOutput() { return (Map<Guid, Integer>)getResultObject(); }
	
	public GetCommentFavoritesCountsInvokeItem(Guid commentFamilyId, Guid commentFavoriteFamilyId, Guid commentId, Set<Guid> commentIds)
	{		
		String relativeUrl = "CommentFamilies/{0}/CommentFavoriteFamilies/{1}/CommentFavoriteCounts?commentId={2}";		
		// UrlUtility.format fills {0}, {1} and {2} with the two family ids and the comment id.
		relativeUrl = UrlUtility.format(relativeUrl, commentFamilyId, commentFavoriteFamilyId, commentId);
		setRelativeUrl(relativeUrl);
		
		// With a null or empty set, no method or body is set here, so the base class defaults
		// apply.
		if (commentIds != null && commentIds.size() > 0) 
		{
			setMethod("POST");
			setRequestBody(requestBody(commentIds));
		}
	}
	
	private String requestBody(Set<Guid> commentIds)
	{
		JsonWriter w = new JsonWriter();
		w.beginObject();
		w.name("CommentIds").beginArray();
		// Writes one array value per id, in the set's iteration order.
		for(Guid i : commentIds)
			w.value(i);
		w.endArray();
		w.endObject();
		
		return w.close();
	}

	@Override
	protected Object deserializeResult(String resultStr) throws Exception 
	{
		// A body that is not a JSON array makes this constructor throw.
		JSONArray json = new JSONArray(resultStr);
		return deserializeAccountCommentFavorites(json);
	}
	
	public static Map<Guid, Integer> deserializeAccountCommentFavorites(JSONArray json) throws ParseException
	{
		Map<Guid, Integer> accountFav = new HashMap<Guid, Integer>();
		for(int i = 0; i < json.length(); i ++)
		{
			JSONObject obj = json.optJSONObject(i);
			// Repeated CommentId values overwrite earlier ones, so the last count wins. A missing
			// Count becomes 0.
			accountFav.put(Guid.parse(obj.optString("CommentId")), obj.optInt("Count"));
		}
		return accountFav;
	}
}

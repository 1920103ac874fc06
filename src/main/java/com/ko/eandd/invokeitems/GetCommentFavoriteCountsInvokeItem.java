/*
 * Requests favorite counts for comments in one comment family and favorite family, with the
 * account id in the query, and returns them as a map from comment id to count. The constructor
 * builds the URL. Only when a non-empty id set is given does it switch to POST and attach the ids
 * as a JSON body; otherwise it keeps the base class's default method. deserializeResult parses the
 * reply as a JSON array and passes it to the public static mapper, which other code can also call
 * directly.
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
 *     Get comments' favorite counts for an account.
 */
public class GetCommentFavoriteCountsInvokeItem extends HttpInvokeItem 
{
	@SuppressWarnings("unchecked")
	public Map<Guid, Integer> getOutput() { return (Map<Guid, Integer>)getResultObject(); }
	
	public GetCommentFavoriteCountsInvokeItem(Guid commentFamilyId, Guid commentFavoriteFamilyId, Set<Guid> commentIds, Guid accountId)
	{		
		String relativeUrl = "CommentFamilies/{0}/CommentFavoriteFamilies/{1}/CommentFavoriteCounts?accountId={2}";		
		relativeUrl = UrlUtility.format(relativeUrl, commentFamilyId, commentFavoriteFamilyId, accountId);
		
		// A null or empty set leaves both the method and the body unset here.
		if (commentIds != null && commentIds.size() > 0) 
		{
			setMethod("POST");
			setRequestBody(requestBody(commentIds));
		}
		setRelativeUrl(relativeUrl);
	}
	
	private String requestBody(Set<Guid> commentIds)
	{
		JsonWriter w = new JsonWriter();
		w.beginObject();
		// Produces {"CommentIds":[id1,id2,...]}, with one value per set element in the set's
		// iteration order.
		w.name("CommentIds").beginArray();
		for(Guid i : commentIds)
			w.value(i);
		w.endArray();
		w.endObject();
		
		// close returns the finished JSON text, which the constructor hands to setRequestBody.
		return w.close();
	}

	@Override
	protected Object deserializeResult(String resultStr) throws Exception 
	{
		// The JSONArray constructor throws on a body that is not a JSON array, and that exception
		// propagates out of deserializeResult.
		JSONArray json = new JSONArray(resultStr);
		return deserializeAccountCommentFavorites(json);
	}
	
	public static Map<Guid, Integer> deserializeAccountCommentFavorites(JSONArray json) throws ParseException
	{
		Map<Guid, Integer> accountFav = new HashMap<Guid, Integer>();
		for(int i = 0; i < json.length(); i ++)
		{
			JSONObject obj = json.optJSONObject(i);
			// When CommentId values repeat, the later entry overwrites the earlier one in the map.
			// A missing Count is stored as 0.
			accountFav.put(Guid.parse(obj.optString("CommentId")), obj.optInt("Count"));
		}
		return accountFav;
	}
}

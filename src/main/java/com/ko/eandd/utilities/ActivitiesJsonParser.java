/*
 * Turns one activity JSON object into an Activities entity. It reads the scalar fields and builds
 * the entity, then attaches an optional video id. For types 1 and 2 only, it also adds a parent
 * read from the Parent object. Missing keys come back as optString/optInt defaults rather than
 * exceptions.
 */
package com.ko.eandd.utilities;

import android.common.Guid;

import com.ko.eandd.entities.Activities;

import java.text.ParseException;

import org.json.JSONObject;

public class ActivitiesJsonParser {
	
	public static Activities optActivities(JSONObject jsonObject) throws ParseException {
		String id = jsonObject.optString("Id");
		String ownerId = jsonObject.optString("OwnerId");
		JSONObject ownerJsonObject = jsonObject.optJSONObject("Owner");
		// Without an Owner object, the name stays null and the portrait stays Guid.empty.
		String ownerName = null;
		Guid portraitId = Guid.empty;
		if (ownerJsonObject != null) {
			ownerName = ownerJsonObject.optString("FullName");
			portraitId = Guid.parse(ownerJsonObject.optString("Portrait"));
		}
		int type = jsonObject.optInt("Type");
		String text = jsonObject.optString("Text");
		String imageId = jsonObject.optString("Image");
		String createdDate = jsonObject.optString("CreatedDate");
		String forwardedCount = jsonObject.optString("ForwardedCount");
		String commentedCount = jsonObject.optString("CommentedCount");
		String favouritedCount = jsonObject.optString("FavouritedCount");
		int status = jsonObject.optInt("Status");
		
		Activities weibo = new Activities(id, ownerName, text, Guid.parse(imageId), portraitId, forwardedCount, commentedCount, createdDate, favouritedCount, ownerId, type,status);
		
		// If parsing the video id fails, for example because the value is missing or malformed,
		// the exception is swallowed and setVideoId is skipped.
		try {
			String videoId = jsonObject.optString("Video");
			weibo.setVideoId(Guid.parse(videoId));
		} catch (Exception e) {
		}

		if (type == 1 || type == 2) {
			JSONObject parentJsonObject = jsonObject.optJSONObject("Parent");			
			// A repost whose parent is gone may come without one; it reads as an empty parent.
			if (parentJsonObject == null) {
				parentJsonObject = new JSONObject();
			}
			String parentId = parentJsonObject.optString("Id");
			String parentOwnerId = parentJsonObject.optString("OwnerId");
			String parentText = parentJsonObject.optString("Text");
			// Only Image gets an explicit default here, the string form of Guid.empty. That is
			// what a parent built from an empty object passes on as its image.
			String parentImageId = parentJsonObject.optString("Image", Guid.empty.toString());
			
			weibo.setParent(parentId, parentOwnerId, parentText, Guid.parse(parentImageId));
			
			try {
				String videoId = parentJsonObject.optString("Video");
				// This follows setParent so that the video goes onto the parent just set. A bad
				// parent video value is ignored, just as at the top level.
				weibo.getParent().setVideoId(Guid.parse(videoId));
			} catch (Exception e) {
			}
			
		}
		return weibo;
	}
}

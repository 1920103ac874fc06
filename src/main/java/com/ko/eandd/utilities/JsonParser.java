/*
 * Builds a Weibo entity from one post JSON object. It reads the scalar fields, image ids from the
 * ImageList string, badge icon URLs from OwnerBadges, and the pin flag and like count. It then
 * adds an optional video id and, for types 1 and 2, a parent with its own image list and video.
 * Absent scalar keys fall back to the opt* defaults.
 */
package com.ko.eandd.utilities;

import android.common.Guid;
import android.common.JsonUtility;
import android.text.TextUtils;

import com.ko.eandd.entities.Weibo;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {
	
	public static Weibo optWeibo(JSONObject jsonObject) throws ParseException {
		String id = jsonObject.optString("Id");
		String ownerId = jsonObject.optString("OwnerId");
		JSONObject ownerJsonObject = jsonObject.optJSONObject("Owner");
		String ownerName = null;
		Guid portraitId = Guid.empty;
		if (ownerJsonObject != null) {
			ownerName = ownerJsonObject.optString("FullName");
			portraitId = Guid.parse(ownerJsonObject.optString("Portrait"));
		}
		int type = jsonObject.optInt("Type");
		String text = jsonObject.optString("Text");
		String imageId = jsonObject.optString("Image");
		
		// ImageList arrives as a string holding a JSON array, so it is parsed with JsonUtility
		// rather than read with optJSONArray.
		String imageListString = jsonObject.optString("ImageList");
		JsonUtility u=new JsonUtility();
		JSONArray jsonArray=u.parseToJsonArray(imageListString);
		
		ArrayList<String> ImageIds = new  ArrayList<String>();

		// The array is read only when the string is non-empty, and each element's Id is appended
		// in order. For example, [{"Id":"a"},{"Id":"b"}] gives ["a","b"].
		if (!TextUtils.isEmpty(imageListString)) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject child2 = jsonArray.optJSONObject(i);
				// Extract value of a named field
				ImageIds.add(child2.optString("Id"));
				
			}
		}
		
		JSONArray badgeLogos=jsonObject.optJSONArray("OwnerBadges");
				
		ArrayList<String> badgesIds=new ArrayList<String>();
		// A missing OwnerBadges array leaves badgesIds empty rather than null. Each badge
		// contributes its IconUrl, not an id.
		if (badgeLogos!=null) {
			for (int i = 0; i < badgeLogos.length(); i++) {
				JSONObject joBadge = badgeLogos.optJSONObject(i);
				String iconUrl=joBadge.optString("IconUrl");
				badgesIds.add(iconUrl);
			}
		}	
		String createdDate = jsonObject.optString("CreatedDate");
		String forwardedCount = jsonObject.optString("ForwardedCount");
		String commentedCount = jsonObject.optString("CommentedCount");
		String favouritedCount = jsonObject.optString("FavouritedCount");
		int status = jsonObject.optInt("Status");
		// A missing IsTop reads as false, and a missing LikedCount as 0.
		boolean IsTop=jsonObject.optBoolean("IsTop");
		Weibo weibo = new Weibo(id, ownerName, text, Guid.parse(imageId), portraitId, forwardedCount, commentedCount, createdDate, favouritedCount, ownerId, type,status,ImageIds);
		weibo.setTop(IsTop);
		weibo.setBadgesIds(badgesIds);
		weibo.likeNum=jsonObject.optInt("LikedCount");
		
		// A video id that fails to parse is ignored, and setVideoId is not called.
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
			// A missing parent Image falls back to the string form of Guid.empty, even for the
			// empty parent object.
			String parentImageId = parentJsonObject.optString("Image", Guid.empty.toString());
			
			String imageListString1 = parentJsonObject.optString("ImageList");
			JsonUtility u1=new JsonUtility();
			JSONArray jsonArray1=u1.parseToJsonArray(imageListString1);
			
			ArrayList<String> ImageIds1 = new  ArrayList<String>();

			// The parent's images follow the same string-then-parse rule as the top-level list.
			if (!TextUtils.isEmpty(imageListString1)) {
				for (int i = 0; i < jsonArray1.length(); i++) {
					JSONObject child3 = jsonArray1.optJSONObject(i);
					// Extract value of a named field
					ImageIds1.add(child3.optString("Id"));
					
				}
			}
			
			weibo.setParent(parentId, parentOwnerId, parentText, Guid.parse(parentImageId),ImageIds1);
			
			try {
				String videoId = parentJsonObject.optString("Video");
				weibo.getParent().setVideoId(Guid.parse(videoId));
			} catch (Exception e) {
			}
			
		}
		return weibo;
	}
}

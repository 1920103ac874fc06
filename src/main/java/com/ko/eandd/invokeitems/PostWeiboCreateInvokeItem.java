/*
 * Creates a blog post with a single POST whose body is built field by field from the text, media,
 * type, parent, mentions and author, and reports the Code field of the reply.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.JsonWriter;
import android.text.TextUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class PostWeiboCreateInvokeItem extends HttpInvokeItem {
	public int getOutput() {
		return (Integer) getResultObject();
	}

	public PostWeiboCreateInvokeItem(String text, Guid videoId,
			ArrayList<String> images, int weiboTpye, Guid parentId,
			Collection<String> atAccountIds, String uId, String commentToId) {
		String s = "Blogs/Create";
		this.setRelativeUrl(s);
		this.setMethod("POST");
		JsonWriter json = new JsonWriter();
		json.beginObject();
		json.name("OwnerId").value(uId);
		if(!TextUtils.isEmpty(commentToId))
		{
			json.name("CommentOwnerId").value(commentToId);
		}
		json.name("Type").value(weiboTpye);
		// ParentId is written only for types 1 and 2, so parentId must be non-null for those types
		// and is never read for any other type.
		if(weiboTpye == 1 || weiboTpye == 2)
		{
			json.name("ParentId").value(parentId.toString());
		}
		json.name("Text").value(text);
		if (images != null && images.size() > 0) {
			// Image carries only the last entry of the list, e.g. images [x,y] gives Image "y".
			json.name("Image").value(images.get(images.size() - 1));
		}
		// Video is always written, so videoId must be non-null.
		json.name("Video").value(videoId.toString());
		json.name("Status").value(0L);
		if (images != null && images.size() > 0) {
			JsonWriter jsonImages = new JsonWriter();
			jsonImages.beginArray();
			for (String image : images) {
				jsonImages.beginObject();
				jsonImages.name("Id").value(image);
				jsonImages.endObject();
			}
			jsonImages.endArray();
			// ImageList is written as one string value holding the serialized array of {"Id":...}
			// objects, not as a nested JSON array.
			json.name("ImageList").value(jsonImages.close());
		}
		// AtAccountIds is left out of the body entirely when the collection is null or empty.
		if (atAccountIds != null && atAccountIds.size() > 0) {
			json.name("AtAccountIds");
			json.beginArray();
			for (String str : atAccountIds) {
				json.value(str);
			}
			json.endArray();
		}
		json.endObject();
		this.setRequestBody(json.close());
	}

	@Override
	protected Integer deserializeResult(String result) throws ParseException {
		JSONObject root = JsonUtility.parseToJsonObject(result);
		int code = root.optInt("Code");
		return code;
	}

}

/*
 * Fetches a single comment by family id and comment id, and maps its JSON into a CommentEntity.
 * deserializeComment calls itself for the Parent object, and through deserializeComments for each
 * ChildComments entry, so nested parents and replies become a matching tree of entities. The
 * embedded CommentTarget goes to deserializeCommentTarget, and the Owner goes to
 * AccountSerializer. All three mappers are public and static, so other items can reuse them.
 */
package com.ko.eandd.invokeitems;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.UrlUtility;
import android.text.TextUtils;

import brand.standard.entities.CommentEntity;
import brand.standard.entities.CommentTargetEntity;
import brand.standard.entities.CommentTargetType;
import brand.standard.serializers.AccountSerializer;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Purpose：get event comment.
 */
public class GetEventCommentInvokeItem extends HttpInvokeItem
{
	public CommentEntity getOutput() { return (CommentEntity)getResultObject(); }
	public GetEventCommentInvokeItem(Guid commentFamilyId, Guid commentId)
	{
		String relativeUrl = "CommentFamilies/{0}/Comments/{1}";
		// UrlUtility.format fills {0} with the family id and {1} with the comment id.
		relativeUrl = UrlUtility.format(relativeUrl, commentFamilyId, commentId);

		setRelativeUrl(relativeUrl);
	}

	@Override
	protected Object deserializeResult(String resultStr) throws Exception 
	{
		// The JSONObject constructor throws on a body that is not an object, and
		// deserializeResult's throws Exception clause lets that propagate.
		JSONObject json = new JSONObject(resultStr);
		return deserializeComment(json);
	}

	public static CommentEntity deserializeComment(JSONObject json) throws ParseException
	{
		CommentEntity comment = new CommentEntity();

		comment.id = JsonUtility.optGuid(json, "Id");
		comment.ownerId = JsonUtility.optGuid(json, "OwnerId");
		comment.owner = AccountSerializer.deserializeAccount(json.optJSONObject("Owner"));
		comment.commentTargetId = JsonUtility.optGuid(json, "CommentTargetId");

		// When the reply has no CommentTarget, the field keeps the entity's default.
		if(json.optJSONObject("CommentTarget") != null)
			comment.CommentTarget = deserializeCommentTarget(json.optJSONObject("CommentTarget"));

		comment.createdDate =  DateTimeUtility.covertStringToDate(json.optString("CreatedDate"));
		comment.lastDescendantCreatedDate = DateTimeUtility.covertStringToDate(json.optString("LastDescendantCreatedDate"));
		comment.parentId = JsonUtility.optGuid(json, "ParentId");

		// Recursion depth follows the reply: a parent that carries its own Parent is nested one
		// level deeper.
		if(json.optJSONObject("Parent") != null)
			comment.parent = deserializeComment(json.optJSONObject("Parent"));

		comment.text =  json.optString("Text");
		comment.number =  json.optLong("Number");
		comment.descendantCount =  json.optLong("DescendantCount");
		comment.childCount =  json.optLong("ChildCount");
		comment.image =  JsonUtility.optGuid(json, "Image");

		// ImageList is a string that holds a JSON array of objects, and only each object's Id is
		// kept. For example, [{"Id":"a"},{"Id":"b"}] gives ["a","b"].
		String imageList = json.optString("ImageList");
		
		JsonUtility js = new JsonUtility();
		JSONArray jarray = js.parseToJsonArray(imageList);
		// imageList is always a new list, so callers get an empty list rather than null when there
		// are no images.
		comment.imageList = new ArrayList<String>();

		// A missing or empty ImageList string skips the loop and leaves the list empty.
		if(!TextUtils.isEmpty(imageList)){
		for(int i = 0; i < jarray.length(); i++)
		{
			JSONObject jsonObject = jarray.optJSONObject(i);
			comment.imageList.add(jsonObject.optString("Id"));
		}
		}
		
		comment.audio =  JsonUtility.optGuid(json, "Audio");
		comment.video =  JsonUtility.optGuid(json, "Video");
		
		comment.locationDetected =  json.optBoolean("LocationDetected");
		comment.longitude =  json.optLong("Longitude");
		comment.latitude =  json.optLong("Latitude");
		comment.status =  json.optLong("Status");
		comment.metadata =  json.optString("Metadata");
		// deserializeComments returns an empty list for a null array, so childComments is never
		// null.
		comment.childComments =  deserializeComments(json.optJSONArray("ChildComments"));

		return comment;
	}

	public static CommentTargetEntity deserializeCommentTarget(JSONObject jsonObject)
	{
		CommentTargetEntity commentTargetEntity = new CommentTargetEntity();
		commentTargetEntity.id = JsonUtility.optGuid(jsonObject, "Id");
		commentTargetEntity.commentFamilyId = JsonUtility.optGuid(jsonObject, "CommentFamilyId"); 
		// TargetType is compared with the numeric values of the enum. A value that matches neither
		// NEWS nor PRODUCT leaves targetType unset.
		int type = jsonObject.optInt("TargetType");
		if(type == CommentTargetType.NEWS.getValue())
			commentTargetEntity.targetType =  CommentTargetType.NEWS;
		else if(type == CommentTargetType.PRODUCT.getValue())
			commentTargetEntity.targetType = CommentTargetType.PRODUCT;
		
		commentTargetEntity.targetId1 = JsonUtility.optGuid(jsonObject, "TargetId1");
		commentTargetEntity.targetId2 = JsonUtility.optGuid(jsonObject, "TargetId2");
		commentTargetEntity.commentCount = jsonObject.optLong("CommentCount");
		commentTargetEntity.metadata = jsonObject.optString("Metadata");
		return commentTargetEntity;
	}

	public static ArrayList<CommentEntity> deserializeComments(JSONArray jsonArray) throws ParseException
	{
		ArrayList<CommentEntity> commentArray = new ArrayList<CommentEntity>();

		// A null array returns an empty list. Otherwise comments keep the array's order, and each
		// one is mapped recursively.
		if(jsonArray != null)
			for(int i = 0; i < jsonArray.length(); i++)
				commentArray.add(deserializeComment(jsonArray.optJSONObject(i)));

		return commentArray;
	}

}

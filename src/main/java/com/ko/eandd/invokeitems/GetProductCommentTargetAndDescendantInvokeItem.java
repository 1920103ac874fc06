/*
 * Fetches a product's comment target together with a page of its comment tree and returns both in
 * a Result. deserializeResult reads the target with CommentSerializer. The comments are built by
 * the static deserializeComments and deserializeComment, which call each other to follow parents
 * and child comments down the nesting. deserializeCommentTarget handles targets embedded inside a
 * single comment. getOutput casts the stored Result.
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
import brand.standard.invokeitems.comment.Result;
import brand.standard.serializers.AccountSerializer;
import brand.standard.serializers.CommentSerializer;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductCommentTargetAndDescendantInvokeItem extends
		HttpInvokeItem {

	public Result getOutput() {
		return (Result) super.getResultObject();
	}

	public GetProductCommentTargetAndDescendantInvokeItem(
			Guid productFamilyId, Guid productId, Guid commentFamilyId,
			int generationCount, int start, int count, int maxChildrenCount,
			String sort) {
		String urlFormatString = "ProductFamilies/{0}/Products/{1}/CommentFamilies/{2}/CommentTargetAndDescendants?generationCount={3}&start={4}&count={5}&maxChildrenCount={6}&sort={7}";
		// UrlUtility.format fills eight placeholders in order. The numeric arguments are converted
		// to Strings first.
		String relativeUrl = UrlUtility.format(urlFormatString,
				productFamilyId, productId, commentFamilyId,
				String.valueOf(generationCount), String.valueOf(start),
				String.valueOf(count), String.valueOf(maxChildrenCount), sort);
		setRelativeUrl(relativeUrl);
	}

	@Override
	protected Object deserializeResult(String responseBody) throws Exception {
		JSONObject jsonObject = new JSONObject(responseBody);
		Result result = new Result();
		JSONObject commentTargetJsonObject = jsonObject
				.optJSONObject("CommentTarget");
		// If "CommentTarget" or "Comments" is missing, the matching Result field is left as the
		// Result constructor set it.
		if (commentTargetJsonObject != null) {
			result.commentTraget = CommentSerializer.deserializeCommentTarget(commentTargetJsonObject);
		}
		JSONArray commentsJsonArray = jsonObject.optJSONArray("Comments");
		if (commentsJsonArray != null) {
			result.comments = deserializeComments(commentsJsonArray);
		}
		return result;
	}

	/**
	 * A null array yields an empty list, so callers always receive a list. Elements are
	 * deserialized in array order.
	 */
	public static ArrayList<CommentEntity> deserializeComments(JSONArray jsonArray) throws ParseException{
		ArrayList<CommentEntity> comments = new ArrayList<CommentEntity>();
		if(jsonArray != null){
			for(int i = 0; i < jsonArray.length(); i++){
				comments.add(deserializeComment(jsonArray.optJSONObject(i)));
			}
			return comments;
		}else{
			return comments;
		}
	}
	

	/**
	 * A nested "Parent" is deserialized by this same method, and "ChildComments" go through
	 * deserializeComments. The recursion depth therefore follows the nesting of the JSON.
	 */
	public static CommentEntity deserializeComment(JSONObject jsonObject) throws ParseException{
		CommentEntity comment = new CommentEntity();
		comment.id = JsonUtility.optGuid(jsonObject, "Id");
        comment.ownerId = JsonUtility.optGuid(jsonObject, "OwnerId");
        comment.owner = AccountSerializer.deserializeAccount(jsonObject.optJSONObject("Owner"));
        comment.commentTargetId = JsonUtility.optGuid(jsonObject, "CommentTargetId");
        if (jsonObject.optJSONObject("CommentTarget") != null){
            comment.CommentTarget = deserializeCommentTarget(jsonObject.optJSONObject("CommentTarget"));
        }
        // covertStringToDate throws ParseException on a malformed date, and that exception
        // propagates out of the whole deserialization.
        comment.createdDate = DateTimeUtility.covertStringToDate(jsonObject.optString("CreatedDate"));
        comment.lastDescendantCreatedDate = DateTimeUtility.covertStringToDate(jsonObject.optString("LastDescendantCreatedDate"));
        comment.parentId = JsonUtility.optGuid(jsonObject, "ParentId");
        if (jsonObject.optJSONObject("Parent") != null){
            comment.parent = deserializeComment(jsonObject.optJSONObject("Parent"));
        }
        comment.text = jsonObject.optString("Text");
        comment.number = jsonObject.optLong("Number");
        comment.descendantCount = jsonObject.optLong("DescendantCount");
        comment.childCount = jsonObject.optLong("ChildCount");
        comment.image = JsonUtility.optGuid(jsonObject, "Image");
        String imageListJsonString = jsonObject.optString("ImageList");
        // ImageList is a string holding JSON array text of objects, each with an "ImageId".
        JSONArray imageListJsonArray = JsonUtility.parseToJsonArray(imageListJsonString);
        comment.imageList = new ArrayList<String>();
        // Only a non-empty ImageList is iterated. Entries whose ImageId is missing or empty are
        // skipped, so imageList may be shorter than the array.
        if (!TextUtils.isEmpty(imageListJsonString)){
            for (int i = 0; i < imageListJsonArray.length(); i++){
            	String imageId = imageListJsonArray.optJSONObject(i).optString("ImageId");
            	if(!TextUtils.isEmpty(imageId)){
                	comment.imageList.add(imageId);
            	}
            }
        }
        
        comment.audio = JsonUtility.optGuid(jsonObject, "Audio");
        comment.video = JsonUtility.optGuid(jsonObject, "Video");
        comment.locationDetected = jsonObject.optBoolean("LocationDetected");
        comment.longitude = jsonObject.optLong("Longitude");
        comment.latitude = jsonObject.optLong("Latitude");
        comment.status = jsonObject.optLong("Status");
        comment.metadata = jsonObject.optString("Metadata");
        // Because deserializeComments returns an empty list for null, childComments is never null.
        comment.childComments = deserializeComments(jsonObject.optJSONArray("ChildComments"));
		return comment;
	}

	public static CommentTargetEntity deserializeCommentTarget(JSONObject jsonObject){
		CommentTargetEntity commentTargetEntity =  new CommentTargetEntity();
	    commentTargetEntity.id = JsonUtility.optGuid(jsonObject, "Id");
	    commentTargetEntity.commentFamilyId = JsonUtility.optGuid(jsonObject, "CommentFamilyId");
	    // Only the NEWS and PRODUCT values are mapped. Any other number leaves targetType as the
	    // entity constructor set it.
	    int type =  jsonObject.optInt("TargetType");
	    if(type == CommentTargetType.NEWS.getValue()){
	    	commentTargetEntity.targetType = CommentTargetType.NEWS;
	    }else if(type == CommentTargetType.PRODUCT.getValue()){
	    	commentTargetEntity.targetType = CommentTargetType.PRODUCT;
	    }
	    commentTargetEntity.targetId1 = JsonUtility.optGuid(jsonObject, "TargetId1");
	    commentTargetEntity.targetId2 = JsonUtility.optGuid(jsonObject, "TargetId2");
	    // optLong gives 0 when "CommentCount" is absent.
	    commentTargetEntity.commentCount = jsonObject.optLong("CommentCount");
	    commentTargetEntity.metadata = jsonObject.optString("Metadata");
		return commentTargetEntity;
	}
}

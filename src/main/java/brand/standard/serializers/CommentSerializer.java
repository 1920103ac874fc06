/*
 * Writes comment families, comments and comment targets to a JsonWriter, and reads comments and
 * targets back from org.json objects. Each singular serializer appends one object whose keys are
 * chosen by the matching format flags, and each plural method wraps the singular one in a JSON
 * array on the same writer. Comments nest: serializeComment hands the owner to AccountSerializer
 * and recurses through serializeComments for child comments. On the read side, deserializeComment
 * and deserializeComments call each other for ChildComments, and deserializeComment also calls
 * itself for Parent.
 */
package brand.standard.serializers;

import android.common.DateTimeUtility;
import android.common.JsonUtility;
import android.common.JsonWriter;
import android.text.TextUtils;

import brand.standard.entities.CommentEntity;
import brand.standard.entities.CommentFamilyEntity;
import brand.standard.entities.CommentTargetEntity;
import brand.standard.entities.CommentTargetType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentSerializer {
	/**
	 * families must be non-null; an empty list writes an empty array.
	 */
	public static void serializeCommentFamilies(JsonWriter writer, List<CommentFamilyEntity> families, CommentFamilyEntityFormat format){
		writer.beginArray();
		for( CommentFamilyEntity family : families )
			serializeCommentFamily(writer, family, format);
		writer.endArray();
	}

	public static void serializeCommentFamily(JsonWriter writer, CommentFamilyEntity family, CommentFamilyEntityFormat format) {
		writer.beginObject();
		if( format.id )
			writer.name("Id").value(family.id);
		if( format.brandId )
			writer.name("BrandId").value(family.brandId);
		if( format.position )
			writer.name("Position").value(family.position);
		if( format.metadata )
			writer.name("Metadata").value(family.metadata);
		writer.endObject();
	}

	/**
	 * type1 and type2 write the constant 100 or 200 under Status in place of an entity field, and
	 * the status flag writes entity.status under that same key.
	 */
	public static void serializeComment(JsonWriter writer, CommentEntity entity, CommentEntityFormat format) {
		writer.beginObject();
		if( format.id )
			writer.name("Id").value(entity.id);
		if( format.ownerId )
			writer.name("OwnerId").value(entity.ownerId);
		if( format.type1 )
			writer.name("Status").value(100L);
		if( format.type2 )
			writer.name("Status").value(200L);
		if( format.commentTargetId )
			writer.name("CommentTargetId").value(entity.commentTargetId);
		if( format.createdDate )
			writer.name("CreatedDate").value(DateTimeUtility.getDateTimeString(entity.createdDate));
		if( format.lastDescendantCreatedDate )
			writer.name("LastDescendantCreatedDate").value(DateTimeUtility.getDateTimeString(entity.lastDescendantCreatedDate));
		if( format.parentId )
			writer.name("ParentId").value(entity.parentId);
		if( format.text )
			writer.name("Text").value(entity.text);
		if( format.number )
			writer.name("Number").value(entity.number);
		if( format.image )
			writer.name("Image").value(entity.image);
		// ImageList is skipped when the flag is off or the list is null or empty. Otherwise a
		// separate writer builds an array of objects each holding one ImageId, and that array's
		// text is stored as a single string value; for example, two ids give one string holding a
		// two-element array.
		if( format.imageList && entity.imageList != null && entity.imageList.size() > 0 ){
			JsonWriter imageListWrtier = new JsonWriter();
			imageListWrtier.beginArray();
			for(String guid : entity.imageList){
				imageListWrtier.beginObject();
				imageListWrtier.name("ImageId").value(guid);
				imageListWrtier.endObject();
			}
			imageListWrtier.endArray();
			writer.name("ImageList").value(imageListWrtier.close());
		}
			
		if( format.audio )
			writer.name("Audio").value(entity.audio);
		if( format.video )
			writer.name("Video").value(entity.video);
		if( format.locationDetected )
			writer.name("LocationDetected").value(entity.locationDetected);
		if( format.longitude )
			writer.name("Longitude").value(entity.longitude);
		if( format.latitude )
			writer.name("Latitude").value(entity.latitude);
		if( format.status )
			writer.name("Status").value(entity.status);
		if( format.metadata )
			writer.name("Metadata").value(entity.metadata);

		// Owner and ChildComments are written only when both the nested format and the entity
		// value are non-null, so leaving a format null turns that nesting off.
		if( format.ownerFormat != null && entity.owner != null ){
			writer.name("Owner");
			AccountSerializer.serializeAccount(writer, entity.owner, format.ownerFormat);
		}

		if( format.childCommentsFormat != null && entity.childComments != null ){
			writer.name("ChildComments");
			// Recursion stops at a level whose childComments is null or empty, or whose format has
			// a null childCommentsFormat.
			serializeComments(writer, entity.childComments, format.childCommentsFormat);
		}

		writer.endObject();
	}

	public static void serializeComments(JsonWriter writer, List<CommentEntity> entities, CommentEntityFormat format) {
		writer.beginArray();
		for(CommentEntity entity : entities)
			serializeComment(writer, entity, format);
		writer.endArray();
	}

	/**
	 * Depth of recursion through Parent and ChildComments follows the input. ParseException can
	 * come from the date conversions of this object or of any nested parent or child.
	 */
	public static CommentEntity deserializeComment(JSONObject jsonObject) throws ParseException{
		CommentEntity entity = new CommentEntity();
		entity.id = JsonUtility.optGuid(jsonObject, "Id");
		entity.ownerId = JsonUtility.optGuid(jsonObject, "OwnerId");
		// optJSONObject returns null when Owner is missing or is not an object, and that null is
		// passed to deserializeAccount as is.
		entity.owner = AccountSerializer.deserializeAccount(jsonObject.optJSONObject("Owner"));
		
		entity.commentTargetId = JsonUtility.optGuid(jsonObject, "CommentTargetId");

		// CommentTarget is read only when it is present as an object; otherwise the field keeps
		// the value the new entity started with.
		if( jsonObject.optJSONObject("CommentTarget") != null )
			entity.CommentTarget = deserializeCommentTarget(jsonObject.optJSONObject("CommentTarget"));

		entity.createdDate = DateTimeUtility.covertStringToDate(jsonObject.optString("CreatedDate"));
		entity.lastDescendantCreatedDate = DateTimeUtility.covertStringToDate(jsonObject.optString("LastDescendantCreatedDate"));
		
		entity.parentId = JsonUtility.optGuid(jsonObject, "ParentId");
		if( jsonObject.optJSONObject("Parent") != null )
			entity.parent = deserializeComment(jsonObject.optJSONObject("Parent"));
		
		entity.text = jsonObject.optString("Text");
		entity.number = jsonObject.optLong("Number");
		// DescendantCount and ChildCount are read here but never written by serializeComment;
		// missing values give 0.
		entity.descendantCount = jsonObject.optLong("DescendantCount");
		entity.childCount = jsonObject.optLong("ChildCount");
		
		entity.image = JsonUtility.optGuid(jsonObject, "Image");
		
		// ImageList arrives as a JSON string holding an array. Entries are read only when that
		// string is non-empty, each contributing its "Id", or else the "ImageId" that
		// serializeComment writes. The resulting list is never null.
		String item = jsonObject.optString("ImageList");
		JSONArray imageListArrayObject = JsonUtility.parseToJsonArray(item);

		entity.imageList = new ArrayList<String>();		
		if (!TextUtils.isEmpty(item)) {
			for(int i=0;i<imageListArrayObject.length();i++){
				JSONObject jItem = imageListArrayObject.optJSONObject(i);
				entity.imageList.add(jItem.optString("Id", jItem.optString("ImageId")));
			}
		}

		entity.audio = JsonUtility.optGuid(jsonObject, "Audio");
		entity.video = JsonUtility.optGuid(jsonObject, "Video");
		
		entity.locationDetected = jsonObject.optBoolean("LocationDetected");
		entity.longitude = jsonObject.optLong("Longitude");
		entity.latitude = jsonObject.optLong("Latitude");

		entity.status = jsonObject.optLong("Status");
		entity.metadata = jsonObject.optString("Metadata");
		
		// deserializeComments turns a missing ChildComments array into an empty list, so
		// childComments is never null after this method.
		entity.childComments = deserializeComments(jsonObject.optJSONArray("ChildComments"));
		
		return entity;
	}

	/**
	 * When format.targetType is set, entity.targetType must be non-null because getValue is called
	 * on it. The numeric value written here is what deserializeCommentTarget maps back to an enum
	 * constant.
	 */
	public static void serializeCommentTarget(JsonWriter writer, CommentTargetEntity entity, CommentTargetEntityFormat format){
		writer.beginObject();
		if( format.id )
			writer.name("Id").value(entity.id);
		if( format.commentFamilyId )
			writer.name("CommentFamilyId").value(entity.commentFamilyId);
		if( format.targetType )
			writer.name("TargetType").value(entity.targetType.getValue());
		if( format.targetId1 )
			writer.name("TargetId1").value(entity.targetId1);
		if( format.targetId2 )
			writer.name("TargetId2").value(entity.targetId2);
		if( format.commentCount )
			writer.name("CommentCount").value(entity.commentCount);
		if( format.metadata )
			writer.name("Metadata").value(entity.metadata);
		
		writer.endObject();
	}
	
	public static void serializeCommentTargets(JsonWriter writer, List<CommentTargetEntity> entities, CommentTargetEntityFormat format){
		writer.beginArray();
		for(CommentTargetEntity entity : entities)
			serializeCommentTarget(writer, entity, format);
		writer.endArray();
	}
	
	public static CommentTargetEntity deserializeCommentTarget(JSONObject jsonObject) {
		CommentTargetEntity entity = new CommentTargetEntity();
		entity.id = JsonUtility.optGuid(jsonObject, "Id");
		entity.commentFamilyId = JsonUtility.optGuid(jsonObject, "CommentFamilyId");
		// A missing TargetType reads as 0. A value matching neither NEWS nor PRODUCT leaves
		// targetType at whatever the new entity starts with.
		int targetType = jsonObject.optInt("TargetType");
		if (targetType == CommentTargetType.NEWS.getValue()) {
			entity.targetType = CommentTargetType.NEWS;
		} else if (targetType == CommentTargetType.PRODUCT.getValue()) {
			entity.targetType = CommentTargetType.PRODUCT;
		}
		entity.targetId1 = JsonUtility.optGuid(jsonObject, "TargetId1");
		entity.targetId2 = JsonUtility.optGuid(jsonObject, "TargetId2");
		entity.commentCount = jsonObject.optLong("CommentCount");
		entity.metadata = jsonObject.optString("Metadata");
		return entity;
	}

	
	/**
	 * Null input yields an empty list rather than null, and list order matches array order.
	 */
	public static ArrayList<CommentEntity> deserializeComments(JSONArray jsonArray) throws ParseException{
		ArrayList<CommentEntity> comments = new ArrayList<CommentEntity>();		
		if( null != jsonArray ){
			for (int i = 0; i < jsonArray.length(); i++) {
				comments.add(deserializeComment(jsonArray.optJSONObject(i)));
			}
		}
		return comments;
	}
}

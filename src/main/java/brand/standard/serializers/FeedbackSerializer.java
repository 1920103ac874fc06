/*
 * Converts FeedbackEntity objects to JSON and back. The writer-based methods emit an object whose
 * keys follow the FeedbackEntityFormat flags, and the list form wraps those objects in an array.
 * The String overloads create a writer, delegate to the writer-based method and return the closed
 * text. Reading uses org.json, and in both directions the nested account is handed to
 * AccountSerializer.
 */
package brand.standard.serializers;

import android.common.DateTimeUtility;
import android.common.JsonUtility;
import android.common.JsonWriter;

import brand.standard.entities.FeedbackEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackSerializer {

	/**
	 * Unlike the other overloads, this is an instance method, so calling it needs a
	 * FeedbackSerializer object.
	 */
	public String serializeFeedback(FeedbackEntity entity, FeedbackEntityFormat format){
		JsonWriter writer = new JsonWriter();
		serializeFeedback(writer,entity,format);
		return writer.close();
	}
	
	public static void serializeFeedback(JsonWriter writer, FeedbackEntity entity, FeedbackEntityFormat format){
		writer.beginObject();
		if( format.Id )
			writer.name("Id").value(entity.id);
		if( format.FeedbackFamilyId )
			writer.name("FeedbackFamilyId").value(entity.feedbackFamilyId);
		if( format.AccountId )
			writer.name("AccountId").value(entity.accountId);
		if( format.Content )
			writer.name("Content").value(entity.content);
		if( format.State )
			writer.name("State").value(entity.state);
		if( format.Comments )
			writer.name("Comments").value(entity.comments);
		if( format.Metadata )
			writer.name("Metadata").value(entity.metadata);
		if( format.CreatedDate )
			writer.name("CreatedDate").value(DateTimeUtility.getDateTimeString(entity.createdDate));
		if( format.LastModifiedDate )
			writer.name("LastModifiedDate").value(DateTimeUtility.getDateTimeString(entity.lastModifiedDate));
		// The deleted date goes under the key DeleteDate, which is also the key
		// deserializeFeedback reads, so a round trip keeps it.
		if( format.DeletedDate )
			writer.name("DeleteDate").value(DateTimeUtility.getDateTimeString(entity.deletedDate));
		// Only the Account flag gates this block: entity.account and AccountFormat are passed to
		// AccountSerializer as they are, without the null checks CommentSerializer applies.
		if( format.Account ){
			writer.name("Account");
			AccountSerializer.serializeAccount(writer, entity.account, format.AccountFormat);
		}
		
		writer.endObject();
	}
	
	public static String serializeFeedbacks(List<FeedbackEntity> list, FeedbackEntityFormat format){
		JsonWriter writer = new JsonWriter();
		serializeFeedbacks(writer,list,format);
		return writer.close();
	}
	
	public static void serializeFeedbacks(JsonWriter writer, List<FeedbackEntity> list, FeedbackEntityFormat format){
		writer.beginArray();
		for(FeedbackEntity d : list)
			serializeFeedback(writer, d, format);
		writer.endArray();
	}
	
	/**
	 * jsonArray must be non-null, because length is called on it directly.
	 */
	public static ArrayList<FeedbackEntity> deserializeFeedbacks(JSONArray jsonArray) throws Exception{
		ArrayList<FeedbackEntity> list = new ArrayList<FeedbackEntity>();
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			list.add(deserializeFeedback(jsonObject));
		}
		return list;
	}
	
	public static FeedbackEntity deserializeFeedback(JSONObject json) throws Exception{
		FeedbackEntity entity = new FeedbackEntity();
		entity.id = JsonUtility.optGuid(json, "Id");
		entity.feedbackFamilyId = JsonUtility.optGuid(json, "FeedbackFamilyId");
		entity.accountId = JsonUtility.optGuid(json, "AccountId");
		entity.content = json.optString("Content");
		// State is the one required field: getLong throws JSONException when the key is missing or
		// cannot be read as a number, while every other field falls back to an opt default.
		entity.state = json.getLong("State");
		entity.comments = json.optString("Comments");
		entity.metadata = json.optString("Metadata");
		entity.createdDate = DateTimeUtility.covertStringToDate( json.optString("CreatedDate") );
		entity.lastModifiedDate = DateTimeUtility.covertStringToDate( json.optString("LastModifiedDate") );
		entity.deletedDate = DateTimeUtility.covertStringToDate( json.optString("DeleteDate") );
		entity.account = AccountSerializer.deserializeAccount( json.optJSONObject("Account") );
		
		return entity;
	}
	
}

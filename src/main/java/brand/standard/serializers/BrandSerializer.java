/*
 * Converts BrandEntity objects to JSON text through a JsonWriter and reads them back from org.json
 * objects. On the write side, each key is emitted only when its boolean in BrandEntityFormat is
 * set. The String-returning overload wraps the writer-based one, and the list method reuses the
 * writer-based one for every element. Extension fields are written flat into the same object as
 * the brand fields, and deserializeBrand reads them from that same top level into a new
 * BrandExtensionEntity.
 */
package brand.standard.serializers;

import android.common.DateTimeUtility;
import android.common.JsonUtility;
import android.common.JsonWriter;

import brand.standard.entities.BrandEntity;
import brand.standard.entities.BrandExtensionEntity;

import java.text.ParseException;
import java.util.List;

import org.json.JSONObject;

public class BrandSerializer {

	/**
	 * Creates a writer, fills it with one brand object and returns the text that close yields, so
	 * the result is a single complete JSON object.
	 */
	public static String serializeBrand(BrandEntity entity, BrandEntityFormat format){
		JsonWriter writer = new JsonWriter();
		serializeBrand(writer, entity, format);
		return writer.close();
	}
	
	/**
	 * Appends one object to a writer the caller owns, so the object can sit inside an array or
	 * under a name the caller has already written.
	 */
	public static void serializeBrand(JsonWriter writer, BrandEntity entity, BrandEntityFormat format){
		writer.beginObject();
		if( format.id )
			writer.name("Id").value(entity.id);
		if( format.brandCategoryId )
			writer.name("BrandCategoryId").value(entity.brandCategoryId);
		if( format.keywords )
			writer.name("Keywords").value(entity.keywords);
		if( format.metadata )
			writer.name("Metadata").value(entity.metadata);
		if( format.createdDate )
			writer.name("CreatedDate").value(DateTimeUtility.getDateTimeString(entity.createdDate));
		if( format.publishedDate )
			writer.name("PublishedDate").value(DateTimeUtility.getDateTimeString(entity.publishedDate));
		if( format.enabled )
			writer.name("Enabled").value(entity.enabled);
		if( format.rank )
			writer.name("Rank").value(entity.rank);
		if( format.baseFavoritesCount )
			writer.name("BaseFavoritesCount").value(entity.baseFavoritesCount);
		if( format.baseSubscriptionCount )
			writer.name("BaseSubscriptionCount").value(entity.baseSubscriptionCount);
		
		// When this flag is set, format.extensionFormat and entity.extension must both be
		// non-null, because both are dereferenced without checks. Their keys land beside Id and
		// the other brand keys rather than under a nested key.
		if( format.extension ){
			BrandExtensionEntity ext = entity.extension;
			BrandExtensionEntityFormat extFormat = format.extensionFormat;
			if( extFormat.alias )
				writer.name("Alias").value(ext.alias);
			if( extFormat.appId )
				writer.name("AppId").value(ext.appId);
			if( extFormat.capability )
				writer.name("Capability").value(ext.capability);
			if( extFormat.portalLayout )
				writer.name("PortalLayout").value(ext.portalLayout);
		}
		
		writer.endObject();
	}
	
	public static void serializeBrandEntities(JsonWriter writer, List<BrandEntity> brands, BrandEntityFormat format){
		writer.beginArray();
		for(BrandEntity brand : brands)
			serializeBrand(writer, brand, format);
		writer.endArray();
	}
	
	
	/**
	 * Missing keys fall back to the opt defaults (empty string, false or 0), and an extension
	 * object is always attached even when none of its keys are present. ParseException comes from
	 * the date conversions.
	 */
	public static BrandEntity deserializeBrand(JSONObject jsonObject) throws ParseException {
		BrandEntity entity = new BrandEntity();
		entity.id = JsonUtility.optGuid(jsonObject, "Id");
		entity.brandCategoryId = JsonUtility.optGuid(jsonObject, "BrandCategoryId");
		entity.keywords = jsonObject.optString("Keywords");
		entity.metadata = jsonObject.optString("Metadata");
		entity.createdDate = DateTimeUtility.covertStringToDate(jsonObject.optString("CreatedDate"));
		entity.publishedDate = DateTimeUtility.covertStringToDate(jsonObject.optString("PublishedDate"));
		entity.enabled = jsonObject.optBoolean("Enabled");
		entity.rank = jsonObject.optLong("Rank");
		entity.baseFavoritesCount = jsonObject.optInt("BaseFavoritesCount");
		entity.baseSubscriptionCount = jsonObject.optInt("BaseSubscriptionCount");

		BrandExtensionEntity extEntity = new BrandExtensionEntity();
		extEntity.alias = jsonObject.optString("Alias");
		extEntity.appId = JsonUtility.optGuid(jsonObject, "AppId");
		extEntity.capability = jsonObject.optString("Capability");
		extEntity.portalLayout = jsonObject.optString("PortalLayout");
		entity.extension = extEntity;
		return entity;
	}

}

/*
 * Converts between the product service's JSON and the entity classes. One method builds the filter
 * request body with JsonWriter, and the others read responses with org.json's opt getters, so a
 * missing key gives a default (0, false or "") rather than an exception. deserializeProducts and
 * deserializeProductCategory both pass each product through deserializeProduct, which reads its
 * property and relation values, and families read their definitions through the two list readers.
 * Every method is static and keeps no state. Only the date conversion can throw, and its
 * ParseException rises through every caller that reads products.
 */
package brand.standard.serializers;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.JsonUtility;
import android.common.JsonWriter;

import brand.standard.entities.ProductCategoryEntity;
import brand.standard.entities.ProductEntity;
import brand.standard.entities.ProductFamilyEntity;
import brand.standard.entities.ProductFilterCollection;
import brand.standard.entities.ProductPropertyEntity;
import brand.standard.entities.ProductPropertyFilter;
import brand.standard.entities.ProductPropertyValueEntity;
import brand.standard.entities.ProductRelationEntity;
import brand.standard.entities.ProductRelationFilter;
import brand.standard.entities.ProductRelationType;
import brand.standard.entities.ProductRelationValueEntity;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes product filters, and reads products, product families, properties, relations and the
 * category tree with opt defaults.
 */
public class ProductsSerializer {

	/**
	 * Writes both filter lists; a null list, or a null values array, is written as an empty array.
	 */
	public static String serializeProductFilterCollection(ProductFilterCollection collection){
		// The output always has both keys, for example
		// {"PropertyFilters":[{"PropertyId":…,"StringValues":["red"],"Int64Values":[],"GuidValues":[]}],"RelationFilters":[]},
		// so each beginObject or beginArray must be matched by its end call in this order.
		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		writer.name("PropertyFilters").beginArray();
		if( collection.propertyFilters != null ){
			for(ProductPropertyFilter filter : collection.propertyFilters){
				writer.beginObject();
				// Every filter object writes all three value arrays, even empty ones, so the
				// reader always finds the same four keys.
				writer.name("PropertyId").value(filter.propertyId);
				writer.name("StringValues").beginArray();
				if( filter.stringValues != null )
					for(String value : filter.stringValues)
						writer.value(value);
				writer.endArray();
				writer.name("Int64Values").beginArray();
				if( filter.int64Values != null )
					for(long value : filter.int64Values)
						writer.value(value);
				writer.endArray();
				writer.name("GuidValues").beginArray();
				if( filter.guidValues != null )
					for(Guid value : filter.guidValues)
						writer.value(value);
				writer.endArray();
				writer.endObject();
			}
		}
		writer.endArray();
		writer.name("RelationFilters").beginArray();
		if( collection.relationFilters != null ){
			for(ProductRelationFilter filter : collection.relationFilters){
				writer.beginObject();
				// Each relation filter pairs one RelationId with the products it must point to.
				writer.name("RelationId").value(filter.relationId);
				writer.name("TargetProductIds").beginArray();
				if( filter.targetProductIds != null )
					for(Guid value : filter.targetProductIds)
						writer.value(value);
				writer.endArray();
				writer.endObject();
			}
		}
		writer.endArray();
		writer.endObject();
		// close() ends the writer and returns the built JSON text.
		return writer.close();
	}

	/**
	 * Takes the raw response body, which must be a JSON array of products.
	 */
	public static ArrayList<ProductEntity> deserializeProducts(String json) throws ParseException{
		ArrayList<ProductEntity> products = new ArrayList<ProductEntity>();
		// The top-level value must be an array; a single product object would not be read here.
		JSONArray jsonArray = JsonUtility.parseToJsonArray(json);
		for(int i=0; i<jsonArray.length(); i++){
			// List order follows the array order, so Position and sorting stay as the server sent
			// them.
			products.add(deserializeProduct(jsonArray.optJSONObject(i)));
		}
		return products;
	}

	/**
	 * Each property value also goes into propertieMap under its PropertyId; a later value with the
	 * same PropertyId replaces the earlier one there.
	 */
	public static ProductEntity deserializeProduct(JSONObject jsonObject) throws ParseException{
		ProductEntity entity = new ProductEntity();
		// optGuid reads a GUID field through JsonUtility; the other scalar fields fall back to
		// org.json defaults when missing.
		entity.id = JsonUtility.optGuid(jsonObject, "Id");
		entity.productFamilyId = JsonUtility.optGuid(jsonObject, "ProductFamilyId");
		entity.enabled = jsonObject.optBoolean("Enabled");
		// A ParseException from either date aborts this product and, through deserializeProducts,
		// the whole list.
		entity.createdDate = DateTimeUtility.covertStringToDate(jsonObject.optString("CreatedDate"));
		entity.publishedDate = DateTimeUtility.covertStringToDate(jsonObject.optString("PublishedDate"));
		// The six scores are read separately; a missing one becomes 0.
		entity.score0 = jsonObject.optLong("Score0");
		entity.score1 = jsonObject.optLong("Score1");
		entity.score2 = jsonObject.optLong("Score2");
		entity.score3 = jsonObject.optLong("Score3");
		entity.score4 = jsonObject.optLong("Score4");
		entity.score5 = jsonObject.optLong("Score5");
		entity.position = jsonObject.optInt("Position");

		JSONArray properties = jsonObject.optJSONArray("Properties");
		if( properties != null ){
			for(int i=0; i<properties.length(); i++){
				ProductPropertyValueEntity value = deserializeProductPropertyValue(properties.optJSONObject(i));
				// The list keeps every value, duplicates included, in array order, and the map
				// gives lookup by PropertyId. For two values with the same PropertyId, the list
				// holds both and the map only the second.
				entity.properties.add(value);
				entity.propertieMap.put(value.propertyId, value);
			}
		}

		JSONArray relations = jsonObject.optJSONArray("Relations");
		if( relations != null ){
			for(int i=0; i<relations.length(); i++){
				// Relation values are only listed; nothing indexes them by RelationId.
				entity.relations.add(deserializeProductRelationValue(relations.optJSONObject(i)));
			}
		}
		return entity;
	}

	/**
	 * A single property value row, which holds one of an Int64, a string or a binary length, each
	 * defaulting to 0 or "" when absent.
	 */
	public static ProductPropertyValueEntity deserializeProductPropertyValue(JSONObject jsonObject){
		ProductPropertyValueEntity entity = new ProductPropertyValueEntity();
		entity.id = JsonUtility.optGuid(jsonObject, "Id");
		entity.productId = JsonUtility.optGuid(jsonObject, "ProductId");
		entity.propertyId = JsonUtility.optGuid(jsonObject, "PropertyId");
		entity.int64Value = jsonObject.optLong("Int64Value");
		entity.stringValue = jsonObject.optString("StringValue");
		// Only the length of the binary value is read; no binary content is read from this JSON.
		entity.binaryValueLength = jsonObject.optInt("BinaryValueLength");
		return entity;
	}

	/**
	 * Relation values point at a target product and its family; Position is read as a long here,
	 * while other entities use an int.
	 */
	private static ProductRelationValueEntity deserializeProductRelationValue(JSONObject jsonObject){
		ProductRelationValueEntity entity = new ProductRelationValueEntity();
		entity.id = JsonUtility.optGuid(jsonObject, "Id");
		entity.productId = JsonUtility.optGuid(jsonObject, "ProductId");
		entity.relationId = JsonUtility.optGuid(jsonObject, "RelationId");
		entity.targetProductId = JsonUtility.optGuid(jsonObject, "TargetProductId");
		entity.targetProductFamilyId = JsonUtility.optGuid(jsonObject, "TargetProductFamilyId");
		entity.position = jsonObject.optLong("Position");
		entity.metadata = jsonObject.optString("Metadata");
		entity.information = jsonObject.optString("Information");
		return entity;
	}

	/**
	 * ProductProperties and ProductRelations stay null when their arrays are absent.
	 */
	public static ArrayList<ProductFamilyEntity> deserializeProductFamilies(JSONArray jsonArray){
		ArrayList<ProductFamilyEntity> list = new ArrayList<ProductFamilyEntity>();
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			ProductFamilyEntity entity = new ProductFamilyEntity();
			entity.id = JsonUtility.optGuid(jsonObject, "Id");
			entity.brandId = JsonUtility.optGuid(jsonObject, "BrandId");
			entity.position = jsonObject.optInt("Position");
			entity.metadata = jsonObject.optString("Metadata");
			// optJSONArray returns null both when the key is missing and when its value is not an
			// array, so both cases leave the list null.
			if( jsonObject.optJSONArray("ProductProperties") != null )
				entity.ProductProperties = deserializeProductProperties(jsonObject.optJSONArray("ProductProperties"));
			if( jsonObject.optJSONArray("ProductRelations") != null )
				entity.ProductRelations = deserializeProductRelations(jsonObject.optJSONArray("ProductRelations"));
			list.add(entity);
		}
		return list;
	}

	/**
	 * Type stays the raw number; metadataObject is left null.
	 */
	public static ArrayList<ProductPropertyEntity> deserializeProductProperties(JSONArray jsonArray){
		ArrayList<ProductPropertyEntity> list = new ArrayList<ProductPropertyEntity>();
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			ProductPropertyEntity entity = new ProductPropertyEntity();
			entity.id = JsonUtility.optGuid(jsonObject, "Id");
			entity.productFamilyId = JsonUtility.optGuid(jsonObject, "ProductFamilyId");
			entity.position = jsonObject.optInt("Position");
			entity.detailLevel = jsonObject.optInt("DetailLevel");
			entity.metadata = jsonObject.optString("Metadata");
			entity.isOptional = jsonObject.optBoolean("IsOptional");
			entity.isCrossCulture = jsonObject.optBoolean("IsCrossCulture");
			// Type is stored as read, 0 when missing, with no check against known values.
			entity.type = jsonObject.optInt("Type");
			list.add(entity);
		}
		return list;
	}

	/**
	 * A Type other than 10 (Single) or 20 (Multiple) leaves type null; metadataObject is left null.
	 */
	public static ArrayList<ProductRelationEntity> deserializeProductRelations(JSONArray jsonArray){
		ArrayList<ProductRelationEntity> list = new ArrayList<ProductRelationEntity>();
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			ProductRelationEntity entity = new ProductRelationEntity();
			entity.id = JsonUtility.optGuid(jsonObject, "Id");
			entity.productFamilyId = JsonUtility.optGuid(jsonObject, "ProductFamilyId");
			int type = jsonObject.optInt("Type");
			// The raw number is compared with each enum constant's getValue(), so an unknown or
			// missing Type (0) matches neither branch.
			if (type == ProductRelationType.Single.getValue()) {
				entity.type = ProductRelationType.Single;
			} else if (type == ProductRelationType.Multiple.getValue()) {
				entity.type = ProductRelationType.Multiple;
			}
			entity.isOptional = jsonObject.optBoolean("IsOptional");
			entity.metadata = jsonObject.optString("Metadata");
			// Position is a long for relations and an int for properties.
			entity.position = jsonObject.optLong("Position");
			entity.detailLevel = jsonObject.optInt("DetailLevel");
			list.add(entity);
		}
		return list;
	}

	/**
	 * Recurses into SubCategories; both SubCategories and Products stay empty when absent.
	 */
	public static ProductCategoryEntity deserializeProductCategory(JSONObject jsonObject) throws ParseException{
		ProductCategoryEntity entity = new ProductCategoryEntity();
		entity.id = JsonUtility.optGuid(jsonObject, "Id");
		entity.productFamilyId = JsonUtility.optGuid(jsonObject, "ProductFamilyId");
		// ParentId links a category to its parent, while SubCategories carries the same tree
		// already nested.
		entity.parentId = JsonUtility.optGuid(jsonObject, "ParentId");
		entity.name = jsonObject.optString("Name");
		entity.logo = JsonUtility.optGuid(jsonObject, "Logo");
		entity.enabled = jsonObject.optBoolean("Enabled");
		entity.createdDate = DateTimeUtility.covertStringToDate(jsonObject.optString("CreatedDate"));
		entity.position = jsonObject.optInt("Position");

		JSONArray subCategories = jsonObject.optJSONArray("SubCategories");
		if( subCategories != null ){
			for(int i=0; i<subCategories.length(); i++){
				// Each sub-category, with its own sub-categories and products, is read in full
				// before the next sibling, so recursion depth equals the nesting depth of the
				// JSON.
				entity.subCategories.add(deserializeProductCategory(subCategories.optJSONObject(i)));
			}
		}

		JSONArray products = jsonObject.optJSONArray("Products");
		if( products != null ){
			for(int i=0; i<products.length(); i++){
				// Products inside a category use the same reader as the product list, so a bad
				// date here fails the whole category tree.
				entity.products.add(deserializeProduct(products.optJSONObject(i)));
			}
		}
		return entity;
	}
}

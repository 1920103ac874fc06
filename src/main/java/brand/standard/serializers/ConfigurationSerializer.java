/*
 * Reads ConfigurationEntity records from org.json data, either a single object or an array of
 * them, with missing keys taking the opt defaults. Only the length of the binary value is read,
 * not its content.
 */
package brand.standard.serializers;

import android.common.JsonUtility;

import brand.standard.entities.ConfigurationEntity;
import brand.standard.entities.ProductPropertyType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigurationSerializer {
	/**
	 * jsonArray must be non-null, because length is called on it directly; list order matches
	 * array order.
	 */
	public static ArrayList<ConfigurationEntity> deserializeConfigurations(JSONArray jsonArray){
		ArrayList<ConfigurationEntity> list = new ArrayList<ConfigurationEntity>();
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			list.add(deserializeConfiguration(jsonObject));
		}
		return list;
	}
	
	public static ConfigurationEntity deserializeConfiguration(JSONObject jsonObject){
		ConfigurationEntity entity = new ConfigurationEntity();
		entity.id = JsonUtility.optGuid(jsonObject,"Id");
		entity.brandId = JsonUtility.optGuid(jsonObject,"BrandId");
		entity.name = jsonObject.optString("Name");
		entity.description = jsonObject.optString("Description");
		entity.appClientVisible = jsonObject.optBoolean("AppClientVisible");
		entity.appClientId = JsonUtility.optGuid(jsonObject, "AppClientId");
		entity.key = jsonObject.optString("Key");
		entity.position = jsonObject.optLong("Position");
		// A missing Type reaches ProductPropertyType.valueOf as 0.
		entity.type = ProductPropertyType.valueOf(jsonObject.optInt("Type"));
		entity.isCrossCulture = jsonObject.optBoolean("IsCrossCulture");
		entity.metadata = jsonObject.optString("Metadata");
		entity.int64Value = jsonObject.optLong("Int64Value");
		entity.stringValue = jsonObject.optString("StringValue");
		entity.binaryValueLength = jsonObject.optInt("BinaryValueLength");
		
		return entity;
	}

}

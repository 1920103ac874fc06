/*
 * Helpers that parse JSON text into org.json objects, logging and returning null on malformed
 * input, and read a Guid property with an empty fallback.
 */
package android.common;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtility {
	public static JSONArray parseToJsonArray(String json) {
		try {
			return new JSONArray(json);
		} catch (JSONException e) {
			Logger.error(JsonUtility.class.getSimpleName(), "serialize json error", e);
		}

		return null;
	}

	public static JSONObject parseToJsonObject(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			Logger.error(JsonUtility.class.getSimpleName(), "serialize json error", e);
		}

		return null;
	}

	public static Guid optGuid(JSONObject object, String propertyName) {
		String stringValue = object.optString(propertyName);
		// A missing property makes optString return an empty string, which maps to Guid.empty; any
		// other text goes to Guid.parse.
		return TextUtils.isEmpty(stringValue) ? Guid.empty : Guid.parse(stringValue);
	}
}

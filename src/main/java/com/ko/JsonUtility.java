/*
 * Looks up a key as a Guid, giving Guid.empty for a missing or empty value instead of an
 * exception.
 */
package com.ko;

import android.text.TextUtils;

import org.json.JSONObject;

public class JsonUtility {
	public static Guid optGuid(JSONObject jsonObj, String key) {
		String guidStr = jsonObj.optString(key);
		return TextUtils.isEmpty(guidStr) ? Guid.empty : Guid.parse(guidStr);
	}
}

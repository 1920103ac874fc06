/*
 * Looks up display texts by key. It prefers a server-loaded table of AMSText entries filled by
 * GetAmsTextTask, and falls back to R.string fields found by reflection. While the table is null
 * or lacks the key, the resource route is used.
 */
package com.ko.eandd.utilities;

import android.content.Context;
import android.content.res.Resources;

import com.ko.AMSText;
import com.ko.eandd.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

public class AmsText {
	public static HashMap<String, AMSText> textList=null;
	public static String getString(Context context,String key){
		String english="";
		if (textList==null) {
			english=getResoucesString(context,key);
		} else {
			AMSText amsText = textList.get(key);
			if (amsText==null) {
				english=getResoucesString(context,key);
			} else {
				// Only an exact match with simplified Chinese picks the Chinese text; every other
				// locale gets the English text.
				Locale locale = LanguageUtils.getLanguage(context.getResources());
				if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
					english=amsText.getChinese();
				} else {
					english=amsText.getEnglish();
				}
			}
		}
		return english;
	}
	private static String getResoucesString(Context context,String key) {
		String result = "";
		try {
			// 按key转换后的名字取R.string中对应字段
			String fieldName = A2a(key);
			Resources res = context.getResources();
			// For the key "NetworkError", A2a gives "network_error", and that field's int value is
			// the resource id. Any lookup failure is swallowed and the initial result is returned.
			Field field = R.string.class.getDeclaredField(fieldName);
			int rid = field.getInt(R.string.class);
			result = res.getString(rid);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 驼峰转蛇线
	 * 
	 * @param oldStr
	 * @return
	 */
	public static String A2a(String oldStr) {
		char[] temp = oldStr.toCharArray();
		StringBuffer newStr = new StringBuffer();
		for (int i = 0; i < temp.length; i++) {
			if ('A' <= temp[i] && temp[i] <= 'Z') {
				temp[i] += 32;
				if (i != 0) // 首位不加
					newStr.append('_');
			}
			newStr.append(temp[i]);
		}
		return newStr.toString();
	}

	/**
	 * 蛇线转驼峰
	 * 
	 * @param oldStr
	 * @return
	 */
	public static String a2A(String oldStr) {
		char[] temp = oldStr.toCharArray();
		StringBuffer newStr = new StringBuffer();
		for (int i = 0; i < temp.length; i++) {
			if (i == 0) {
				temp[i] -= 32;
				newStr.append(temp[i]);
			} else if (temp[i] == '_') {
				// The character after an underscore is raised in place and appended on the next
				// pass, while the underscore itself is dropped. For example, "network_error"
				// becomes "NetworkError".
				temp[i + 1] -= 32;
			} else {
				newStr.append(temp[i]);
			}
		}
		return newStr.toString();
	}
}

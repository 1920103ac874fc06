/*
 * Builds a POST request that reports received notification ids to the server as a JSON array, then
 * reads the integer Code from the reply as its result.
 */
package com.ko.eandd.notification;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationAcknowledgeInvokeItem extends HttpInvokeItem{
	public int getOutput(){
		return (Integer)getResultObject();
	}
	public NotificationAcknowledgeInvokeItem(ArrayList<String> notificationIdList){
		setMethod("POST");
		try {
			// An IOException here is swallowed, so setRequestBody is skipped but the object is
			// still built and given its URL.
			setRequestBody(writeNotificationAcknowledgeJsonStream(notificationIdList));
		} catch (IOException e) {
		}
		setRelativeUrl(getNotificationAcknowledgeUrl());
	}

	@Override
	protected Integer deserializeResult(String outputStr)
			throws ParseException {
		JSONObject jsonResult = JsonUtility.parseToJsonObject(outputStr);
		// optInt yields 0 when Code is missing or not a number.
		int code = jsonResult.optInt("Code");
		return code;
		
	}
	public static String getNotificationAcknowledgeUrl() {
		return "Notifications/Acknowledge";
	}
	public static String writeNotificationAcknowledgeJsonStream
			(ArrayList<String> ids) throws IOException {
		JsonWriter json = new JsonWriter();
		json.beginArray();
		// Writes one object per id in list order, so ids a and b give [{"Id":a},{"Id":b}]; an
		// empty list gives [].
		for (String id:ids)
		{
			json.beginObject();
			json.name("Id").value(id);
			json.endObject();
		}
		json.endArray();
		return json.close();
	}
}

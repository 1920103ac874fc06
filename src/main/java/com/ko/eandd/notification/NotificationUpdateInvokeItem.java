/*
 * Builds an authenticated POST that registers this device's notification parameters for an app
 * client and an account, then reads the integer Code from the reply. The parameters are first
 * written as a one-element JSON array. That array's text is then passed as the
 * NotificationParameters value of an outer object, which forms the request body.
 */
package com.ko.eandd.notification;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.JsonWriter;
import android.infrastructure.PlanetConfiguration;

import java.text.MessageFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class NotificationUpdateInvokeItem extends HttpInvokeItem {
	public int getOutput() {
		return (Integer)getResultObject();
	}

	public NotificationUpdateInvokeItem(Guid appClientId,String accoutId) {
		setMethod("POST");
		setNeedToken(true);
		String url = "AppClients/{0}/{1}/UpdateNotificationParameters";
		// appClientId fills {0} and accoutId fills {1}; accoutId is also sent in the body as
		// ClientInstallationId.
		url = MessageFormat.format(url,appClientId,accoutId);
		JsonWriter jsonContentWriter = new JsonWriter();
		jsonContentWriter.beginArray();
		jsonContentWriter.beginObject();
		jsonContentWriter.name("AppId").value(
				PlanetConfiguration.getAppID().toString());
		jsonContentWriter.name("TypeName").value("android");
		jsonContentWriter.name("ClientInstallationId").value(accoutId);
		jsonContentWriter.name("DeviceId").value(
				PlanetConfiguration.getPlanetDeviceId());
		jsonContentWriter.name("Content").value("");
		jsonContentWriter.endObject();
		jsonContentWriter.endArray();
		JsonWriter updateInvokeJson = new JsonWriter();
		updateInvokeJson.beginObject();
		updateInvokeJson.name("NotificationParameters").value(jsonContentWriter.close());
		updateInvokeJson.endObject();
		setRequestBody(updateInvokeJson.close());
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String outputStr) throws ParseException {
		JSONObject jsonResult = JsonUtility
				.parseToJsonObject(outputStr);
		// A missing or non-numeric Code reads as 0.
		int code = jsonResult.optInt("Code");
		return code;
	}

}

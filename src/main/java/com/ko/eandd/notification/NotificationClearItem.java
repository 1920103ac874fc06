/*
 * Builds a POST with an empty body that acknowledges notifications for this client installation,
 * putting the configured installation id into the URL path, and returns the reply's Code.
 */
package com.ko.eandd.notification;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.infrastructure.PlanetConfiguration;

import java.text.MessageFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class NotificationClearItem extends HttpInvokeItem{
	public NotificationClearItem(){
		setMethod("POST");
		setRequestBody("");
		String url = "Notifications/ClientInstallations/{0}/Acknowledge";
		url = MessageFormat.format(url, PlanetConfiguration.getPlanetClientInstallationId());
		setRelativeUrl(url);
	}
	@Override
	protected Integer deserializeResult(String outputStr) throws ParseException {
		JSONObject jsonResult = JsonUtility.parseToJsonObject(outputStr);
		// optInt gives 0 if Code is absent or not numeric.
		int code = jsonResult.optInt("Code");
		return code;
	}
	public int getOutput(){
		return (Integer) getResultObject();
	}
}

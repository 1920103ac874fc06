/*
 * Fetches the notifications queued for this client installation and turns the JSON array reply
 * into a list of NotificationInfo. getOutput casts the stored result back to that list type. No
 * HTTP method is set here, so whatever the base class uses by default applies.
 */
package com.ko.eandd.notification;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.infrastructure.PlanetConfiguration;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationQueryInvokeItem extends HttpInvokeItem {
	public ArrayList<NotificationInfo> getOutput() {
		return (ArrayList<NotificationInfo>) getResultObject();
	}

	public NotificationQueryInvokeItem() {
		setRelativeUrl(getNotificationQueryUrl());
	}

	public String getNotificationQueryUrl() {
		String url = "ClientInstallations/{0}/Notifications";
		// The configured installation id fills the {0} slot when the item is constructed.
		url = MessageFormat.format(url,
				PlanetConfiguration.getPlanetClientInstallationId());
		return url;
	}

	@Override
	protected Object deserializeResult(String outputStr) throws ParseException {
		ArrayList<NotificationInfo> notiList = new ArrayList<NotificationInfo>();
		JSONArray jsonArray = JsonUtility.parseToJsonArray(outputStr);
		// Each array element becomes one entry, in array order; a missing field reads as an empty
		// string through optString before it reaches Guid.parse.
		for (int index = 0; index < jsonArray.length(); index++) {
			JSONObject jsonObject = jsonArray.optJSONObject(index);
			String id = jsonObject.optString("Id");
			String content = jsonObject.optString("Content");
			String createdDate = jsonObject.optString("CreatedDate");
			NotificationInfo noti = new NotificationInfo(Guid.parse(id),
					content, createdDate);
			notiList.add(noti);
		}
		return notiList;
	}

}

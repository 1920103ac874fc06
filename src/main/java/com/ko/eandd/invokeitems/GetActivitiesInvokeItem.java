/*
 * Loads a page of products from one fixed product family and turns each into an Event. Each
 * product's Properties array is scanned, and a property's StringValue is kept when its PropertyId
 * equals one of five ids held as fields. Name and code stay as strings, while the three image
 * values are parsed as Guids.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.Event;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetActivitiesInvokeItem extends HttpInvokeItem {

	public ArrayList<Event> getOutput() {
		return (ArrayList<Event>) getResultObject();
	}

	/**
	 * These ids are matched with Guid.equals against each PropertyId, and a property whose id
	 * matches none of them is ignored.
	 */
	private final Guid activitiesNameId = Guid
			.parse("c6bde121-fc9d-4de3-aaad-65c668b1d83c");
	private final Guid activitiesCodeId = Guid
			.parse("6024ff8d-164a-4718-b855-be8b73fefa04");
	private final Guid activitiesBigImageId = Guid
			.parse("fbba35bd-0ef6-4720-8cb1-5533e8f89024");
	private final Guid activitiesSmailImageId = Guid
			.parse("4401a5c9-06ec-4c5b-a358-0f55f4bc1aaa");
	private final Guid activitiesBackgroundImageId = Guid
			.parse("473B1AC2-976A-4F2D-B18B-11A2D0795805");

	public GetActivitiesInvokeItem(int start, int count) {
		// start and count are passed as strings so MessageFormat inserts them without digit
		// grouping; maxDetailLevel is fixed in the query.
		String url = MessageFormat
				.format("/ProductFamilies/1783df88-0897-4ade-9ae6-fa5c57274d65/Products?maxDetailLevel=999&start={0}&count={1}",
						String.valueOf(start), String.valueOf(count));
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String text) throws ParseException {

		ArrayList<Event> eventList = new ArrayList<Event>();
		JSONArray objNewsArray = JsonUtility.parseToJsonArray(text);

		// 遍历获得所有活动信息
		for (int i = 0; i < objNewsArray.length(); i++) {
			JSONObject newsJson = (JSONObject) objNewsArray.opt(i);
			Guid activitiesId = Guid.parse(newsJson.optString("Id"));

			JSONArray propertiesArray = newsJson.optJSONArray("Properties");
			// Defaults for a product that lacks a property: null for name and code, and Guid.empty
			// for each image.
			String activitiesName = null;
			String activitiesCode = null;
			Guid activitiesBigImage = Guid.empty;
			Guid activitiesSmailImage = Guid.empty;
			Guid activitiesBackgroundImage = Guid.empty;
			// 遍历获得该活动的各属性
			for (int j = 0; j < propertiesArray.length(); j++) {
				JSONObject propertiesObj = propertiesArray.optJSONObject(j);
				Guid propertyId = Guid.parse(propertiesObj
						.optString("PropertyId"));

				// The checks are separate ifs, not else-if, so a property listed twice overwrites
				// the earlier value and the last one wins.
				if (propertyId.equals(activitiesNameId)) {
					activitiesName = propertiesObj.optString("StringValue");
				}

				if (propertyId.equals(activitiesCodeId)) {
					activitiesCode = propertiesObj.optString("StringValue");
				}

				if (propertyId.equals(activitiesBigImageId)) {
					activitiesBigImage = Guid.parse(propertiesObj
							.optString("StringValue"));
				}

				if (propertyId.equals(activitiesSmailImageId)) {
					activitiesSmailImage = Guid.parse(propertiesObj
							.optString("StringValue"));
				}

				if (propertyId.equals(activitiesBackgroundImageId)) {
					activitiesBackgroundImage = Guid.parse(propertiesObj
							.optString("StringValue"));
				}
			}

			// 存储活动的各属性信息
			Event event = new Event(activitiesName, activitiesCode,
					activitiesBigImage, activitiesSmailImage, activitiesId,
					activitiesBackgroundImage);
			// 所有活动信息以列表的形式存储
			eventList.add(event);
		}

		return eventList;

	}
}

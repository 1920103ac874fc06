/*
 * Requests one page of news across the whole fixed product family, with no category filter, and
 * maps each returned product's properties onto a News entity. deserializeResult matches each
 * property's PropertyId against the id constants to decide which field it fills. getOutput casts
 * the stored list back.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.text.TextUtils;

import com.ko.eandd.entities.News;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewsInvokeItem extends HttpInvokeItem {

	/**
	 * These property ids are compared to "PropertyId" by exact string equality. Each one selects
	 * the News field that property fills.
	 */
	private final String titleId = "1dfbca0d12c3420f948915d99e7b6090";
	private final String dateId = "363777bb7cff4f2daef0103a3eed58f5";
	private final String imageLiteId = "ec3dd69df3364ef3bd00543e07338626";
	private final String isTopId = "f8730597c2bb4aa3b2c5b41ef77920a9";
	private final String describeId = "152232ed7c2146eea6bc0d38921036f5";
	private final String imageId = "5c556b2637734c96b497b7867b128742";
	private final String imagesId = "f2ae1c4a103b4417bcd2776ca083e5c3";
	private final String vedioId = "470682a5022045bb9ca5935a551ef522";

	@SuppressWarnings("unchecked")
	public ArrayList<News> getOutput() {
		return (ArrayList<News>) getResultObject();
	}

	public GetNewsInvokeItem(int start) {
		// Only the start offset varies. The page size is fixed at 10 and the order is newest
		// first. start is converted with String.valueOf so MessageFormat does not insert grouping
		// separators into large numbers.
		String relativeUrl = "/ProductFamilies/24cfe730-89f5-4c51-93ba-068757aba321/Products?maxDetailLevel=999&start={0}&count=10&sort=CreatedTimeDescending";
		relativeUrl = MessageFormat.format(relativeUrl, String.valueOf(start));
		setRelativeUrl(relativeUrl);

	}

	@Override
	protected Object deserializeResult(String responseBody)
			throws ParseException {

		ArrayList<News> newsList = new ArrayList<News>();
		JSONArray objNewsArray = JsonUtility.parseToJsonArray(responseBody);
		for (int i = 0; i < objNewsArray.length(); i++) {
			// The cast assumes every element of the top-level array is a JSON object.
			JSONObject item = (JSONObject) objNewsArray.opt(i);
			// Properties 是JSONArray
			JSONArray properties = item.optJSONArray("Properties");
			// 新闻表所有值
			long date = 0;
			// Fields with no matching property keep these defaults: date 0, null strings,
			// Guid.empty images, an empty image list and isTop false.
			String title = null;
			String describe = null;
			String vedioUrl = null;
			Guid imageLiteGuid = Guid.empty;
			Guid imageGuid = Guid.empty;
			ArrayList<Guid> imagesGuidList = new ArrayList<Guid>();
			boolean isTop = false;

			for (int j = 0; j < properties.length(); j++) {
				JSONObject propertyJson = properties.optJSONObject(j);
				String propertyId = propertyJson.optString("PropertyId");
				String stringValue = propertyJson.optString("StringValue");

				// Date and isTop are read from "Int64Value" regardless of StringValue, which is
				// why they sit outside the empty-string check.
				if (propertyId.equals(dateId)) {
					date = propertyJson.optLong("Int64Value");
				}
				if (propertyId.equals(isTopId)) {
					// Only a value of exactly 1 sets isTop. Any other number, or a missing value
					// read as 0, clears it.
					if (1 == propertyJson.optInt("Int64Value")) {
						isTop = true;
					} else {
						isTop = false;
					}
				}
				// Properties whose StringValue is missing or "" are ignored here.
				if (!TextUtils.isEmpty(stringValue)) {
					if (propertyId.equals(titleId)) {
						title = stringValue;
					} else if (propertyId.equals(imageLiteId)) {
						imageLiteGuid = Guid.parse(stringValue);
					} else if (propertyId.equals(describeId)) {
						describe = stringValue;
					} else if (propertyId.equals(imageId)) {
						imageGuid = Guid.parse(stringValue);
					} else if (propertyId.equals(imagesId)) {
						// ArrayList 里面 有多个Guid的时候，需要用JSONArray解析
						JSONArray imageIdsArray = JsonUtility
								.parseToJsonArray(stringValue);
						// The images StringValue holds JSON array text. Every entry is parsed as a
						// Guid and added in order.
						for (int m = 0; m < imageIdsArray.length(); m++) {
							Guid imagesGuid = Guid.parse(imageIdsArray
									.optString(m));
							imagesGuidList.add(imagesGuid);
						}

					} else if (propertyId.equals(vedioId)) {
						vedioUrl = stringValue;
					}
				}
			}
			// One News per item, appended in response order.
			News news = new News(title, date, imageLiteGuid, isTop, describe,
					imageGuid, imagesGuidList, vedioUrl);
			newsList.add(news);

		}

		return newsList;
	}

}

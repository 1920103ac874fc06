/*
 * Requests one page of news items from a fixed product family and turns each one into a News
 * entity. The category comes from the menu view id passed to the constructor. Each item's
 * "Properties" array is scanned, and every value is matched to a News field by comparing its
 * PropertyId with the id constants held as fields. getOutput casts the stored result back to the
 * list that deserializeResult builds.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.text.TextUtils;

import com.ko.eandd.R;
import com.ko.eandd.entities.News;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewsCategoryInvokeItem extends HttpInvokeItem {

	/**
	 * These property ids decide which News field a property fills. They are compared to
	 * "PropertyId" by exact string equality, so their case and format must match the server's.
	 */
	private final String titleId = "1dfbca0d12c3420f948915d99e7b6090";
	private final String dateId = "363777bb7cff4f2daef0103a3eed58f5";
	private final String imageLiteId = "ec3dd69df3364ef3bd00543e07338626";
	private final String isTopId = "f8730597c2bb4aa3b2c5b41ef77920a9";
	private final String describeId = "152232ed7c2146eea6bc0d38921036f5";
	private final String imageId = "5c556b2637734c96b497b7867b128742";
	private final String imagesId = "f2ae1c4a103b4417bcd2776ca083e5c3";
	private final String vedioId = "470682a5022045bb9ca5935a551ef522";
	// 总部新闻 的Category Id
	private final String HQNewsId = "66e5dab792e94c95869f30b9da9d4ce8";
	// 瓶装新闻 的Category Id
	private final String bottlerId = "f54e1417d25742a888fe072552bc2800";

	@SuppressWarnings("unchecked")
	public ArrayList<News> getOutput() {
		return (ArrayList<News>) getResultObject();
	}

	public GetNewsCategoryInvokeItem(int menuId, int start) {
		// Placeholder {0} takes the category id and {1} the start offset. Each page holds at most
		// 10 items, newest first. start is passed as a String so MessageFormat does not group the
		// digits, which would turn 1000 into "1,000".
		String relativeUrl = "/ProductFamilies/24cfe730-89f5-4c51-93ba-068757aba321/Categories/{0}/Products?propertyMaxDetailLevel=999&start={1}&count=10&sort=CreatedTimeDescending";
		// Only the head-office text view selects the head-office category. Any other menu id,
		// including an unexpected one, falls through to the bottler category.
		if (menuId == R.id.head_office_text_view) {
			relativeUrl = MessageFormat.format(relativeUrl,
					HQNewsId, String.valueOf(start));
		} else {
			relativeUrl = MessageFormat.format(relativeUrl,
					bottlerId, String.valueOf(start));
		}
		setRelativeUrl(relativeUrl);

	}

	@Override
	protected Object deserializeResult(String responseBody)
			throws ParseException {

		ArrayList<News> newsList = new ArrayList<News>();
		JSONArray objNewsArray = JsonUtility.parseToJsonArray(responseBody);
		for (int i = 0; i < objNewsArray.length(); i++) {
			// The cast assumes every array element is a JSON object.
			JSONObject item = (JSONObject) objNewsArray.opt(i);
			// Properties 是JSONArray
			JSONArray properties = item.optJSONArray("Properties");
			// 新闻表所有值
			long date = 0;
			// These defaults are kept when a property is absent: date 0, null text fields,
			// Guid.empty for both images, an empty image list, and isTop false.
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

				// Date and isTop come from "Int64Value", so they are checked before the non-empty
				// StringValue filter below.
				if (propertyId.equals(dateId)) {
					date = propertyJson.optLong("Int64Value");
				}
				if (propertyId.equals(isTopId)) {
					// Only a value of exactly 1 marks the item as top. If isTop appears more than
					// once, the last occurrence wins.
					if (1 == propertyJson.optInt("Int64Value")) {
						isTop = true;
					} else {
						isTop = false;
					}
				}
				// optString returns "" for a missing StringValue. Empty values are skipped here,
				// so those fields keep their defaults.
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
						// For the images property, StringValue is itself JSON array text of GUID
						// strings. Each one is parsed and appended in array order.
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
			// Exactly one News is built per response item, so the list keeps the server's order.
			News news = new News(title, date, imageLiteGuid, isTop, describe,
					imageGuid, imagesGuidList, vedioUrl);
			newsList.add(news);

		}

		return newsList;
	}

}

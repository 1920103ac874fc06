/*
 * Builds a POST that asks for one page of products in a product family and category, filtered by
 * property values and relations, and turns the JSON reply into a list of Story objects. The
 * constructor sets the URL, the method and a body made by createRequestBodyJson, which first
 * groups the filter inputs by id. deserializeResult reads each product's property entries and
 * fills Story fields by comparing each entry's PropertyId with the fixed id strings held in this
 * class's fields.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.JsonWriter;
import android.text.TextUtils;

import com.ko.eandd.entities.FilterProperty;
import com.ko.eandd.entities.FilterRelation;
import com.ko.eandd.entities.ProductPropertyValue;
import com.ko.eandd.entities.Relation;
import com.ko.eandd.entities.Story;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostFilteredProductsInvokeItem extends HttpInvokeItem {
	@SuppressWarnings("unchecked")
	public ArrayList<Story> getOutput() {
		// The cast holds once a result exists, because deserializeResult returns an ArrayList of
		// Story in every case.
		return (ArrayList<Story>) getResultObject();
	}

	/**
	 * These ids are matched by exact string equality against each reply entry's PropertyId, so
	 * their letter case and format must match the reply's exactly.
	 */
	private final String nameId = "ee862052321d4a8e900ec356db2ef73e";
	private final String headImageId = "903e191f2a6b4e58ad3218955bc25a65";
	private final String dateId = "090140d1dfb44a81a40226a20d900f65";
	private final String imagesId = "ead58b2256d44d96b9399389d3520dc3";
	private final String performanceDescribeId = "38ae18b6a3104e1abe021884447e1e4a";
	private final String experienceId = "9f28032af8ec4a85a7704e718ce09e50";
	private final String bottlerNameId = "685a397065e84aafb483c53e3f1d5a6c";
	private final String BottlingGroupId = "916dc8ceda364ea0af3517e66352562e";
	private final String jobId = "38cd173ca48b4a71978d250bad55d289";
	private final String workYearsId = "62d32adb6f03425f8890514ec95838d8";
	private final String videoId = "23464a5faa654c998a2bfc3ba28b9e12";

	private final String videoImageId = "fb76afd1c3814054ae85aa6751cfce07";

	public PostFilteredProductsInvokeItem(Guid productFamilyId,
			Guid categoriesId, int propertyMaxDetailLevel, int start,
			ArrayList<ProductPropertyValue> propertyValues,
			ArrayList<Relation> relations) {
		// Only the two ids, maxDetailLevel and start vary per call; the page size of 10 and the
		// newest-first sort are fixed in the query string.
		String url = "ProductFamilies/{0}/Categories/{1}/Products?maxDetailLevel={2}&start={3}&count=10&sort=CreatedTimeDescending";
		// The numbers are turned into strings first because MessageFormat would otherwise format
		// them with grouping separators, e.g. start 1000 would become "1,000" in the URL.
		url = MessageFormat.format(url, productFamilyId.toString(),
				categoriesId.toString(), String.valueOf(propertyMaxDetailLevel),
				String.valueOf(start));
		this.setMethod("POST");
		this.setRelativeUrl(url);
		this.setRequestBody(createRequestBodyJson(propertyValues, relations));
	}

	/**
	 * Merges inputs that share an id into one filter entry, e.g. values (P1,"a",0), (P1,"b",5),
	 * (P2,null,7) become P1 with strings [a,b] and longs [0,5], plus P2 with strings [] and longs
	 * [7]; null lists give {"PropertyFilters":[],"RelationFilters":[]}.
	 */
	private String createRequestBodyJson(
			ArrayList<ProductPropertyValue> propertyValues,
			ArrayList<Relation> relations) {
		// 按照pvId合并
		ArrayList<FilterProperty> filterPropertyList = new ArrayList<FilterProperty>();
		if (propertyValues != null) {
			for (@SuppressWarnings("unused")
			ProductPropertyValue value : propertyValues) {
				// A new filter is added only when no existing filter has this PropertyId, so each
				// id appears in the list once and the first input with an id fixes its position.
				boolean noThis = true;
				for (FilterProperty prop : filterPropertyList) {
					if (prop.getPropertyId().equals(value.PropertyId)) {
						noThis = false;
						if (value.StringValue != null) {
							prop.addStringValue(value.StringValue);
						}
						// Int64Value is added for every input, whether or not a string value was
						// present.
						prop.addLongValue(value.Int64Value);
					}
				}
				if (noThis) {
					FilterProperty property = new FilterProperty(
							value.PropertyId);
					if (value.StringValue != null) {
						property.addStringValue(value.StringValue);
					}
					property.addLongValue(value.Int64Value);
					filterPropertyList.add(property);
				}
			}
		}
		ArrayList<FilterRelation> relationList = new ArrayList<FilterRelation>();
		if (relations != null) {
			for (@SuppressWarnings("unused")
			Relation relation : relations) {
				// Relations are grouped the same way, keyed by getValueId, so several relations
				// with one value id yield a single filter listing all their target product ids in
				// input order.
				boolean noThis = true;
				for (FilterRelation relationInList : relationList) {
					if (relationInList.getRelationId().equals(
							relation.getValueId())) {
						noThis = false;
						relationInList.addTargetProductId(relation
								.getTargetProductId());
					}
				}
				if (noThis) {
					FilterRelation filterRelation = new FilterRelation(
							relation.getValueId());
					filterRelation.addTargetProductId(relation
							.getTargetProductId());
					relationList.add(filterRelation);
				}
			}
		}
		// Writes PropertyFilters first and RelationFilters second, each as an array of objects;
		// every id is written through toStringN.
		JsonWriter json = new JsonWriter();
		json.beginObject();
		json.name("PropertyFilters");
		json.beginArray();
		for (FilterProperty f : filterPropertyList) {
			json.beginObject();
			json.name("PropertyId").value(f.getPropertyId().toStringN());
			json.name("StringValues");
			json.beginArray();
			for (String value : f.getStringValues()) {
				json.value(value);
			}
			json.endArray();
			json.name("Int64Values");
			json.beginArray();
			for (Long value : f.getLongValues()) {
				json.value(value);
			}
			json.endArray();
			json.endObject();
		}
		json.endArray();
		json.name("RelationFilters");
		json.beginArray();
		for (FilterRelation f : relationList) {
			json.beginObject();
			json.name("RelationId").value(f.getRelationId().toStringN());
			json.name("TargetProductIds");
			json.beginArray();
			for (Guid value : f.getTargetProductIds()) {
				json.value(value.toStringN());
			}
			json.endArray();
			json.endObject();
		}
		json.endArray();
		json.endObject();
		return json.close();
	}

	@Override
	protected Object deserializeResult(String result) throws ParseException {
		ArrayList<Story> returnStoryList = new ArrayList<Story>();
		JSONArray objNewsArray = JsonUtility.parseToJsonArray(result);
		for (int i = 0; i < objNewsArray.length(); i++) {
			JSONObject objNewsRoot = (JSONObject) objNewsArray.opt(i);
			JSONArray objProperties = objNewsRoot.optJSONArray("Properties");
			String id = objNewsRoot.optString("Id");
			// optInt yields 0 when Score0 is missing.
			int score = objNewsRoot.optInt("Score0");
			// Defaults hold when a property is absent: date 0, text fields null, lists empty.
			long date = 0;
			String name = null;
			String headImageGuid = null;
			String performanceDescribe = null;
			String experience = null;
			String bottlerName = null;
			String BottlingGroup = null;
			String job = null;
			String workYears = null;
			ArrayList<Guid> imagesIdList = new ArrayList<Guid>();
			ArrayList<String> videoIdList = new ArrayList<String>();
			ArrayList<Guid> videoImageIdList = new ArrayList<Guid>();
			for (int j = 0; j < objProperties.length(); j++) {
				JSONObject objProp = objProperties.optJSONObject(j);
				String propertyId = objProp.optString("PropertyId");

				// optString returns an empty string when StringValue is missing, so a property
				// that is present but has no text gives "" rather than null.
				String stringValue = objProp.optString("StringValue");
				// Unmatched ids are ignored; if an id repeats, the last one wins for single fields
				// while the list fields keep adding.
				if (propertyId.equals(nameId)) {
					name = stringValue;
				} else if (propertyId.equals(headImageId)) {
					headImageGuid = stringValue;
				} else if (propertyId.equals(dateId)) {
					// The date comes from Int64Value, not from the string value.
					date = objProp.optLong("Int64Value");
				} else if (propertyId.equals(imagesId)) {
					// The string value is itself a JSON array of GUID strings, and each one is
					// parsed into a Guid. An empty value is skipped and the list stays empty.
					if(!TextUtils.isEmpty(stringValue))
					{
						JSONArray imagesArray = JsonUtility
								.parseToJsonArray(stringValue);
						for (int k = 0; k < imagesArray.length(); k++) {
							Guid imagesGuid = Guid.parse(imagesArray.optString(k));
							imagesIdList.add(imagesGuid);
						}
					}
				} else if (propertyId.equals(performanceDescribeId)) {
					performanceDescribe = stringValue;
				} else if (propertyId.equals(experienceId)) {
					experience = stringValue;
				} else if (propertyId.equals(bottlerNameId)) {
					bottlerName = stringValue;
				} else if (propertyId.equals(BottlingGroupId)) {
					BottlingGroup = stringValue;
				} else if (propertyId.equals(jobId)) {
					job = stringValue;
				} else if (propertyId.equals(workYearsId)) {
					workYears = stringValue;
				} else if (propertyId.equals(videoId)) {
					if (!TextUtils.isEmpty(stringValue)) {
						// Splits on carriage return only, e.g. "v1\rv2" gives ["v1","v2"], while
						// "v1\r\nv2" gives "v1" and "\nv2" because nothing is trimmed.
						String[] videoId = stringValue.split("\r");
						for (String videoIdValue : videoId) {
							videoIdList.add(videoIdValue);
						}
					}
				} else if (propertyId.equals(videoImageId)) {
					// Same parsing as the images branch, but into videoImageIdList.
					if(!TextUtils.isEmpty(stringValue))
					{
						JSONArray imagesArray = JsonUtility
								.parseToJsonArray(stringValue);
						for (int k = 0; k < imagesArray.length(); k++) {
							Guid imagesGuid = Guid.parse(imagesArray.optString(k));
							videoImageIdList.add(imagesGuid);
						}
					}
				}
			}
			// The argument order must follow the Story constructor's parameter order; the three
			// lists are passed as they are.
			returnStoryList.add(new Story(id, name, headImageGuid, date, score,
					imagesIdList, performanceDescribe, experience, bottlerName,
					BottlingGroup, job, workYears, videoIdList, videoImageIdList));
		}
		return returnStoryList;
	}

}

/*
 * Fetches one page of the AtAccountBlogs list for an account and parses each element into
 * Activities through ActivitiesJsonParser, keeping response order.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.Activities;
import com.ko.eandd.utilities.ActivitiesJsonParser;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetActivitiesAtAccountInvokeItem extends HttpInvokeItem {

	public ArrayList<Activities> getOutput() {
		return (ArrayList<Activities>) getResultObject();
	}

	public GetActivitiesAtAccountInvokeItem(String accountId, int start,
			int count) {
		super();
		// String.valueOf keeps MessageFormat from grouping digits, so start 1000 becomes
		// start=1000 rather than start=1,000.
		String url = MessageFormat.format(
				"Blogs/Accounts/{0}/AtAccountBlogs?start={1}&count={2}",
				accountId, String.valueOf(start), String.valueOf(count));
		setRelativeUrl(url);
	}

	@Override
	protected Object deserializeResult(String text) throws ParseException {

		ArrayList<Activities> blogs = new ArrayList<Activities>();
		JSONArray jsonArray = JsonUtility.parseToJsonArray(text);
		for (int i = 0; i < jsonArray.length(); i++) {
			// A non-object element makes this cast throw ClassCastException, and an empty array
			// yields an empty list.
			JSONObject activitiesJson = (JSONObject) jsonArray.opt(i);
			blogs.add(ActivitiesJsonParser.optActivities(activitiesJson));
		}

		return blogs;

	}

}

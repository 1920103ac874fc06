/*
 * Fetches one page of posts for an account from either the BlogsForIndex list or the IdolsBlogs
 * list, chosen by isAll, and parses each array element into Activities with EventJsonParser.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.Activities;
import com.ko.eandd.utilities.EventJsonParser;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetActivitiesAllInvokeItem extends HttpInvokeItem {
	public ArrayList<Activities> getOutput() {
		return (ArrayList<Activities>) getResultObject();
	}

	public GetActivitiesAllInvokeItem(String accountId, int start,
			int count,boolean isAll) {
		super();
		String url;
		// 分页参数以纯数字传入，避免千位分隔符
		if(isAll){
			// Both branches share the same start and count paging, so only the path segment
			// differs between the two lists.
			url = MessageFormat
					.format("Blogs/Accounts/{0}/BlogsForIndex?start={1}&count={2}",
							accountId, String.valueOf(start), String.valueOf(count));
		}else {
			url = MessageFormat
					.format("Blogs/Accounts/{0}/IdolsBlogs?start={1}&count={2}",
							accountId, String.valueOf(start), String.valueOf(count));
		}
		
		setRelativeUrl(url);

	}

	@Override
	protected Object deserializeResult(String text) throws ParseException {

		ArrayList<Activities> blogs = new ArrayList<Activities>();
		JSONArray jsonArray = JsonUtility.parseToJsonArray(text);
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is cast to JSONObject, so a non-object element throws
			// ClassCastException; the result keeps the order of the response array.
			JSONObject activitiesJson = (JSONObject) jsonArray.opt(i);
			blogs.add(EventJsonParser.optActivities(activitiesJson));
		}

		return blogs;

	}

}

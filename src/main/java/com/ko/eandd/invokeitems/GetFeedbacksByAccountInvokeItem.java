/*
 * Fetches one account's feedback entries from a fixed feedback family within a last-modified date
 * window, and turns each one into a GiftHistory. The constructor converts both local date strings
 * to UTC, formats them, URL-encodes them and puts them in the query. deserializeResult maps each
 * array element through deserializeFeedback. That method reads the gift name, count and cost out
 * of the lines of the Content text.
 */
package com.ko.eandd.invokeitems;

import android.common.DateTimeUtility;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.GiftHistory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Purpose:获取account的礼品兑换记录.
 */
public class GetFeedbacksByAccountInvokeItem extends HttpInvokeItem 
{
	public ArrayList<GiftHistory> getOutput() { return (ArrayList<GiftHistory>)getResultObject(); }
	public GetFeedbacksByAccountInvokeItem(String lastModifiedDateFrom, String lastModifiedDateTo, String accountId)
	{
		// Only the first 100 entries are requested (start=0, count=100).
		String relativeUrl = "FeedbackFamilies/3ab09e8c-6d50-4eca-bd3d-a7b8df816d4b/Accounts/{0}/Feedbacks?start=0&count=100&lastModifiedDateFrom={1}&lastModifiedDateTo={2}";
		try {
			try {
				// For each bound, the string is parsed as a date, shifted from local time to UTC,
				// formatted back to text and encoded as UTF-8, so spaces and colons survive in the
				// query. accountId goes into {0} unencoded.
				relativeUrl = MessageFormat.format(relativeUrl,accountId,URLEncoder.encode(DateTimeUtility.getDateTimeString(DateTimeUtility.convertLocalToUtc(DateTimeUtility.covertStringToDate(lastModifiedDateFrom))),"UTF-8"),URLEncoder.encode(DateTimeUtility.getDateTimeString(DateTimeUtility.convertLocalToUtc(DateTimeUtility.covertStringToDate(lastModifiedDateTo))),"UTF-8"));
				// This line runs only when both dates convert. On a ParseException or
				// UnsupportedEncodingException the stack trace is printed and this constructor
				// sets no URL.
				setRelativeUrl(relativeUrl);
			} catch (ParseException e) { e.printStackTrace(); }
		} catch (UnsupportedEncodingException e) { e.printStackTrace(); }
	}
	@Override
	protected Object deserializeResult(String resultStr) throws ParseException 
	{
		JSONArray json = JsonUtility.parseToJsonArray(resultStr);
		ArrayList<GiftHistory> feedbacks = new ArrayList<GiftHistory>();
		
		for (int i = 0; i < json.length(); i++)
		{
			JSONObject jsonItem = json.optJSONObject(i);
			feedbacks.add(deserializeFeedback(jsonItem));
		}
		return feedbacks;
	}
	
	public GiftHistory deserializeFeedback(JSONObject json)
	{
		GiftHistory feedback = new GiftHistory();
		feedback.content = json.optString("Content");
		feedback.state = json.optLong("State");
		
		String[] contentArray = feedback.content.split("\r\n");
		// Takes only the text between the first and second colon, with spaces kept, so "Name: Cup"
		// gives " Cup".
		feedback.giftName = contentArray[0].split(":")[1].toString();
		// All spaces are removed before parseInt, so " 150" parses to 150.
		feedback.giftCost = Integer.parseInt(contentArray[2].split(":")[1].replaceAll(" ", ""));
		feedback.giftCount = Integer.parseInt(contentArray[1].split(":")[1].replaceAll(" ", ""));
		// The raw LastModifiedDate string is kept without conversion.
		feedback.giftDate = json.optString("LastModifiedDate");
		return feedback;
	}
}

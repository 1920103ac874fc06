/*
 * Builds the request for one account's point total over a date range and reads a single number
 * from the reply. The constructor sets the relative URL, deserializeResult turns the JSON body
 * into an Integer, and getOutput casts the stored result back to that Integer.
 */
package com.ko.eandd.invokeitems;

import android.common.DateTimeUtility;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import java.text.MessageFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class GetMyPointsInvokeItem extends HttpInvokeItem {

	public Integer getOutput() {
		return (Integer) getResultObject();
	}

	public GetMyPointsInvokeItem(String accountId, String fromDatetime,
			String toDatetime) {
		// The change-type filter is written already URL-encoded. Each date is parsed, converted
		// from local time to UTC, formatted, and then cut to its first 10 characters before it
		// goes into the query.
		String relativeUrlformat = "Accounts/{0}/Points?pointChangeTypeCombination=10%7C100&fromDatetime={1}&toDatetime={2}";
		try {
			String relativeUrl = MessageFormat.format(
					relativeUrlformat,
					accountId,
					DateTimeUtility
							.getDateTimeString(
									DateTimeUtility
											.convertLocalToUtc(DateTimeUtility
													.covertStringToDate(fromDatetime)))
							.substring(0, 10),
					DateTimeUtility
							.getDateTimeString(
									DateTimeUtility
											.convertLocalToUtc(DateTimeUtility
													.covertStringToDate(toDatetime)))
							.substring(0, 10));
			setRelativeUrl(relativeUrl);
		} catch (ParseException e) {
			// If either date fails to parse, setRelativeUrl is never called. The error is only
			// printed.
			e.printStackTrace();
		}

	}

	@Override
	protected Integer deserializeResult(String responseBody)
			throws ParseException {
		JSONObject pointsJsonObject = JsonUtility
				.parseToJsonObject(responseBody);
		// optInt returns 0 when "Points" is missing or not numeric.
		return pointsJsonObject.optInt("Points");
	}

}

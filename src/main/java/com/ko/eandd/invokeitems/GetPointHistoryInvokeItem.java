/*
 * Requests the point changes of one account between two local date-times and turns the reply into
 * a PointHistoryResult. That result pairs a "has more" flag with the list of PointHistory entries.
 * The constructor builds the URL, deserializeResult parses the body, and getOutput casts the
 * stored result.
 */
package com.ko.eandd.invokeitems;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.PointHistory;
import com.ko.eandd.entities.PointHistoryResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPointHistoryInvokeItem extends HttpInvokeItem {

	public GetPointHistoryInvokeItem(String fromDate, String toDate,
			String accountId) {
		String relativeUrlformat = "Accounts/{0}/AccountPointsChanges?fromDateTime={1}&toDateTime={2}";

		try {
			// Each date is parsed, converted from local time to UTC and formatted as a full
			// date-time string. It is then URL-encoded as UTF-8, because it goes into the query
			// whole rather than truncated.
			String fromDatetime = URLEncoder.encode(DateTimeUtility
					.getDateTimeString(DateTimeUtility
							.convertLocalToUtc(DateTimeUtility
									.covertStringToDate(fromDate))), "UTF-8");
			String toDatetime = URLEncoder.encode(DateTimeUtility
					.getDateTimeString(DateTimeUtility
							.convertLocalToUtc(DateTimeUtility
									.covertStringToDate(toDate))), "UTF-8");
			String relativeUrl = MessageFormat.format(relativeUrlformat,
					accountId, fromDatetime, toDatetime);
			setRelativeUrl(relativeUrl);
		} catch (ParseException e) {
			// On a parse or encoding error the relative URL is left unset and the error is only
			// printed.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected Object deserializeResult(String responseBody)
			throws ParseException {
		ArrayList<PointHistory> pointsHistory = new ArrayList<PointHistory>();
		JSONObject pointsHistoryJsonObject = JsonUtility
				.parseToJsonObject(responseBody);
		// optBoolean gives false when "HasMore" is absent.
		boolean hasMore = pointsHistoryJsonObject.optBoolean("HasMore");
		JSONArray pointsHistoryJsonArray = pointsHistoryJsonObject
				.optJSONArray("AccountPointsChanges");
		for (int i = 0; i < pointsHistoryJsonArray.length(); i++) {
			JSONObject pointHistoryJsonObject = pointsHistoryJsonArray
					.optJSONObject(i);
			// "Id" and "OtherAccountId" are parsed as Guids from their string form.
			Guid id = Guid.parse(pointHistoryJsonObject.optString("Id"));
			int changeType = pointHistoryJsonObject.optInt("ChangeType");
			String changeReason = pointHistoryJsonObject
					.optString("ChangeReason");
			Guid otherId = Guid.parse(pointHistoryJsonObject
					.optString("OtherAccountId"));
			int beforePoint = pointHistoryJsonObject
					.optInt("PointsBeforeChange");
			int afterPoint = pointHistoryJsonObject.optInt("PointsAfterChange");
			// CreatedDate is kept as the raw string from the reply and is not converted to a date.
			String createDate = pointHistoryJsonObject.optString("CreatedDate");
			PointHistory point = new PointHistory(id, changeType, changeReason,
					beforePoint, afterPoint, createDate, otherId);
			pointsHistory.add(point);
		}

		// The result holds the entries in reply order, together with the flag read above.
		PointHistoryResult result = new PointHistoryResult(hasMore,
				pointsHistory);
		return result;
	}

	public PointHistoryResult getOutput() {
		return (PointHistoryResult) getResultObject();
	}
}

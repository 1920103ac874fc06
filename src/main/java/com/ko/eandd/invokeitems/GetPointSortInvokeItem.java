/*
 * Requests a ranking of accounts by points within a time window and maps each entry to a
 * PointSortResult. Each PointSortResult pairs the point total with a UserAccount built from the
 * nested "Account" object. The constructor passes every query value through Urlformat, which
 * URL-encodes the values before substituting them. getOutput casts the stored list back.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.PointSortResult;
import com.ko.eandd.entities.UserAccount;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPointSortInvokeItem extends HttpInvokeItem {
	@SuppressWarnings("unchecked")
	public ArrayList<PointSortResult> getOutput() {
		return (ArrayList<PointSortResult>) getResultObject();
	}

	public GetPointSortInvokeItem(int count, String fromTime, String toTime) {
		String relativeUrl = "AccountsByPoints?count={0}&sort=PointsDescending&fromDateTime={1}&toDateTime={2}&pointChangeTypeCombination={3}";
		// The four values fill {0} to {3}. The "|" in "10|100" is encoded by Urlformat to "%7C".
		// fromTime and toTime are inserted as given, with no UTC conversion.
		relativeUrl = Urlformat(relativeUrl, count, fromTime, toTime,
				"10|100");
		setRelativeUrl(relativeUrl);
	}

	/**
	 * Each argument's toString() is URL-encoded as UTF-8 before MessageFormat runs. Because only
	 * Strings reach MessageFormat, a count of 1000 becomes "1000" and not the locale-grouped
	 * "1,000".
	 */
	public static String Urlformat(String url, Object... objects) {
		String[] s1 = new String[objects.length];
		try {
			for (int i = 0; i < s1.length; i++) {
				s1[i] = URLEncoder.encode(objects[i].toString(),
						"UTF-8");
			}
		} catch (UnsupportedEncodingException ex) {
		}
		return MessageFormat.format(url, s1);
	}

	@Override
	protected Object deserializeResult(String responseBody)
			throws ParseException {
		ArrayList<PointSortResult> pointsRanksList = new ArrayList<PointSortResult>();
		JSONArray pointsRanksJsonArray = JsonUtility
				.parseToJsonArray(responseBody);
		for (int i = 0; i < pointsRanksJsonArray.length(); i++) {
			JSONObject pointsRanksJsonObject = pointsRanksJsonArray
					.optJSONObject(i);
			// optInt returns 0 when "Points" is absent.
			int point = pointsRanksJsonObject.optInt("Points");
			JSONObject userAccountJsonObject = pointsRanksJsonObject
					.optJSONObject("Account");
			String fullName = userAccountJsonObject.optString("FullName");
			String portrait = userAccountJsonObject.optString("Portrait");
			// The account fields come from the generic "CustomString0" to "CustomString4" slots,
			// in the mapping shown by the variables they are stored in.
			String enNmae = userAccountJsonObject.optString("CustomString0");
			int sex = userAccountJsonObject.optInt("Gender");
			String phone = userAccountJsonObject.optString("Phone");
			String email = userAccountJsonObject.optString("Email");
			String introduction = userAccountJsonObject
					.optString("CustomString1");
			String departmentName = userAccountJsonObject
					.optString("CustomString2");
			String bottlerName = userAccountJsonObject.optString("CustomString3");
			String position = userAccountJsonObject.optString("CustomString4");
			// The UserAccount constructor takes these values in a different order from the order
			// they are read. Keep the argument positions aligned when editing.
			PointSortResult userAccount = new PointSortResult(point,
					new UserAccount(fullName, enNmae, introduction, portrait,
							phone, departmentName, email, position, bottlerName,
							sex));
			pointsRanksList.add(userAccount);
		}

		return pointsRanksList;

	}

}

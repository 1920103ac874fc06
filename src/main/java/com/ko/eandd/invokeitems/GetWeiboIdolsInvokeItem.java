/*
 * Requests one page of the accounts a given account follows and maps each element's nested Account
 * object, plus its IsBothFollower flag, into an Idol. The constructor sets the paged URL,
 * deserializeResult builds the list once the base class has the response text, and getOutput casts
 * the stored result back.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.Idol;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeiboIdolsInvokeItem extends HttpInvokeItem {

	@SuppressWarnings("unchecked")
	public ArrayList<Idol> getOutput(){
		return (ArrayList<Idol>)getResultObject();
	}
	
	public GetWeiboIdolsInvokeItem(String Id, int start, int count){
		String relativeUrl = "Followers/{0}/Idols?start={1}&count={2}";
		// String.valueOf keeps MessageFormat from formatting the numbers with grouping separators.
		relativeUrl = MessageFormat.format(relativeUrl, Id, String.valueOf(start), String.valueOf(count));
		super.setRelativeUrl(relativeUrl);
	}
	
	@Override
	protected Object deserializeResult(String text) throws ParseException {
		ArrayList<Idol> userlist = new ArrayList<Idol>();
		JSONArray JsonAry = JsonUtility.parseToJsonArray(text);
		//解析
		if (JsonAry != null) {// 解析
			
			for (int i = 0; i < JsonAry.length(); i++) {
				JSONObject jsonIdol = JsonAry.optJSONObject(i);
				JSONObject account = jsonIdol.optJSONObject("Account");
				// Idol takes the name before the portrait, the reverse of the Fans constructor; a
				// missing key gives an empty string and a missing flag gives false.
				userlist.add(new Idol(
						Guid.parse(account.optString("Id")),
						account.optString("FullName"), 
						Guid.parse(account.optString("Portrait")), 
						account.optString("CustomString2"), 
						account.optString("CustomString3"),
						account.optString("CustomString5"),
						jsonIdol.optBoolean("IsBothFollower")
						));
			}
			return userlist;
		} else {// 没有数据
			return userlist;
		}
	}
}

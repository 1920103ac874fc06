/*
 * Requests one page of an account's followers and turns the JSON array reply into a list of Fans.
 * The constructor fixes the relative URL, the base class runs the request, deserializeResult
 * builds the list from the returned text, and getOutput casts the stored result back to that list
 * type.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.Fans;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeiboFansInvokeItem extends HttpInvokeItem {	
	@SuppressWarnings("unchecked")
	public ArrayList<Fans> getOutput(){
		return (ArrayList<Fans>)getResultObject();
	}
	
	public GetWeiboFansInvokeItem(String Id, int Start ,int Count){
		String Url = "Followers/{0}/Followers?start={1}&count={2}";
		// The ints go in as strings so MessageFormat adds no locale grouping; a start of 1000
		// stays 1000 rather than 1,000.
		Url = MessageFormat.format(Url, Id, String.valueOf(Start), String.valueOf(Count));
		super.setRelativeUrl(Url);
	}
	@Override
	protected Object deserializeResult(String text) throws ParseException {
		ArrayList<Fans> fans = new ArrayList<Fans>();
		JSONArray JsonAry = JsonUtility.parseToJsonArray(text);
		//解析
		if (JsonAry != null) {// 解析
			
			for (int i = 0; i < JsonAry.length(); i++) {
				JSONObject fan = JsonAry.optJSONObject(i);
				JSONObject account = fan.optJSONObject("Account");
				fans.add(new Fans(
						Guid.parse(account.optString("Id")),
						Guid.parse(account.optString("Portrait")), 
						account.optString("FullName"),
						account.optString("CustomString2"),
						account.optString("CustomString3"),
						account.optString("CustomString5"),
						fan.optBoolean("IsBothFollower")
						));
			}
			return fans;
		} else {// 没有数据
			return fans;
		}
	}

}

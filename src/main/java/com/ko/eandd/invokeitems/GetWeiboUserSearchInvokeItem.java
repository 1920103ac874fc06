/*
 * Searches users by name and maps each element of the reply array, a flat user object with no
 * Account wrapper, into a user entity. The constructor puts the name into the path,
 * deserializeResult builds the list, and getOutput casts it back.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.WeiboUser;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeiboUserSearchInvokeItem extends HttpInvokeItem {

	@SuppressWarnings("unchecked")
	public ArrayList<WeiboUser> getOutput(){
		return (ArrayList<WeiboUser>)getResultObject();
	}
	
	public GetWeiboUserSearchInvokeItem(String userName){
		String Url = "Followers/{0}/Search";
		Url = MessageFormat.format(Url, userName);
		super.setRelativeUrl(Url);
	}
	@Override
	protected Object deserializeResult(String text) throws ParseException {
		ArrayList<WeiboUser> usersSearched = new ArrayList<WeiboUser>();
		JSONArray JsonAry = JsonUtility.parseToJsonArray(text);
			//解析
			if (JsonAry != null) {// 解析
				JSONObject userJson;
				for (int i = 0; i < JsonAry.length(); i++) {
					userJson = JsonAry.optJSONObject(i);
					// Only Id is parsed to Guid; Portrait stays a string, and CustomString3 is
					// passed before CustomString2 and CustomString1 to follow the constructor's
					// order.
					usersSearched.add(new WeiboUser(
									Guid.parse(userJson.optString("Id")),
									userJson.optString("FullName"), 
									userJson.optString("Portrait"), 
									userJson.optString("CustomString3"),
									userJson.optString("CustomString2"), 
									userJson.optString("CustomString1"), 
									userJson.optString("Gender"),
									userJson.optString("CustomString5")
									));
				}
			return usersSearched;
			} else {// 没有数据
				return usersSearched;
			}
	}
}

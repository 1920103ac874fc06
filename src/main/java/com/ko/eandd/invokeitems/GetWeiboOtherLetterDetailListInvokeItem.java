/*
 * Fetches the letters received after a given letter id between two accounts and builds the same
 * letter entities as the paged detail request. The constructor stores senderId and sets the URL;
 * deserializeResult passes that id to each letter.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.WeiboLetter;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeiboOtherLetterDetailListInvokeItem extends HttpInvokeItem {
	/**
	 * Holds the constructor's senderId, not its accountId parameter.
	 */
	private String accountId;

	@SuppressWarnings("unchecked")
	public ArrayList<WeiboLetter> getOutput(){
		return (ArrayList<WeiboLetter>)getResultObject();
	}

	public GetWeiboOtherLetterDetailListInvokeItem(String accountId,
			Guid lastId, String senderId) {

		String Url = "Letters/Accounts/{0}/Accounts/{1}/ReceiveNewLetters?lastReceiveLetterId={2}";
		// Order matters: senderId fills {0}, accountId fills {1}, and lastId, a Guid, is written
		// through its toString into the query.
		Url = MessageFormat.format(Url, senderId, accountId, lastId);
		// The accountId parameter shadows the field here, so this. is needed to reach it.
		this.accountId = senderId;

		super.setRelativeUrl(Url);
	}

	@Override
	protected Object deserializeResult(String text) throws ParseException {
		ArrayList<WeiboLetter> letterDetailList = new ArrayList<WeiboLetter>();
		JSONArray jsonAry = JsonUtility.parseToJsonArray(text);
		JSONObject letter;
		for(int i = 0 ; i< jsonAry.length() ; i++){
			letter = jsonAry.optJSONObject(i);
			String id = letter.optString("Id");
			String senderId = letter.optString("SenderId");
			String receiverId = letter.optString("ReceiverId");
			String message =letter.optString("Text");
			String time = letter.optString("CreatedDate");
			WeiboLetter addLetter = new WeiboLetter(id, message, Guid.parse(receiverId), Guid.parse(senderId), time,accountId);
			letterDetailList.add(addLetter);
		}
		return letterDetailList;
	}
}

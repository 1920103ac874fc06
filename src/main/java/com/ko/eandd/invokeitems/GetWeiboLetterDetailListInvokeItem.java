/*
 * Fetches one page of the letters between a sender and a receiver and turns each array element
 * into a letter entity. The sender id given to the constructor is kept and passed to every letter
 * that deserializeResult builds.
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

public class GetWeiboLetterDetailListInvokeItem extends HttpInvokeItem {
	/**
	 * Sender id from the constructor, passed as the last argument of each letter.
	 */
	private String accountId;

	public ArrayList<WeiboLetter> getOutput(){
		return (ArrayList<WeiboLetter>) getResultObject();
	}
	
	public GetWeiboLetterDetailListInvokeItem(String Receiver, int Start ,int Count, String senderId){
		String Url = "Letters/Sender/{0}/Receiver/{1}?start={2}&count={3}";
		 // The constructor takes the receiver first, but the URL puts senderId in {0} and the
		 // receiver in {1}.
		 Url = MessageFormat.format(Url,senderId, Receiver, String.valueOf(Start), String.valueOf(Count));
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
			// Only the sender and receiver ids are parsed to Guid; the letter id and date stay
			// strings.
			WeiboLetter addLetter = new WeiboLetter(id, message, Guid.parse(receiverId), Guid.parse(senderId), time,accountId);
			letterDetailList.add(addLetter);
		}
		return letterDetailList;
	}
}

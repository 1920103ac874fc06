/*
 * Fetches one page of an account's conversation summaries and builds a talk entity per element,
 * combining top-level ids, summary and last update date with the nested Sender and Receiver
 * objects' names and portraits. The account id given to the constructor is stored and attached to
 * every talk, and getOutput casts the stored list back.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.WeiboTalk;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeiboLetterSummaryListInvokeItem extends HttpInvokeItem {

	/**
	 * Account whose summaries are requested; copied into each talk.
	 */
	private String accountId;

	@SuppressWarnings("unchecked")
	public ArrayList<WeiboTalk> getOutput(){
		return (ArrayList<WeiboTalk>)getResultObject();
	}
	
	public GetWeiboLetterSummaryListInvokeItem(int Start , int Count,String acId){
		String Url = "Letters/Accounts/{0}/LetterSummaryList?start={1}&count={2}";
		
		// The account id fills {0} and start and count fill the query, with the ints converted
		// first so MessageFormat adds no grouping.
		Url = MessageFormat.format(Url, acId, String.valueOf(Start), String.valueOf(Count));
		this.accountId = acId;
		super.setRelativeUrl(Url);
	}
	@Override
	protected Object deserializeResult(String text) throws ParseException {
		ArrayList<WeiboTalk> SummaryList = new  ArrayList<WeiboTalk>();
		JSONArray jsonAry = JsonUtility.parseToJsonArray(text);
		JSONObject JsonTalk;
		for(int i = 0 ; i<jsonAry.length();i++){
			JsonTalk = jsonAry.optJSONObject(i);
			WeiboTalk addtalk;
			String talkId = JsonTalk.optString("Id");
			String senderId = JsonTalk.optString("SenderId");
			// Sender and Receiver are nested objects; their portraits are kept as strings while
			// the three ids are parsed to Guid.
			JSONObject senderUser = JsonTalk.optJSONObject("Sender");
			String senderName =senderUser.optString("FullName");
			String senderHeadId = senderUser.optString("Portrait");
			String receiverId =JsonTalk.optString("ReceiverId");
			JSONObject receiverUser = JsonTalk.optJSONObject("Receiver");
			String receiverName = receiverUser.optString("FullName");
			String receiverHeadId = receiverUser.optString("Portrait");
			String summary = JsonTalk.optString("Summary");
			String letterDate = JsonTalk.optString("LastUpdateDate");
			addtalk = new WeiboTalk(Guid.parse(talkId),summary, letterDate, Guid.parse(senderId), senderName, senderHeadId, Guid.parse(receiverId), receiverName, receiverHeadId,this.accountId);
			SummaryList.add(addtalk);
		}
		return SummaryList;
	}

}

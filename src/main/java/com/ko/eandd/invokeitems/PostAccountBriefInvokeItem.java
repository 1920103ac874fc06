/*
 * POSTs a new value for an account's CustomString1 field and returns the Code from the reply.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.JsonWriter;

import java.text.MessageFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class PostAccountBriefInvokeItem extends HttpInvokeItem {
	public int getOutput(){
		
		// Unboxes the stored Integer; a null result would throw NullPointerException.
		return (Integer)getResultObject();
	}
	public PostAccountBriefInvokeItem(String brief, String Id){
		String Url = "/Accounts/{0}/Update";
		Url = MessageFormat.format(Url, Id);
		super.setRelativeUrl(Url);
		super.setMethod("POST");
		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		writer.name("CustomString1").value(brief);
		writer.endObject();
		super.setRequestBody(writer.close());
	}
	@Override
	protected Integer deserializeResult(String text) throws ParseException {
		JSONObject json = JsonUtility.parseToJsonObject(text);
		// A missing or non-numeric Code yields 0.
		int code = json.optInt("Code");
		return code;
	}
	
}

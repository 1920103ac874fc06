/*
 * POSTs a new portrait id for an account and reads a Result flag and a Code number from the reply
 * into a small outputs object. The request body is a JSON object holding the single name Portrait.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.JsonWriter;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;

import org.json.JSONObject;

public class PlanetUpdateAccountActionInvokeItem extends HttpInvokeItem {
	public PlanetBrandSubscriptionsAddActionOutputs getOutput() {
		return (PlanetBrandSubscriptionsAddActionOutputs)getResultObject();
	}

	public PlanetUpdateAccountActionInvokeItem(String portraitId,String userId) {
		String url = "Accounts/{0}/Update";
		// Only the user id goes into the URL; the portrait travels in the body.
		url = MessageFormat.format(url, userId);
		super.setRelativeUrl(url);
		super.setMethod("POST");
		
		JsonWriter jWriter = new JsonWriter();
		try{
			jWriter.beginObject();
			jWriter.name("Portrait").value(portraitId);
			jWriter.endObject();
		}catch(IOException e){	
		}
		
		super.setRequestBody(jWriter.close());
	}

	protected Object deserializeResult(String text) throws ParseException {
		JSONObject json = JsonUtility.parseToJsonObject(text);
		PlanetBrandSubscriptionsAddActionOutputs Outputs = new PlanetBrandSubscriptionsAddActionOutputs();
		// optBoolean and optInt fall back to false and 0, so when Code is missing the parsed code
		// is 0, not the field's -1 default.
		Outputs.result	= json.optBoolean("Result");
		Outputs.code	= json.optInt("Code");
		
		return Outputs;
	}
	
	public class PlanetBrandSubscriptionsAddActionOutputs {
		public boolean result = false;
		public int code = -1;
	}
}

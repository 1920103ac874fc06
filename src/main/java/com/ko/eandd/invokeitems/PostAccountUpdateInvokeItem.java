/*
 * Sends an account's profile fields as one POST body to the account's Update URL and returns the
 * reply text unparsed.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonWriter;

import com.ko.AccountInfo;

import java.text.MessageFormat;
import java.text.ParseException;

public class PostAccountUpdateInvokeItem extends HttpInvokeItem {

	public String getOutput() {

		return (String) getResultObject();
	}

	public PostAccountUpdateInvokeItem(AccountInfo accountInfo) {
		String Url = "/Accounts/{0}/Update";
		// accountInfo and its getId() must be non-null, as the URL is built from them first.
		Url = MessageFormat.format(Url, accountInfo.getId().toString());
		super.setRelativeUrl(Url);
		super.setMethod("POST");
		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		writer.name("FullName").value(accountInfo.getChineseName());
		writer.name("Gender").value(accountInfo.getGender());
		writer.name("Phone").value(accountInfo.getPhone());
		writer.name("Email").value(accountInfo.getEmail());
		writer.name("CustomString0").value(accountInfo.getEnglishName());
		writer.name("CustomString3").value(accountInfo.getBottler().getBottlerName());
		// CustomString4 prefers the department object's name and falls back to the account's own
		// department name when the object has none; getBottler() and getDepartment() must return
		// non-null here.
		if (accountInfo.getDepartment().hasDepartmentName())
			writer.name("CustomString4").value(accountInfo.getDepartment().getDepartmentName());
		else
			writer.name("CustomString4").value(accountInfo.getDepartmentName());
		writer.name("CustomString5").value(accountInfo.getPosition());
		writer.endObject();
		super.setRequestBody(writer.close());
	}

	@Override
	protected String deserializeResult(String text) throws ParseException {
		return text;
	}

}

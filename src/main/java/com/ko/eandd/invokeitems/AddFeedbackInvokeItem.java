/*
 * Builds an authenticated POST that adds a feedback entry, with content and state, to the feedback
 * family named in the URL path.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;

import java.text.MessageFormat;

public class AddFeedbackInvokeItem extends HttpInvokeItem {

	public HttpInvokeItemStandardOutput getOutput() {
		return (HttpInvokeItemStandardOutput) getResultObject();
	}

	public AddFeedbackInvokeItem(Guid feedbackFamilyId, String content, int state) {
		super();

		String url = MessageFormat.format("FeedbackFamilies/{0}/add",feedbackFamilyId);
		setRelativeUrl(url);

		setNeedToken(true);
		setMethod("POST");

		// The body is one JSON object with the keys Content and State, for example Content "ok"
		// with State 1.
		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		writer.name("Content").value(content);
		writer.name("State").value(state);
		writer.endObject();

		setRequestBody(writer.close());
	}
}

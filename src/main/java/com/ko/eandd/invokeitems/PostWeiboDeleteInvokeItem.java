/*
 * Disables a blog by POSTing an empty body to that blog's Disable URL.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;

import java.text.MessageFormat;
import java.text.ParseException;

public class PostWeiboDeleteInvokeItem extends HttpInvokeItem {
	public boolean getOutput() {
		return (Boolean) getResultObject();
	}

	public PostWeiboDeleteInvokeItem(String weiboId) {
		String s = "Blogs/{0}/Disable";
		s = MessageFormat.format(s, weiboId);
		this.setRelativeUrl(s);
		this.setMethod("POST");
		this.setRequestBody("");
	}

	@Override
	protected Boolean deserializeResult(String result) throws ParseException {
		// The reply body is ignored, so any response that reaches this method yields true.
		return true;
	}

}

/*
 * Marks an account's badges as read up to a given timestamp with a bodiless POST; no parsing is
 * defined here, so the output is whatever the base class stores.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.net.Uri;

import java.text.MessageFormat;

public class PostReadCountTimeInvokeItem extends HttpInvokeItem {
	public HttpInvokeItemStandardOutput getOutput() {
		return (HttpInvokeItemStandardOutput) getResultObject();
	}

	public PostReadCountTimeInvokeItem(Guid accountId, String time) {
		String url = "Accounts/{0}/Badges/MarkRead?timestamp={1}";
		// Uri.encode escapes characters such as spaces, '+' and ':' in the timestamp so they
		// survive in the query string.
		url = MessageFormat.format(url, accountId, Uri.encode(time));
		this.setMethod("POST");
		this.setRelativeUrl(url);
	}
}

/*
 * Value holder for one notification from the server: its Guid id, its raw content text and its
 * creation date kept as an unparsed string.
 */
package com.ko.eandd.notification;

import android.common.Guid;

public class NotificationInfo {

	Guid _id;
	String _content;
	String _createdDate;

	public NotificationInfo(Guid id, String cotent, String createdDate) {
		_id = id;
		_content = cotent;
		_createdDate= createdDate;
	}

	public Guid getId() {
		return _id;
	}

	public String getContent() {
		return _content;
	}
	
	public String getCreatedDate() {
		return _createdDate;
	}
}

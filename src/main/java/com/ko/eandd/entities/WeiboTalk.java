/*
 * Summarises a serializable conversation between two accounts, with names, head ids, the last
 * update date and a summary, and flags whether the current account sent it.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.io.Serializable;

public class WeiboTalk implements Serializable {
	private static final long serialVersionUID = 44L;

	public Guid id;
	public String summary;
	public String lastUpdateDate;
	public Guid senderId;
	public String senderName;
	public String senderHeadId;
	public Guid receiverId;
	public String receiverName;
	public String receiverHeadId;
	public Boolean isFromMe;

	public WeiboTalk(Guid id, String summary, String lastUpdateDate,
			Guid senderId, String senderName, String senderHeadId,
			Guid receiverId, String receiverName, String receiverHeadId,
			String accountId) {
		super();
		this.id = id;
		this.summary = summary;
		this.lastUpdateDate = lastUpdateDate;
		this.senderId = senderId;
		this.senderName = senderName;
		this.senderHeadId =senderHeadId;
		this.receiverId =receiverId;
		this.receiverName = receiverName;
		this.receiverHeadId = receiverHeadId;
		// Compares senderId with the parsed accountId once at construction; a null senderId throws
		// NullPointerException, and later field changes do not refresh isFromMe.
		this.isFromMe = this.isSendByMe(senderId, accountId);

	}

	private Boolean isSendByMe(Guid senderId, String accountId) {
		return senderId.equals(Guid.parse(accountId));
	}

}

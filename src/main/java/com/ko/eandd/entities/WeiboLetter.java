/*
 * Represents one private message and records at construction whether the current account sent it.
 */
package com.ko.eandd.entities;

import android.common.Guid;

public class WeiboLetter {
	public WeiboLetter(String id, String text, Guid receiverId,Guid senderId,
			String time, String accountId) {
		this.id = id;
		this.text = text;
		this.receiverId = receiverId;
		this.senderId = senderId;
		this.time = time;
		// Computed once here, so reassigning the public senderId later does not update isFromMe; a
		// null senderId throws NullPointerException.
		this.isFromMe = isSendByMe(senderId, accountId);
	}

	public String id;
	public String text;
	public Guid receiverId;
	public Guid senderId;
	public String time;
	public boolean isFromMe;
	
	private Boolean isSendByMe(Guid senderId,String accountId){
		return senderId.equals(Guid.parse(accountId));
	}
}

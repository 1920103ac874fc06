/*
 * Public-field record of a gift with ids, dates, gift details, cost, count and a long state; it
 * has no constructor, so every field starts null or zero.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.util.Date;

public class GiftHistory {
	
	public Date createdDate;
    public Date lastModifiedDate;
    public Guid id;
    public Date deletedDate;
    public Guid accountId;
    public Date seletedDate;
    public String giftName;
    public String content;
    public int giftCost;
    public long state;
    public String comments;
    public String metadata;
    public Guid feedbackFamilyId;
    public int giftCount;
    public String giftDate;

}

/*
 * Product record with its id, family id, six long scores and optional property values. The first
 * constructor leaves PropertyValues null, and the second stores the given list. Neither
 * constructor sets Enabled, CreatedDate, PublishedDate or Position, so these stay false, null or
 * zero until assigned through the public fields.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.util.ArrayList;
import java.util.Date;

public class Product {
	public ArrayList<ProductPropertyValue> PropertyValues;
	public Guid Id;
	public Guid ProductFamilyId;
	public long Score0;
	public long Score1;
	public long Score2;
	public long Score3;
	public long Score4;
	public long Score5;
	public boolean Enabled;
	public Date CreatedDate;
	public Date PublishedDate;
	public int Position;
	
	public Product(Guid id, Guid productFamilyId, long score0, long score1, long score2, long score3,
				   long score4, long score5) {
		Id = id;
		ProductFamilyId = productFamilyId;
		Score0 = score0;
		Score1 = score1;
		Score2 = score2;
		Score3 = score3;
		Score4 = score4;
		Score5 = score5;
	}

	public Product(Guid id, Guid productFamilyId, long score0, long score1, long score2, long score3,
			   	   long score4, long score5, ArrayList<ProductPropertyValue> propertyValues) {
		Id = id;
		ProductFamilyId = productFamilyId;
		Score0 = score0;
		Score1 = score1;
		Score2 = score2;
		Score3 = score3;
		Score4 = score4;
		Score5 = score5;
		PropertyValues = propertyValues;
	}
}

/*
 * One property value of a product, holding an int64 value, a string value and a binary length; the
 * no-argument constructor leaves every field null or zero.
 */
package com.ko.eandd.entities;

import android.common.Guid;

public class ProductPropertyValue {
	public Guid Id;
	public Guid PropertyId;
	public Guid ProductId;
	public long Int64Value;
	public String StringValue;
	public int BinaryValueLength;
	
	public ProductPropertyValue() {
		
	}
	
	/**
	 * ProductId is not a parameter and stays null here.
	 */
	public ProductPropertyValue(Guid id, Guid propertyId, long int64Value, String stringValue, int binaryValueLength) {
		Id = id;
		PropertyId = propertyId;
		Int64Value = int64Value;
		StringValue = stringValue;
		BinaryValueLength = binaryValueLength;
	}
}

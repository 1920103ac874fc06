/*
 * Filter criterion for one property id that collects distinct string and long values in two lists,
 * which the constructor creates empty. The add methods skip a value that is already present. The
 * setters replace a list wholesale, and later adds then modify the replacement list.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.util.ArrayList;

public class FilterProperty {
	private Guid _propertyId;
	private ArrayList<String> _stringValues;
	private ArrayList<Long> _longValues;
	
	public FilterProperty(Guid propertyId) {
		_propertyId = propertyId;
		_stringValues = new ArrayList<String>();
		_longValues = new ArrayList<Long>();
	}

	public Guid getPropertyId() {
		return _propertyId;
	}

	public void setPropertyId(Guid propertyId) {
		_propertyId = propertyId;
	}

	public ArrayList<String> getStringValues() {
		return _stringValues;
	}

	public void setStringValues(ArrayList<String> stringValues) {
		_stringValues = stringValues;
	}

	/**
	 * Scans every item without stopping early, so the cost grows with list size; e.g. ["a","b"]
	 * plus "b" stays unchanged, while plus "c" it becomes ["a","b","c"].
	 */
	public void addStringValue(String value) {
		boolean exists = false;
		
		for(String item : _stringValues) {
			if(item.equals(value)) {
				exists = true;
			}
		}
		
		if(!exists) {
			_stringValues.add(value);
		}
	}
	
	public ArrayList<Long> getLongValues() {
		return _longValues;
	}

	public void setLongValues(ArrayList<Long> longValues) {
		_longValues = longValues;
	}

	/**
	 * Same rule for longs, comparing unboxed values; e.g. [3,5] plus 5 is unchanged.
	 */
	public void addLongValue(long value) {
		boolean exists = false;
		
		for(long item : _longValues) {
			if(item == value) {
				exists = true;
			}
		}
		
		if(!exists) {
			_longValues.add(value);
		}
	}
}

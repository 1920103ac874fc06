/*
 * Filter criterion for one relation id that collects target product Guids in a list the
 * constructor creates empty.
 */
package com.ko.eandd.entities;

import android.common.Guid;

import java.util.ArrayList;

public class FilterRelation {
	private Guid _relationId;
	private ArrayList<Guid> _targetProductIds;
	
	public FilterRelation(Guid relationId) {
		_relationId = relationId;
		_targetProductIds = new ArrayList<Guid>();
	}
	
	public Guid getRelationId() {
		return _relationId;
	}
	
	public void setRelationId(Guid relationId) {
		_relationId = relationId;
	}

	public ArrayList<Guid> getTargetProductIds() {
		return _targetProductIds;
	}

	public void setTargetProductIds(ArrayList<Guid> targetProductIds) {
		_targetProductIds = targetProductIds;
	}
	
	/**
	 * Appends value only when no existing item matches by Guid.equals, so a repeated id is stored
	 * once; setTargetProductIds replaces the list that later adds modify.
	 */
	public void addTargetProductId(Guid value) {
		boolean exists = false;
		
		for(Guid item : _targetProductIds) {
			if(item.equals(value)) {
				exists = true;
			}
		}
		
		if(!exists) {
			_targetProductIds.add(value);
		}
	}
}

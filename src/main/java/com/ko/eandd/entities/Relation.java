/*
 * Mutable relation value with a value id, name, description, information text, position and target
 * product id, read and written only through getters and setters. It has no explicit constructor,
 * so every reference field starts null and the position starts at 0.
 */
package com.ko.eandd.entities;

import android.common.Guid;

public class Relation {
	private Guid _valueId;
	private String _name;
	private String _description;
	private String _information;
	private int _position;
	private Guid _targetProductId;
	
	public Guid getValueId() {
		return _valueId;
	}
	
	public void setValueId(Guid valueId) {
		_valueId = valueId;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public void setDescription(String description) {
		_description = description;
	}
	
	public String getInformation() {
		return _information;
	}
	
	public void setInformation(String information) {
		_information = information;
	}
	
	public int getPosition() {
		return _position;
	}
	
	public void setPosition(int position) {
		_position = position;
	}
	
	public Guid getTargetProductId() {
		return _targetProductId;
	}
	
	public void setTargetProductId(Guid targetProductId) {
		_targetProductId = targetProductId;
	}
}

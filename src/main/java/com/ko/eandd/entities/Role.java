/*
 * Role with a name and a flag for showing the data source; ROLE_NAMES lists one known role name.
 */
package com.ko.eandd.entities;

public class Role {
	/**
	 * final fixes only the array reference; its element can still be reassigned.
	 */
	public static final String[] ROLE_NAMES = {
		"Sales"
	};
	
	private String _name;
	private boolean _isShowDataSource;

	public Role(String name, boolean isShowDataSource) {
		_name = name;
		_isShowDataSource = isShowDataSource;
	}

	public String getName() {
		return _name;
	}

	public boolean isShowDataSource() {
		return _isShowDataSource;
	}
}

/*
 * Holds a department's id, name and a boolean flag, set only by the constructor. The constructor
 * takes the name before the flag, so callers must keep that argument order.
 */
package com.ko;

public class Department {
	private Guid _departmentId;
	private boolean _hasdepartmentName;
	private String _departmentName;

	/**
	 * The flag comes from "Customizable".
	 */
	public Department(Guid departmentId, String departmentName,
			boolean hasdepartmentName) {
		this._departmentId = departmentId;
		this._hasdepartmentName = hasdepartmentName;
		this._departmentName = departmentName;
	}

	public Guid getDepartmentId() {
		return _departmentId;
	}

	public boolean hasDepartmentName() {
		return _hasdepartmentName;
	}

	public String getDepartmentName() {
		return _departmentName;
	}
}

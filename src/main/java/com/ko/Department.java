package com.ko;

public class Department {
	private Guid _departmentId;
	private boolean _hasdepartmentName;
	private String _departmentName;

	/**
	 * bottlerId and bottlerName carry this department's id and name. The flag comes from
	 * "Customizable".
	 */
	public Department(Guid bottlerId, String bottlerName,
			boolean hasdepartmentName) {
		this._departmentId = bottlerId;
		this._hasdepartmentName = hasdepartmentName;
		this._departmentName = bottlerName;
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

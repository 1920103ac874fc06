/*
 * Portal account record with login and profile fields; the three constructors each fill a
 * different subset of fields.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

public class PortalAccountEntity {
	public Guid id;
	public String userName;
	public String password;
	public String name;
	public boolean gender;
	public String address;
	public String email;
	public Guid brandId;
	public boolean isExistedBrand;
	public Date createdDate;
	public Date checkedDate;
	public String telephone;
	public boolean isChecked;
	
	public PortalAccountEntity() {
		
	}
	/**
	 * Sets only id, user name and password; every other field keeps its default of null or false.
	 */
	public PortalAccountEntity(Guid id,String userName,String password)
	{
		this.id = id;
		this.userName = userName;
		this.password = password;
	}
	/**
	 * Profile constructor; userName, password, telephone, both dates and isChecked keep their
	 * defaults of null or false.
	 */
	public PortalAccountEntity(Guid id, String name, boolean gender,
			String address, String email, Guid brandId, boolean isExistedBrand)
	{
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.address = address;
		this.email = email;
		this.brandId = brandId;
		this.isExistedBrand = isExistedBrand;
	}
}

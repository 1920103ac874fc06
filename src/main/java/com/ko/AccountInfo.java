/*
 * Carries one account's profile as a record whose fields are never reassigned after construction.
 * The constructor takes every value positionally and each getter returns its field unchanged.
 * Nothing here validates formats or checks for null. AccountManager.getAccountByEmail builds a
 * list of these, one per element of the JSON array the server returns, through
 * AccountManagerResult.parseAccountJson.
 */
package com.ko;

public class AccountInfo {
	private Guid		_id;
	private String		_chineseName;
	private String		_englishName;
	/**
	 * Kept as a raw int; no mapping of values to meanings is made here.
	 */
	private int			_gender;
	/**
	 * Birthday and last access date stay as strings and are never parsed into dates.
	 */
	private String 		_birthday;
	private String		_position;
	private String		_phone;
	private String		_companyPhone;
	private String		_email;
	/**
	 * The Bottler object and the separate bottler name, like the Department object and the
	 * department name, are set independently, and nothing keeps each pair consistent.
	 */
	private Bottler		_bottler;
	private Department	_department;
	private String		_departmentName;
	
	private Guid		_roleId;
	private Guid		_appId;
	private String		_name;
	private String		_metadata;
	private String		_accessTokenString;
	private String		_lastAccessDate;
	private String		_bottlerName;
	
	/**
	 * Arguments are positional and many share the type String or Guid, so swapping two of them
	 * still compiles; match the order to the field assignments below.
	 */
	public AccountInfo(Guid id, String chineseName, String englishName, int gender, String birthday, String position,
			String phone, String companyPhone, String email, Bottler bottler, Department department, String departmentName,
			Guid roleId, Guid appId, String name, String metadata, String accessTokenString, String lastAccessDate, String bottlerName){
		this._id = id;
		this._chineseName = chineseName;
		this._englishName = englishName;
		this._gender = gender;
		this._birthday = birthday;
		this._position = position;
		this._phone = phone;
		this._companyPhone = companyPhone;
		this._email = email;
		this._bottler = bottler;
		this._department = department;
		this._departmentName = departmentName;
		this._roleId = roleId;
		this._appId = appId;
		this._name = name;
		this._metadata = metadata;
		this._accessTokenString = accessTokenString;
		this._lastAccessDate = lastAccessDate;
		this._bottlerName = bottlerName;
	}
	
	public Guid getId() {
		return _id;
	}

	public String getChineseName() {
		return _chineseName;
	}

	public String getEnglishName() {
		return _englishName;
	}

	public int getGender() {
		return _gender;
	}

	public String getBirthday() {
		return _birthday;
	}

	public String getPosition() {
		return _position;
	}

	public String getPhone() {
		return _phone;
	}

	public String getCompanyPhone() {
		return _companyPhone;
	}

	public String getEmail() {
		return _email;
	}

	public Bottler getBottler() {
		return _bottler;
	}

	public Department getDepartment() {
		return _department;
	}
	
	public String getDepartmentName(){
		return _departmentName;
	}
	
	public Guid getRoleId(){
		return _roleId; 
	}

	public Guid getAppId() {
		return _appId;
	}
	
	public String getName(){
		return _name;
	}
	
	public String getMetadata(){
		return _metadata;
	}

	public String getAccessTokenString() {
		return _accessTokenString;
	}

	public String getLastAccessDate() {
		return _lastAccessDate;
	}

	public String getBottlerName() {
		return _bottlerName;
	}
}

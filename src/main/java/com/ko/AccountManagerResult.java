/*
 * Turns server replies into result objects and entity lists. Each reply carries an integer Code,
 * matched against the constants below, and a Description. When the caller asks for an account and
 * Code is SUCCESSED, Description is itself parsed as account JSON. The static list parsers read
 * JSON arrays into BottlingGroup, Bottler and Department objects. Account parsing also stores the
 * access token through KOService, whose static helpers use the context it keeps, so that service
 * must have been created first.
 */
package com.ko;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerResult {
	public static final int SUCCESSED = 0;// 成功
	public static final int EMAIL_REGISTERED = -1;// 邮箱已经注册
	public static final int EMAIL_NOT_EXISTING = -2;// 邮箱未注册
	public static final int PASSWORD_ILLEGAL = -3;// 密码不合法：至少6个字符，包含大/小写/数字
	public static final int PASSWORD_ERROR = -4;// 密码错误
	public static final int PASSWORD_NEED_CHANGE = -5;// 密码过于简单
	public static final int ACCOUNT_NOT_PASSED = -6; // 账户未认证
	public static final int ACCOUNT_LEAVED = -7; // 账户已离职
	public static final int ACCESSTOKEN_NULL = -8; // 账户未登陆验证
	public static final int ACCESSTOKEN_EXPIRED = -9; // 账户凭证已过期
	public static final int DB_EXCEPTION = -10;// 数据表异常
	public static final int ACCOUNT_NOPERMISSION = -11; // 无权限,该账号不能申请酒厂权限
	public static final int EMAIL_EXTENSIONS_NOTALLOWED = -12; // 该邮箱后缀不被允许
	public static final int EMAIL_ILLEGAL = -13; //邮箱不合法
	public static final int VERIFYCODE_INCORRECT = -14; //验证码错误
	public static final int EXCEPTION_ERROR = -100; // 异常
	public static final int OTHER_ERROR = -99;

	private int _code;
	private String _description;
	private AccountInfo _account;

	/**
	 * Reads only Code and Description. Null, empty or unparseable input sets EXCEPTION_ERROR.
	 */
	public AccountManagerResult(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				// A missing or non-numeric Code gives 0, which equals SUCCESSED.
				_code = jsonObj.optInt("Code");
				_description = jsonObj.optString("Description");
			} catch (JSONException e) {
				e.printStackTrace();
				_code = EXCEPTION_ERROR;
			}

		} else {
			_code = EXCEPTION_ERROR;
		}
	}

	/**
	 * Same as the one-argument constructor, plus account parsing when haveAccount is true; after
	 * any failure getAccount returns null.
	 */
	public AccountManagerResult(String json, boolean haveAccount) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				_code = jsonObj.optInt("Code");
				_description = jsonObj.optString("Description");
				// Description is expected to hold the account as a JSON string, so it is parsed a
				// second time.
				if (_code == SUCCESSED && haveAccount) {
					// If Description is not valid JSON, the exception is caught below. The account
					// then stays null and the code becomes EXCEPTION_ERROR.
					jsonObj = new JSONObject(_description);
					// Guid.parse inside throws IllegalArgumentException for a missing or short Id;
					// that is not a JSONException, so it escapes this constructor.
					_account = parseAccountJson(jsonObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				_code = EXCEPTION_ERROR;
			}
		} else {
			_code = EXCEPTION_ERROR;
		}

	}

	/**
	 * Reads flat profile fields plus optional Bottler, Department, Role and AccessToken objects.
	 * An absent nested object leaves null for Bottler and Department, Guid.empty for the role ids,
	 * and empty strings for the role name and token fields.
	 */
	public static AccountInfo parseAccountJson(JSONObject jsonData)
			throws JSONException {
		// Unlike JsonUtility.optGuid, this parses with no empty check: a missing Id becomes "" and
		// Guid.parse throws. The same holds for the bottler, department and role ids below.
		Guid id = Guid.parse(jsonData.optString("Id"));
		String chineseName = jsonData.optString("ChineseName");
		String englishName = jsonData.optString("EnglishName");
		String bottlerName = jsonData.optString("BottlerName");
		int gender = jsonData.optInt("Gender");
		String birthday = jsonData.optString("Birthday");
		String position = jsonData.optString("Position");
		String phone = jsonData.optString("Phone");
		String companyPhone = jsonData.optString("CompanyPhone");
		String email = jsonData.optString("Email");

		Bottler bottler = null;
		JSONObject temp = jsonData.optJSONObject("Bottler");
		if (temp != null) {
			JSONObject bottleGroup = temp.optJSONObject("BottlingGroup");
			if (bottleGroup != null) {
				// Customizable fills the Bottler flag; the group id goes through optGuid, so a
				// missing group Id becomes Guid.empty.
				bottler = new Bottler(Guid.parse(temp.optString("Id")),
						temp.optString("Name"), temp.optBoolean("Customizable"),
						new BottlingGroup(JsonUtility.optGuid(bottleGroup, "Id"),
								bottleGroup.optString("Name")));
			} else {
				bottler = new Bottler(Guid.parse(temp.optString("Id")),
						temp.optString("Name"), temp.optBoolean("Customizable"));
			}
		}

		Department department = null;
		temp = jsonData.optJSONObject("Department");
		if (temp != null) {
			department = new Department(Guid.parse(temp.optString("Id")),
					temp.optString("Name"), temp.optBoolean("Customizable"));
		}
		// Read from the top level, separate from the Name inside the Department object.
		String departmentName = jsonData.optString("DepartmentName");

		Guid roleId = Guid.empty;
		Guid appId = Guid.empty;
		String roleName = "";
		temp = jsonData.optJSONObject("Role");
		if (temp != null) {
			roleId = Guid.parse(temp.optString("Id"));
			appId = Guid.parse(temp.optString("AppId"));
			roleName = temp.optString("Name");
		}

		String metadata = jsonData.optString("Metadata");

		String accessTokenString = "";
		String lastAccessDate = "";

		temp = jsonData.optJSONObject("AccessToken");
		if (temp != null) {
			accessTokenString = temp.optString("AccessTokenString");
			lastAccessDate = temp.optString("LastAccessDate");
			// Only a non-empty token is stored, so an empty one keeps whatever token was saved
			// before; this write happens before the AccountInfo is built.
			if (!TextUtils.isEmpty(accessTokenString)) {
				KOService.setAccessToken(accessTokenString);
			}
		}

		return new AccountInfo(id, chineseName, englishName, gender, birthday,
				position, phone, companyPhone, email, bottler, department,
				departmentName, roleId, appId, roleName, metadata,
				accessTokenString, lastAccessDate, bottlerName);
	}

	/**
	 * Returns null for null or empty input, or for text that is not a JSON array, and an empty
	 * list for "[]". If an element is not an object, getJSONObject throws and the items read so
	 * far are returned.
	 */
	public static ArrayList<BottlingGroup> getBottlingGroups(String json) {
		ArrayList<BottlingGroup> list = null;

		if (!TextUtils.isEmpty(json)) {
			try {
				JSONArray jsonAry = new JSONArray(json);
				if (jsonAry != null) {
					list = new ArrayList<BottlingGroup>();
					for (int i = 0; i < jsonAry.length(); i++) {
						JSONObject jsonItem = jsonAry.getJSONObject(i);

						Guid id;
						String idStr = jsonItem.optString("Id");
						// An empty Id maps to Guid.empty; a non-empty Id with fewer than 32 hex
						// digits still throws IllegalArgumentException, which this catch does not
						// handle.
						id = TextUtils.isEmpty(idStr) ? Guid.empty : Guid
								.parse(idStr);
						String name = jsonItem.optString("Name");

						BottlingGroup item = new BottlingGroup(id, name);
						list.add(item);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Same null, empty and partial-list rules as getBottlingGroups; each item also reads
	 * Customizable and an optional nested BottlingGroup.
	 */
	public static ArrayList<Bottler> getBottlers(String json) {
		ArrayList<Bottler> list = null;

		if (!TextUtils.isEmpty(json)) {
			try {
				JSONArray jsonAry = new JSONArray(json);
				if (jsonAry != null) {
					list = new ArrayList<Bottler>();
					for (int i = 0; i < jsonAry.length(); i++) {
						JSONObject jsonItem = jsonAry.getJSONObject(i);

						Guid id;
						String idStr = jsonItem.optString("Id");
						id = TextUtils.isEmpty(idStr) ? Guid.empty : Guid
								.parse(idStr);
						String name = jsonItem.optString("Name");

						boolean customizable = jsonItem
								.optBoolean("Customizable");

						Bottler item;
						JSONObject temp = jsonItem
								.optJSONObject("BottlingGroup");
						// Without a nested group the Bottler's group stays null.
						if (temp != null) {
							item = new Bottler(id, name, customizable,
									new BottlingGroup(JsonUtility.optGuid(
											temp, "Id"), temp
											.optString("Name")));
						} else {
							item = new Bottler(id, name, customizable);
						}

						list.add(item);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Same null, empty and partial-list rules as getBottlingGroups, with Customizable as the
	 * Department flag.
	 */
	public static ArrayList<Department> getDepartments(String json) {
		ArrayList<Department> list = null;

		if (!TextUtils.isEmpty(json)) {
			try {
				JSONArray jsonAry = new JSONArray(json);
				if (jsonAry != null) {
					list = new ArrayList<Department>();
					for (int i = 0; i < jsonAry.length(); i++) {
						JSONObject jsonItem = jsonAry.getJSONObject(i);

						Guid id;
						String idStr = jsonItem.optString("Id");
						id = TextUtils.isEmpty(idStr) ? Guid.empty : Guid
								.parse(idStr);
						String name = jsonItem.optString("Name");

						boolean customizable = jsonItem
								.optBoolean("Customizable");

						Department item = new Department(id, name, customizable);
						list.add(item);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	public int getCode() {
		return _code;
	}

	public String getDescription() {
		return _description;
	}

	public AccountInfo getAccount() {
		return _account;
	}
}

/*
 * Stand-in (not part of the app) for the account sign-in service that com.ko.AccountManager calls,
 * served by StubServer under /ams/AccountManager/. Sign up stores an account; sign in accepts an
 * account's own e-mail and password. Bottling groups, bottlers, departments, the text configuration
 * and the verify codes come from the data file's "Ams" object. Result codes are those
 * com.ko.AccountManagerResult names (0 = OK).
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AmsApi {

	static final int REGISTERED = -1;
	static final int UNKNOWN_EMAIL = -2;
	static final int ILLEGAL_PASSWORD = -3;
	static final int WRONG_PASSWORD = -4;
	static final int BAD_EMAIL = -12;
	static final int BAD_VERIFY_CODE = -14;

	private final Store s;
	private final JSONObject ams;

	AmsApi(Store s) {
		this.s = s;
		this.ams = s.object("Ams");
	}

	Object handle(Req r) throws JSONException {
		if (r.on("POST", "AccountManager/Apps/*/SignIn")) {
			return signIn(r.json());
		}
		if (r.on("POST", "AccountManager/Apps/*/SignUp")) {
			return signUp(r.json());
		}
		if (r.on("POST", "AccountManager/Apps/*/SignOut")) {
			JSONObject acc = s.accountByEmail(r.q("email"));
			return acc == null ? result(UNKNOWN_EMAIL, "") : result(0, amsAccount(acc).toString());
		}
		if (r.on("POST", "AccountManager/ChangePassword")) {
			JSONObject b = r.json();
			JSONObject acc = s.accountByEmail(b.optString("Email"));
			if (acc == null) {
				return result(UNKNOWN_EMAIL, "");
			}
			if (!acc.optString("Password").equals(b.optString("OldPassword"))) {
				return result(WRONG_PASSWORD, "");
			}
			if (b.optString("NewPassword").length() == 0) {
				return result(ILLEGAL_PASSWORD, "");
			}
			acc.put("Password", b.optString("NewPassword"));
			int state = acc.optInt("State");
			if (state == -5 || state == -17) {
				acc.put("State", 0);
			}
			return result(0, "");
		}
		if (r.on("POST", "AccountManager/FetchPassword") || r.on("POST", "AccountManager/Apps/*/VerifyAccount")) {
			return result(s.accountByEmail(r.q("email")) == null ? UNKNOWN_EMAIL : 0, "");
		}
		if (r.on("GET", "AccountManager/CheckEmail")) {
			String email = r.q("email");
			if (!goodEmail(email)) {
				return result(BAD_EMAIL, "");
			}
			return result(s.accountByEmail(email) == null ? 0 : REGISTERED, "");
		}
		if (r.on("POST", "AccountManager/Apps/*/AccountsWithEmails")) {
			JSONArray a = new JSONArray();
			for (String email : r.json().optString("Emails").split(";")) {
				JSONObject acc = s.accountByEmail(email);
				if (acc != null) {
					a.put(amsAccount(acc));
				}
			}
			return a;
		}
		if (r.on("GET", "AccountManager/BottlingGroups")) {
			return list("BottlingGroups");
		}
		if (r.on("GET", "AccountManager/BottlingGroups/*/Bottlers")) {
			JSONArray a = new JSONArray();
			JSONArray all = ams.optJSONArray("Bottlers");
			for (int i = 0; all != null && i < all.length(); i++) {
				JSONObject b = all.getJSONObject(i);
				if (Store.id(b.optString("BottlingGroupId")).equals(r.id(0))) {
					a.put(bottler(b));
				}
			}
			return a;
		}
		if (r.on("GET", "AccountManager/Departments")) {
			JSONArray a = new JSONArray();
			JSONArray d = ams.optJSONArray("Departments");
			for (int i = 0; d != null && i < d.length(); i++) {
				a.put(department(d.getJSONObject(i)));
			}
			return a;
		}
		if (r.on("GET", "AccountManager/GenerateVerifyCode")) {
			JSONArray codes = ams.optJSONArray("VerifyCodes");
			if (codes == null || codes.length() == 0) {
				return null;
			}
			// hands the codes out in turn
			int next = ams.optInt("NextVerifyCode") % codes.length();
			ams.put("NextVerifyCode", next + 1);
			JSONObject code = codes.getJSONObject(next);
			JSONObject o = new JSONObject();
			o.put("Id", Store.dForm(code.optString("Id")));
			o.put("Path", r.base + "/ams/AccountManager/VerifyCodes/" + Store.id(code.optString("Id")) + ".png");
			return o;
		}
		if (r.on("GET", "AccountManager/VerifyCodes/*")) {
			String id = r.arg(0).replace(".png", "");
			JSONObject code = verifyCode(id);
			return code == null ? null
					: new StubServer.Resp(200, "image/png", Png.text(code.optString("Code")));
		}
		if (r.on("GET", "AccountManager/TextConfig")) {
			return ams.optJSONArray("TextConfig") == null ? new JSONArray() : ams.optJSONArray("TextConfig");
		}
		return null;
	}

	private static JSONObject result(int code, String description) throws JSONException {
		return Store.std(code, description);
	}

	private static boolean goodEmail(String email) {
		return email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private JSONArray list(String key) throws JSONException {
		JSONArray a = new JSONArray();
		JSONArray src = ams.optJSONArray(key);
		for (int i = 0; src != null && i < src.length(); i++) {
			JSONObject o = new JSONObject(src.getJSONObject(i).toString());
			o.put("Id", Store.dForm(o.optString("Id")));
			a.put(o);
		}
		return a;
	}

	private JSONObject verifyCode(String id) {
		return findIn("VerifyCodes", id);
	}

	private JSONObject findIn(String key, String id) {
		JSONArray a = ams.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			if (Store.id(a.optJSONObject(i).optString("Id")).equals(Store.id(id))) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject bottler(JSONObject b) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("Id", Store.dForm(b.optString("Id")));
		o.put("Name", b.optString("Name"));
		o.put("Customizable", b.optBoolean("Customizable"));
		JSONObject g = findIn("BottlingGroups", b.optString("BottlingGroupId"));
		if (g != null) {
			JSONObject go = new JSONObject();
			go.put("Id", Store.dForm(g.optString("Id")));
			go.put("Name", g.optString("Name"));
			o.put("BottlingGroup", go);
		}
		return o;
	}

	private static JSONObject department(JSONObject d) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("Id", Store.dForm(d.optString("Id")));
		o.put("Name", d.optString("Name"));
		o.put("Customizable", d.optBoolean("Customizable"));
		return o;
	}

	/** The AmsAccount shape (§8), Bottler and Department always present. */
	private JSONObject amsAccount(JSONObject acc) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("Id", Store.dForm(acc.optString("Id")));
		o.put("ChineseName", acc.optString("ChineseName", acc.optString("FullName")));
		o.put("EnglishName", acc.optString("EnglishName", acc.optString("CustomString0")));
		o.put("Gender", acc.optInt("Gender"));
		o.put("Birthday", acc.optString("Birthday"));
		o.put("Position", acc.optString("Position", acc.optString("CustomString5")));
		o.put("Phone", acc.optString("Phone"));
		o.put("CompanyPhone", acc.optString("CompanyPhone"));
		o.put("Email", acc.optString("Email"));
		JSONObject b = findIn("Bottlers", acc.optString("BottlerId"));
		JSONObject bottler = b == null ? new JSONObject() : bottler(b);
		if (b == null) {
			bottler.put("Id", Store.dForm(acc.optString("BottlerId")));
			bottler.put("Name", "");
			bottler.put("Customizable", true);
		}
		o.put("Bottler", bottler);
		o.put("BottlerName", acc.optString("BottlerName", bottler.optString("Name")));
		JSONObject d = findIn("Departments", acc.optString("DepartmentId"));
		JSONObject department = d == null ? new JSONObject() : department(d);
		if (d == null) {
			department.put("Id", Store.dForm(acc.optString("DepartmentId")));
			department.put("Name", "");
			department.put("Customizable", true);
		}
		o.put("Department", department);
		o.put("DepartmentName", acc.optString("DepartmentName", department.optString("Name")));
		o.put("Metadata", acc.optString("AmsMetadata", "{}"));
		JSONObject token = new JSONObject();
		token.put("AccessTokenString", acc.optString("AccessToken"));
		token.put("LastAccessDate", acc.optString("LastAccessDate", Store.now()));
		o.put("AccessToken", token);
		return o;
	}

	/** A1: unknown e-mail -2, wrong password -4, an account's State (-5, -6, -7, -17...) when set. */
	private JSONObject signIn(JSONObject b) throws JSONException {
		JSONObject acc = s.accountByEmail(b.optString("Email"));
		if (acc == null) {
			return result(UNKNOWN_EMAIL, "");
		}
		if (!acc.optString("Password").equals(b.optString("Password"))) {
			return result(WRONG_PASSWORD, "");
		}
		if (acc.optInt("State") != 0) {
			return result(acc.optInt("State"), "");
		}
		if (acc.optString("AccessToken").length() == 0) {
			acc.put("AccessToken", Store.newId());
		}
		acc.put("LastAccessDate", Store.now());
		return result(0, amsAccount(acc).toString());
	}

	/** A2: stores the account (approved at once) with its brand profile fields filled in. */
	private JSONObject signUp(JSONObject b) throws JSONException {
		String email = b.optString("Email").trim();
		if (!goodEmail(email)) {
			return result(BAD_EMAIL, "");
		}
		if (s.accountByEmail(email) != null) {
			return result(REGISTERED, "");
		}
		if (b.optString("Password").length() == 0) {
			return result(ILLEGAL_PASSWORD, "");
		}
		JSONObject code = verifyCode(b.optString("CodeId"));
		if (code == null || !code.optString("Code").equalsIgnoreCase(b.optString("CodeString").trim())) {
			return result(BAD_VERIFY_CODE, "");
		}
		JSONObject bottler = findIn("Bottlers", b.optString("BottlerId"));
		JSONObject department = findIn("Departments", b.optString("DepartmentId"));
		JSONObject group = bottler == null ? null : findIn("BottlingGroups", bottler.optString("BottlingGroupId"));
		String bottlerName = bottler == null || bottler.optBoolean("Customizable") ? b.optString("BottlerName")
				: bottler.optString("Name");
		String departmentName = department == null || department.optBoolean("Customizable")
				? b.optString("DepartmentName") : department.optString("Name");
		JSONObject acc = new JSONObject();
		acc.put("Email", email);
		acc.put("Password", b.optString("Password"));
		acc.put("State", 0);
		acc.put("AccessToken", Store.newId());
		acc.put("ChineseName", b.optString("ChineseName"));
		acc.put("EnglishName", b.optString("EnglishName"));
		acc.put("Birthday", b.optString("Birthday"));
		acc.put("Position", b.optString("Position"));
		acc.put("CompanyPhone", b.optString("CompanyPhone"));
		acc.put("BottlerId", Store.guid(b.optString("BottlerId")));
		acc.put("BottlerName", bottlerName);
		acc.put("DepartmentId", Store.guid(b.optString("DepartmentId")));
		acc.put("DepartmentName", departmentName);
		acc.put("FullName", b.optString("ChineseName"));
		acc.put("Gender", b.optInt("Gender"));
		acc.put("Phone", b.optString("Phone"));
		acc.put("CustomString0", b.optString("EnglishName"));
		acc.put("CustomString2", group == null ? "" : group.optString("Name"));
		acc.put("CustomString3", bottlerName);
		acc.put("CustomString4", departmentName);
		acc.put("CustomString5", b.optString("Position"));
		acc.put("Points", 0);
		acc.put("Portrait", Store.EMPTY);
		s.add("Accounts", acc);
		return result(0, "");
	}
}

/*
 * Stand-in (not part of the app): the in-memory store of the stand-in back end started by
 * StubServer. It is loaded from a JSON data file (stubs/data.json unless another is given) whose
 * top-level keys are tables (arrays of objects) plus a few settings. Every answer of the stand-in
 * is computed from these tables and every write changes them.
 */
package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {

	static final String EMPTY = "00000000000000000000000000000000";

	/** Seconds between 1900-01-01 (UTC+8) and 1970-01-01 UTC: product date properties count from there. */
	static final long DATE_OFFSET = 2208960000L;

	private static final Pattern DATE = Pattern
			.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?.*");
	private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");

	final JSONObject data;

	/** Uploaded bytes by id: images (I1, I3) and videos (V1, V2). */
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final Map<String, byte[]> videos = new HashMap<String, byte[]>();

	Store(String file) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		normalize(data);
	}

	// ---- tables

	JSONArray table(String name) {
		JSONArray a = data.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			try {
				data.put(name, a);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return a;
	}

	List<JSONObject> all(String name) {
		JSONArray a = table(name);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.optJSONObject(i));
		}
		return list;
	}

	/** Rows whose key holds the given id (ids compared in N form). */
	List<JSONObject> where(String name, String key, String value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		String v = id(value);
		for (JSONObject o : all(name)) {
			if (id(o.optString(key)).equals(v)) {
				list.add(o);
			}
		}
		return list;
	}

	JSONObject find(String name, String id) {
		List<JSONObject> list = where(name, "Id", id);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Appends a row, giving it an Id and a CreatedDate when it has none. */
	JSONObject add(String name, JSONObject o) throws JSONException {
		if (o.optString("Id").length() == 0) {
			o.put("Id", newId());
		}
		if (o.optString("CreatedDate").length() == 0) {
			o.put("CreatedDate", now());
		}
		table(name).put(o);
		return o;
	}

	void remove(String name, JSONObject o) {
		JSONArray a = table(name);
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == o) {
				a.remove(i);
				return;
			}
		}
	}

	/** A setting object at the top of the data file ({} when absent). */
	JSONObject object(String name) {
		JSONObject o = data.optJSONObject(name);
		return o == null ? new JSONObject() : o;
	}

	// ---- accounts (one row serves the brand, weibo and sign-in services)

	JSONObject account(String id) {
		return find("Accounts", id);
	}

	JSONObject accountByToken(String token) {
		if (token == null || token.length() == 0) {
			return null;
		}
		for (JSONObject a : all("Accounts")) {
			if (token.equals(a.optString("AccessToken"))) {
				return a;
			}
		}
		return null;
	}

	/** Adds delta to the account's points and files the change; gives the points after it. */
	long changePoints(JSONObject acc, long delta, int type, String reason, String other) throws JSONException {
		long before = acc.optLong("Points");
		acc.put("Points", before + delta);
		JSONObject c = new JSONObject();
		c.put("AccountId", id(acc.optString("Id")));
		c.put("ChangeType", type);
		c.put("ChangeReason", reason);
		c.put("OtherAccountId", other);
		c.put("PointsBeforeChange", before);
		c.put("PointsAfterChange", before + delta);
		add("PointChanges", c);
		return before + delta;
	}

	JSONObject accountByEmail(String email) {
		for (JSONObject a : all("Accounts")) {
			if (email != null && email.trim().equalsIgnoreCase(a.optString("Email"))) {
				return a;
			}
		}
		return null;
	}

	private static final String[] ACCOUNT_STRINGS = { "FullName", "Email", "Phone", "Address", "Photos",
			"CitizenIdNumber", "Metadata", "Permissions" };

	/** The account as an Owner/Account object; an unknown id still gives an object. */
	JSONObject owner(String id) throws JSONException {
		JSONObject acc = account(id);
		if (acc != null) {
			return accountJson(acc);
		}
		JSONObject o = new JSONObject();
		o.put("Id", guid(id));
		o.put("FullName", "");
		o.put("Portrait", EMPTY);
		return o;
	}

	/** The brand Account shape (§8); sign-in fields (password, token, bottler ids) stay out. */
	JSONObject accountJson(JSONObject a) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("Id", id(a.optString("Id")));
		o.put("BrandId", id(object("Brand").optString("Id", EMPTY)));
		for (String k : ACCOUNT_STRINGS) {
			o.put(k, a.optString(k));
		}
		o.put("Gender", a.optInt("Gender"));
		o.put("Points", a.optLong("Points"));
		o.put("CreatedDate", a.optString("CreatedDate"));
		for (int i = 0; i <= 9; i++) {
			o.put("CustomString" + i, a.optString("CustomString" + i));
		}
		for (int i = 0; i <= 5; i++) {
			o.put("CustomInteger" + i, a.optLong("CustomInteger" + i));
		}
		for (int i = 0; i <= 4; i++) {
			o.put("SocialNetwork" + i + "Account", a.optString("SocialNetwork" + i + "Account"));
			o.put("SocialNetwork" + i + "Type", a.optInt("SocialNetwork" + i + "Type"));
		}
		o.put("Portrait", guid(a.optString("Portrait")));
		return o;
	}

	// ---- ids

	/** N form (32 lower-case hex) of a GUID in N or D form, any case; other text lower-cased. */
	static String id(String s) {
		if (s == null) {
			return "";
		}
		String t = s.trim().replace("{", "").replace("}", "").replace("-", "").toLowerCase();
		return t;
	}

	static boolean isId(String s) {
		return s != null && id(s).matches("[0-9a-f]{32}");
	}

	/** A GUID field's value: the N form, or 32 zeros when there is none. */
	static String guid(String s) {
		return isId(s) ? id(s) : EMPTY;
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** D form, as the sign-in service writes ids. */
	static String dForm(String s) {
		String n = guid(s);
		return n.substring(0, 8) + "-" + n.substring(8, 12) + "-" + n.substring(12, 16) + "-" + n.substring(16, 20)
				+ "-" + n.substring(20);
	}

	// ---- dates: text is yyyy-MM-dd HH:mm:ss in UTC

	static String now() {
		return date(System.currentTimeMillis());
	}

	static String date(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(millis);
	}

	/** Millis of a date text (yyyy-M-d, optional H:m:s, lenient: month 13 rolls over), or -1. */
	static long time(String s) {
		if (s == null) {
			return -1;
		}
		Matcher m = DATE.matcher(s.trim());
		if (!m.matches()) {
			return -1;
		}
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.setLenient(true);
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
				m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
				m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		return c.getTimeInMillis();
	}

	/** True when the date lies in [from, to); a bound that is absent or unreadable is open. */
	static boolean within(String date, String from, String to) {
		long t = time(date);
		long f = time(from);
		long e = time(to);
		return (f < 0 || t >= f) && (e < 0 || t < e);
	}

	// ---- loading

	/**
	 * Puts ids in N form (keys ending in Id, arrays under keys ending in Ids) and resolves relative
	 * dates: "now", "now-3d", "now+2h", "now-30m" become a date text, or under Int64Value the
	 * product date number (seconds since 1900-01-01 UTC+8).
	 */
	private static void normalize(Object node) throws JSONException {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			List<String> keys = new ArrayList<String>();
			Iterator<String> it = o.keys();
			while (it.hasNext()) {
				keys.add(it.next());
			}
			for (String k : keys) {
				Object v = o.opt(k);
				if (v instanceof String) {
					Matcher m = RELATIVE.matcher((String) v);
					if (m.matches()) {
						long ms = System.currentTimeMillis();
						if (m.group(1) != null) {
							long n = Long.parseLong(m.group(1));
							ms += n * ("d".equals(m.group(2)) ? 86400000L : "h".equals(m.group(2)) ? 3600000L : 60000L);
						}
						if (k.equals("Int64Value")) {
							o.put(k, ms / 1000 + DATE_OFFSET);
						} else {
							o.put(k, date(ms));
						}
					} else if (k.endsWith("Id") && isId((String) v)) {
						o.put(k, id((String) v));
					}
				} else if (v instanceof JSONArray && k.endsWith("Ids")) {
					JSONArray a = (JSONArray) v;
					for (int i = 0; i < a.length(); i++) {
						if (isId(a.optString(i))) {
							a.put(i, id(a.optString(i)));
						}
					}
				} else {
					normalize(v);
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.length(); i++) {
				normalize(a.opt(i));
			}
		}
	}

	// ---- lists

	/** Sorts by a sort name such as CreatedTimeDescending, PositionAscending or Score0Descending. */
	static void sort(List<JSONObject> list, String sort) {
		if (sort == null || sort.length() == 0) {
			return;
		}
		String s = sort.toLowerCase();
		final boolean desc = s.endsWith("descending");
		String field = sort.substring(0, sort.length() - (desc ? 10 : s.endsWith("ascending") ? 9 : 0));
		if (field.equalsIgnoreCase("CreatedTime")) {
			field = "CreatedDate";
		} else if (field.equalsIgnoreCase("BeginTime")) {
			field = "BeginDate";
		}
		final String key = Character.toUpperCase(field.charAt(0)) + field.substring(1);
		// descending mirrors ascending: rows added in the same second come last added first
		if (desc) {
			Collections.reverse(list);
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				Object x = a.opt(key);
				Object y = b.opt(key);
				int c;
				if (x instanceof Number || y instanceof Number) {
					c = Double.compare(a.optDouble(key, 0), b.optDouble(key, 0));
				} else {
					c = a.optString(key).compareTo(b.optString(key));
				}
				return desc ? -c : c;
			}
		});
	}

	/** Newest first by CreatedDate. */
	static void newestFirst(List<JSONObject> list) {
		sort(list, "CreatedDateDescending");
	}

	static <T> List<T> page(List<T> list, int start, int count) {
		int from = Math.max(0, Math.min(start, list.size()));
		int to = count < 0 ? list.size() : (int) Math.min((long) from + count, list.size());
		return new ArrayList<T>(list.subList(from, to));
	}

	static JSONArray array(List<JSONObject> list) {
		JSONArray a = new JSONArray();
		for (JSONObject o : list) {
			a.put(o);
		}
		return a;
	}

	static JSONObject std(int code, String description) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("Code", code);
		o.put("Description", description);
		return o;
	}

	static JSONObject ok() throws JSONException {
		return std(0, "");
	}

	/** A copy of the listed keys that the row has. */
	static JSONObject pick(JSONObject row, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			if (row.has(k)) {
				o.put(k, row.opt(k));
			}
		}
		return o;
	}

}

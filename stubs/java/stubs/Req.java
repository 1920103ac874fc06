/*
 * Stand-in (not part of the app): one request to the stand-in back end (StubServer), with the
 * route matching the service classes use.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

class Req {

	final String method;
	/** Path segments, percent-decoded as UTF-8 (raw UTF-8 in the path is accepted too). */
	final List<String> segs = new ArrayList<String>();
	/** Query parameters by lower-case name. */
	final Map<String, String> query = new HashMap<String, String>();
	final byte[] body;
	final HttpExchange exchange;
	/** http://host:port of this server as the client named it. */
	final String base;
	String[] args = new String[0];

	Req(HttpExchange x) throws IOException {
		exchange = x;
		method = x.getRequestMethod().toUpperCase();
		String path = utf8(x.getRequestURI().getRawPath());
		for (String s : path.split("/")) {
			if (s.length() > 0) {
				segs.add(decode(s, false));
			}
		}
		String rawQuery = x.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			// '+' stays '+' for the sign-in service: the app puts e-mails in its queries unencoded.
			boolean plusIsSpace = segs.isEmpty() || !segs.get(0).equalsIgnoreCase("ams");
			for (String pair : utf8(rawQuery).split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				query.put(decode(k, plusIsSpace).toLowerCase(), decode(v, plusIsSpace));
			}
		}
		InputStream in = x.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		body = out.toByteArray();
		base = "http://" + x.getRequestHeaders().getFirst("Host");
	}

	/** The request line arrives as ISO-8859-1; raw UTF-8 bytes in it are read back as UTF-8. */
	private static String utf8(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0x7f) {
				return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			}
		}
		return s;
	}

	private static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '%' && i + 2 < b.length) {
				try {
					out.write(Integer.parseInt(new String(b, i + 1, 2, StandardCharsets.US_ASCII), 16));
					i += 2;
					continue;
				} catch (NumberFormatException e) {
					// a lone '%' stays as it is
				}
			}
			out.write(plusIsSpace && b[i] == '+' ? ' ' : b[i]);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * True when the method is one of methods ("GET", "POST", "GET|POST") and the path after the
	 * service segment matches pattern, segment by segment, ignoring case; "*" segments are captured
	 * into args.
	 */
	boolean on(String methods, String pattern) {
		if (!("|" + methods + "|").contains("|" + method + "|")) {
			return false;
		}
		String[] p = pattern.split("/");
		if (p.length != segs.size() - 1) {
			return false;
		}
		List<String> got = new ArrayList<String>();
		for (int i = 0; i < p.length; i++) {
			String s = segs.get(i + 1);
			if (p[i].equals("*")) {
				got.add(s);
			} else if (!p[i].equalsIgnoreCase(s)) {
				return false;
			}
		}
		args = got.toArray(new String[0]);
		return true;
	}

	String arg(int i) {
		return args[i];
	}

	/** A captured id in N form. */
	String id(int i) {
		return Store.id(args[i]);
	}

	String q(String name) {
		return query.get(name.toLowerCase());
	}

	boolean has(String name) {
		String v = q(name);
		return v != null && v.length() > 0;
	}

	/** An int query value; grouping commas (MessageFormat's "1,000") are ignored. */
	int qi(String name, int def) {
		String v = q(name);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	boolean qb(String name) {
		return "true".equalsIgnoreCase(q(name));
	}

	String text() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** The body as a JSON object; an empty body gives {}. */
	JSONObject json() throws JSONException {
		String t = text().trim();
		return t.length() == 0 ? new JSONObject() : new JSONObject(t);
	}

	JSONArray jsonArray() throws JSONException {
		String t = text().trim();
		return t.length() == 0 ? new JSONArray() : new JSONArray(t);
	}

	String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** The paging of the query: start (default 0) and count (default all). */
	<T> List<T> page(List<T> list) {
		return Store.page(list, qi("start", 0), qi("count", -1));
	}
}

/*
 * Stand-in (not part of the app) for three small services: the notification service
 * (KOApplication's notification engine on Urls.notificationRootUrl)
 * http://content.example/koednotification/ (/koednotification/), the point rules
 * http://content.example/koedpointrule/ (/koedpointrule/) (the point-rule engine on
 * Urls.pointRuleRootUrl) and the platform API of android.infrastructure.PlanetService,
 * http://api.example (/planet/, including its NotificationService routes under the relative
 * "push.example/" prefix).
 */
package stubs;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlatformApi {

	private final Store s;

	PlatformApi(Store s) {
		this.s = s;
	}

	/** N1-N4: notifications are rows of "Notifications" for an installation (the app uses the account id). */
	Object notification(Req r) throws JSONException {
		if (r.on("GET", "ClientInstallations/*/Notifications")) {
			JSONArray a = new JSONArray();
			for (JSONObject n : s.where("Notifications", "InstallationId", r.id(0))) {
				if (!n.optBoolean("Acknowledged")) {
					JSONObject content = new JSONObject();
					content.put("TicketText", n.optString("TicketText"));
					JSONObject o = new JSONObject();
					o.put("Id", Store.guid(n.optString("Id")));
					o.put("Content", content.toString());
					o.put("CreatedDate", n.optString("CreatedDate"));
					a.put(o);
				}
			}
			return a;
		}
		if (r.on("POST", "Notifications/Acknowledge")) {
			Set<String> ids = new HashSet<String>();
			JSONArray a = r.jsonArray();
			for (int i = 0; i < a.length(); i++) {
				JSONObject e = a.optJSONObject(i);
				ids.add(Store.id(e == null ? a.optString(i) : e.optString("Id")));
			}
			for (JSONObject n : s.all("Notifications")) {
				if (ids.contains(Store.id(n.optString("Id")))) {
					n.put("Acknowledged", true);
				}
			}
			return Store.ok();
		}
		if (r.on("POST", "Notifications/ClientInstallations/*/Acknowledge")) {
			for (JSONObject n : s.where("Notifications", "InstallationId", r.id(0))) {
				n.put("Acknowledged", true);
			}
			return Store.ok();
		}
		if (r.on("POST", "AppClients/*/*/UpdateNotificationParameters")) {
			JSONObject i = installation(r.id(1));
			i.put("AppClientId", r.id(0));
			i.put("NotificationParameters", r.json().optString("NotificationParameters"));
			return Store.ok();
		}
		return null;
	}

	/** P1: each named rule of "PointRules" gives its Points (ChangeType 10), once per account when Once. */
	Object pointRule(Req r) throws JSONException {
		if (!r.on("POST", "PointRule/ActionLogs/Dispatch")) {
			return null;
		}
		JSONObject b = r.json();
		JSONObject acc = s.account(b.optString("UserId"));
		if (acc == null) {
			return Store.std(-1, "no such user");
		}
		long given = 0;
		JSONArray names = b.optJSONArray("RuleNames");
		for (int i = 0; names != null && i < names.length(); i++) {
			JSONObject rule = null;
			for (JSONObject x : s.all("PointRules")) {
				if (x.optString("Name").equals(names.optString(i))) {
					rule = x;
				}
			}
			if (rule == null) {
				continue;
			}
			boolean done = false;
			for (JSONObject c : s.where("PointChanges", "AccountId", acc.optString("Id"))) {
				done |= c.optString("ChangeReason").equals(rule.optString("Name"));
			}
			if (done && rule.optBoolean("Once", true)) {
				continue;
			}
			long points = rule.optLong("Points");
			s.changePoints(acc, points, 10, rule.optString("Name"), Store.EMPTY);
			given += points;
		}
		JSONObject o = Store.ok();
		o.put("Points", given);
		return o;
	}

	/** PlanetService: install, upgrade, installation update, authenticate; and the push routes. */
	Object planet(Req r) throws JSONException {
		if (r.segs.size() > 1 && r.segs.get(1).equalsIgnoreCase("push.example")) {
			// NotificationService puts its relative "push.example/" in front of the planet root
			r.segs.remove(1);
			// an installation reads its notifications once Security/Authenticate has given it a token
			if (r.on("GET", "ClientInstallations/*/Notifications")) {
				JSONObject i = s.find("Installations", r.id(0));
				if (i == null || i.optString("AccessToken").length() == 0) {
					return StubServer.Resp.json(401, Store.std(-401, "not authenticated"));
				}
			}
			return notification(r);
		}
		if (r.on("POST", "Apps/*/Install") || r.on("POST", "Apps/*/Upgrade")) {
			JSONObject b = r.json();
			JSONObject i = new JSONObject();
			i.put("AppId", r.id(0));
			i.put("DeviceId", Store.isId(b.optString("DeviceId")) ? Store.id(b.optString("DeviceId")) : Store.newId());
			i.put("AppAccountId", Store.isId(b.optString("AppAccountId")) ? Store.id(b.optString("AppAccountId"))
					: Store.newId());
			i.put("DeviceNativeId", b.optString("DeviceNativeId"));
			i.put("ClientVersion", b.optString("ClientVersion"));
			s.add("Installations", i);
			JSONObject o = Store.pick(i, "DeviceId", "AppAccountId");
			o.put("ClientInstallationId", i.optString("Id"));
			return o;
		}
		if (r.on("POST", "Apps/*/ClientInstallations/*/Update")) {
			JSONObject i = installation(r.id(1));
			i.put("NotificationParameters", r.json().optString("NotificationParameters"));
			return Store.ok();
		}
		if (r.on("POST", "Security/Authenticate/*")) {
			JSONObject b = r.json();
			JSONObject i = installation(b.optString("ClientInstallationId"));
			i.put("AccessToken", Store.newId());
			JSONObject o = Store.ok();
			o.put("AccessToken", i.optString("AccessToken"));
			return o;
		}
		return null;
	}

	/** The installation row with this id, made when missing. */
	private JSONObject installation(String id) throws JSONException {
		JSONObject i = s.find("Installations", id);
		if (i == null) {
			i = new JSONObject();
			i.put("Id", Store.guid(id));
			s.add("Installations", i);
		}
		return i;
	}
}

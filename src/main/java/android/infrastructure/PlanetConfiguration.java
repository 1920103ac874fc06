/*
 * Holds process-wide client settings in static fields. The app, client and brand ids are kept in
 * memory only, while the access token and the server-assigned ids are persisted in the
 * "planetConfig" preferences. Persisted values are read lazily on the first get and then cached,
 * and setters write through to preferences. setContextWrapper must run before any persisted
 * accessor or loadChannelId, because those use its preferences and resources.
 */
package android.infrastructure;

import android.common.Guid;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class PlanetConfiguration {
	public static final int PLATFORM = 9;
	public static final int CLIENT_TYPE = 2;

	public static void setContextWrapper(ContextWrapper ctx) {
		_wrapper = ctx;
		_setting = _wrapper.getSharedPreferences("planetConfig", Context.MODE_PRIVATE);
	}

	private static SharedPreferences _setting = null;
	private static ContextWrapper _wrapper = null;

	/**
	 * Not persisted; callers must set these at each process start, or they stay Guid.empty.
	 */
	private static Guid _appId = Guid.empty;
	private static Guid _appClientId = Guid.empty;
	private static Guid _brandId = Guid.empty;

	public static Guid getAppID() {
		return _appId;
	}

	public static Guid getAppClientId() {
		return _appClientId;
	}

	public static Guid getBrandID() {
		return _brandId;
	}

	public static void setAppId(Guid appId) {
		_appId = appId;
	}

	public static void setAppClientId(Guid appClientId) {
		_appClientId = appClientId;
	}

	public static void setBrandId(Guid brandId) {
		_brandId = brandId;
	}

	private static String _planetAccessToken;

	public static void setAccessToken(String accessToken) {
		SharedPreferences.Editor editor = _setting.edit();
		if (accessToken == null) {
			editor.putString("planetAccessToken", Guid.empty.toString());
		} else {
			editor.putString("planetAccessToken", accessToken);
			_planetAccessToken = accessToken;
		}
		editor.commit();
	}

	public static String getAccessToken() {
		// Read from preferences only once; later calls return the cached string, and
		// Guid.empty.toString() is the fallback when nothing was stored.
		if (_planetAccessToken == null) {
			_planetAccessToken = _setting.getString("planetAccessToken",
					Guid.empty.toString());
		}

		return _planetAccessToken;
	}

	private static Guid _planetDeviceId;

	public static Guid getPlanetDeviceId() {
		// Uses the same lazy caching as the token, and an unset value is parsed from
		// Guid.empty.toStringN(); the two id getters below work the same way.
		if (_planetDeviceId == null) {
			String planetDeviceIdStr = _setting.getString("PlanetDeviceId",
					Guid.empty.toStringN());
			_planetDeviceId = Guid.parse(planetDeviceIdStr);
		}

		return _planetDeviceId;
	}

	public static void setPlanetDeviceId(Guid deviceId) {
		SharedPreferences.Editor editor = _setting.edit();
		editor.putString("PlanetDeviceId", deviceId.toString());
		editor.commit();
		_planetDeviceId = deviceId;
	}

	private static Guid _planetClientInstallationId;

	public static Guid getPlanetClientInstallationId() {
		if (_planetClientInstallationId == null) {
			String planetClientInstallationIdStr = _setting.getString(
					"PlanetClientInstallationId", Guid.empty.toStringN());
			_planetClientInstallationId = Guid
					.parse(planetClientInstallationIdStr);
		}

		return _planetClientInstallationId;
	}

	public static void setPlanetClientInstallationId(
			Guid planetClientInstallationId) {
		SharedPreferences.Editor editor = _setting.edit();
		editor.putString("PlanetClientInstallationId",
				planetClientInstallationId.toString());
		editor.commit();
		_planetClientInstallationId = planetClientInstallationId;
	}

	private static Guid _planetAccountId;

	public static Guid getPlanetAccountId() {
		if (_planetAccountId == null) {
			String planetAccountIdStr = _setting.getString("planetAccountId",
					Guid.empty.toStringN());
			_planetAccountId = Guid.parse(planetAccountIdStr);
		}
		return _planetAccountId;
	}

	public static void setPlanetAccountId(Guid planetAccountId) {
		SharedPreferences.Editor editor = _setting.edit();
		editor.putString("planetAccountId", planetAccountId.toString());
		editor.commit();
		_planetAccountId = planetAccountId;
	}

	/**
	 * Reads only the first line of a raw resource and parses it as a Guid, returning Guid.empty
	 * when that line is blank after trimming.
	 */
	public static final Guid loadChannelId(int rawResId) throws IOException {
		StringBuilder newStr = new StringBuilder();

		InputStream in = _wrapper.getResources().openRawResource(rawResId);
		int ch;
		while (true) {
			// Stops at end of stream or at the first CR or LF, and bytes above 0x7f are dropped.
			// For example, a leading UTF-8 byte-order mark (0xEF 0xBB 0xBF) never reaches the
			// parser, and for a line "  X  " followed by CRLF only the trimmed "X" is parsed.
			ch = in.read();
			if (ch == -1 || ch == '\r' || ch == '\n')
				break;
			else if (ch <= 0x7f)
				newStr.append((char) ch);
		}

		in.close();
		String str = newStr.toString().trim();
		if (!TextUtils.isEmpty(str))
			return Guid.parse(newStr.toString().trim());
		else
			return Guid.empty;
	}
}

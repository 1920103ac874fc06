/*
 * Reads device and app facts from Android system services: the device id, the installed version
 * name, and whether a network is connected.
 */
package android.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class DeviceUtility {
	/**
	 * The device's ANDROID_ID.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The app's versionName from the manifest, or "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			// A flags value of 0 asks for no extra package data, since only versionName is used.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("DeviceUtility", "package not found", e);
			return "";
		}
	}

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which reads as offline. An active network
		// counts only once it is connected, not while it is still connecting.
		return info != null && info.isConnected();
	}
}

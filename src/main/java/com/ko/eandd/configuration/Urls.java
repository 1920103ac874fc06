/*
 * Builds service base URLs from a root that the system property eandd.rootUrl can replace; the AMS
 * and uploads roots have their own properties. Every value is computed once when the class loads,
 * so the properties must be set before Urls is first used. KOApplication builds its HttpEngines
 * and media services from these roots.
 */
package com.ko.eandd.configuration;

import android.common.Guid;

public class Urls {

	public static final String rootUrl = System.getProperty("eandd.rootUrl", "http://content.example/");

	/**
	 * Unlike most roots here, this one and videoRootUrl have no trailing slash.
	 */
	public static final String ibrandRootUrl = rootUrl + "ed";

	public static final String weiboRootUrl = rootUrl + "koedweibo/";

	public static final String notificationRootUrl = rootUrl
			+ "koednotification/";

	public static final String pointRuleRootUrl = rootUrl + "koedpointrule/";

	public static final String imageServiceRootUrl = rootUrl + "is/koed/";

	public static final String videoRootUrl = rootUrl + "vh";

	public static final String amsRootUrl = System.getProperty("eandd.amsRootUrl", "https://auth.example/ams");

	public static final String uploadsRootUrl = System.getProperty("eandd.uploadsHost", "http://uploads.example");

	public static String getVideoUrl(Guid videoId) {
		// Guids are joined through their string forms, giving rootUrl + "vh/" + empty guid + "/" +
		// amsAppId + "/" + videoId + "_1_0.mp4".
		return rootUrl + "vh/" + Guid.empty + "/" + Guids.amsAppId + "/" + videoId + "_1_0.mp4";
	}
	public static String getVideoUrlForVideo(Guid videoId) {
		// Same path shape as getVideoUrl, but the app segment is a fixed string instead of
		// Guids.amsAppId.
		return rootUrl + "vh/" + Guid.empty + "/00000000-0000-0000-0000-000000000001/" + videoId + "_1_0.mp4";
	}
	
	/**
	 * Score ids are kept as plain hex strings with no dashes, not as Guid objects.
	 */
	public static final String Score150Id = "d4d9d45d822544a99f37fa4af6fd1d87";

	public static final String Score300Id = "c7bf539e54224de4b6a4e184d43b3d98";

	public static final String Score30Id = "718c4f3c1af74618b36e69849d5c4020";

	public static final String Score50Id = "b41b8b0107204710bfe9e90cd8569838";

}

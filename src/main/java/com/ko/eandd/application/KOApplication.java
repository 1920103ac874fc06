/*
 * Sets up process-wide services when the app starts: it records the app, brand and client ids with
 * PlanetConfiguration, opens the HTTP cache database, creates the image and audio services, and
 * starts a background install task. It also hands out one lazily created HttpEngine per backend
 * root URL from Urls. All static getters depend on mKoApp, which is set at the start of onCreate.
 */
package com.ko.eandd.application;

import android.app.Application;
import android.common.HttpCacheDb;
import android.common.HttpEngine;
import android.common.UrlUtility;
import android.infrastructure.AudioService;
import android.infrastructure.ImageService;
import android.infrastructure.PlanetConfiguration;
import android.infrastructure.PlanetService;
import android.os.AsyncTask;

import com.ko.eandd.configuration.Guids;
import com.ko.eandd.configuration.Urls;

public class KOApplication extends Application {
	public static AudioService audioService;
	public static ImageService imageService;
	static KOApplication mKoApp;

	@Override
	public void onCreate() {
		// Set first because getCacheFilePath and getBrandEngine read it.
		mKoApp = this;
		PlanetConfiguration.setContextWrapper(this);
		PlanetConfiguration.setAppId(Guids.appId);
		PlanetConfiguration.setBrandId(Guids.brandId);
		PlanetConfiguration.setAppClientId(Guids.appClientId);

		HttpCacheDb.init(this);
		imageService = new ImageService(this, Urls.imageServiceRootUrl);
		audioService = new AudioService(this, Urls.videoRootUrl);
		// Install runs off the main thread so startup is not held up by it.
		new InstallTask().execute();
		super.onCreate();
	}

	public static String getCacheFilePath() {
		return UrlUtility.combine(mKoApp.getFilesDir().getPath(), "ImageCache");
	}

	private static HttpEngine brandHttpEngine;

	public static HttpEngine getBrandEngine() {
		if (brandHttpEngine == null) {
			// The access token is read only when the engine is first built, so a token saved later
			// with keepAccessToken does not reach this cached engine.
			brandHttpEngine = new HttpEngine(Urls.ibrandRootUrl,
					AccountCache.getAccessToken(mKoApp), null);
		}
		return brandHttpEngine;
	}

	private static HttpEngine weiboHttpEngine;

	public static HttpEngine getWeiboEngine() {
		if (weiboHttpEngine == null) {
			weiboHttpEngine = new HttpEngine(Urls.weiboRootUrl, null, null);
		}
		return weiboHttpEngine;
	}

	private static HttpEngine pointRuleEngine;

	public static HttpEngine getPointRuleEngine() {
		if (pointRuleEngine == null) {
			pointRuleEngine = new HttpEngine(Urls.pointRuleRootUrl, null, null);
		}
		return pointRuleEngine;
	}

	private static HttpEngine notificationHttpEngine;

	public static HttpEngine getNotificationHttpEngine() {
		if (notificationHttpEngine == null)
			notificationHttpEngine = new HttpEngine(Urls.notificationRootUrl,
					null, null);
		return notificationHttpEngine;
	}

	class InstallTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any exception from the install call is caught and dropped, so a failure leaves
				// no trace and the app keeps running.
				PlanetService.InstallApp(mKoApp, com.ko.eandd.R.raw.channel);
			} catch (Exception e) {

			}
			return null;
		}

	}
}

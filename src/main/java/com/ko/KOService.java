/*
 * Android service that owns the "config" preferences and keeps its context in a static field, so
 * static helpers can read and write the access token and the DetonatedTime stamp. Those helpers
 * need onCreate or onStartCommand to have run first. onCreate stamps the time, creates OfflineData
 * and posts one check seven days later; each start refreshes the stamp through delayBomb.
 */
package com.ko;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

public class KOService extends Service {
	public static SharedPreferences setting;
	private static Context _context;
	/**
	 * 3600 × 1000 × 24 × 7 = 604,800,000 ms, seven days, within int range.
	 */
	private final static int DETONATED_DELAY_TIME = 3600 * 1000 * 24 * 7;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		_context = this;

		setting = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong("DetonatedTime", System.currentTimeMillis());
		editor.commit();

		new OfflineData(this);
		super.onCreate();

		Handler handler = new Handler();

		Runnable runnable = new Runnable() {
			public void run() {
				if (OfflineData.db != null) {
					long currentTime = System.currentTimeMillis();
					long lastTime = setting.getLong("DetonatedTime",currentTime);
					long spanTime = currentTime - lastTime;
					// Clears only when no start has refreshed the stamp since it was written more
					// than seven days ago.
					if (spanTime > DETONATED_DELAY_TIME) {						
						OfflineData.clear();
					}
					
					// 604800 is 7 × 24 × 3600, seven days counted in seconds, unlike the
					// millisecond delay.
					OfflineData.deleteExpiredData(604800L);// 删除7天未更新的数据
				}
			}
		};

		// The runnable does not repost itself, so the check runs at most once per onCreate.
		handler.postDelayed(runnable, DETONATED_DELAY_TIME);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		_context = this;
		new OfflineData(this);
		delayBomb();
		return super.onStartCommand(intent, flags, startId);
	}

	public static void delayBomb() {
		setting = _context.getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong("DetonatedTime", System.currentTimeMillis());
		editor.commit();
	}

	public static void setAccessToken(String AccessToken) {
		setting = _context.getSharedPreferences("config",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("AccessToken", AccessToken);
		editor.commit();
	}

	public static String getAccessToken() {
		setting = _context.getSharedPreferences("config",
				MODE_PRIVATE);
		return setting.getString("AccessToken", "");
	}
}

/*
 * Holds the splash layout for two seconds through a Handler post on the main thread, then asks
 * AccountCache whether the guide was already shown and picks the next screen.
 */
package com.ko.eandd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ko.eandd.application.AccountCache;

/**
 * Launcher splash. After a short pause it opens the guide on the first run and the sign-in screen
 * after that, and closes itself.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Class<?> next = AccountCache.isShowedGuid(WelcomeActivity.this) ? LoginActivity.class
						: GuideActivity.class;
				startActivity(new Intent(WelcomeActivity.this, next));
				// finish() removes the splash from the back stack, so back from the next screen
				// leaves the app rather than returning here.
				finish();
			}
		}, 2000);
	}
}

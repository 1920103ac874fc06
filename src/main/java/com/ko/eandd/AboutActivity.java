/*
 * Builds the about screen with the shared navigation bar and fills the version text from
 * DeviceUtility at creation.
 */
package com.ko.eandd;

import android.app.Activity;
import android.common.DeviceUtility;
import android.os.Bundle;
import android.widget.TextView;

import com.ko.eandd.views.Navigationbar;

/**
 * Shows the app's version name from the manifest.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// The title comes from a string resource; Navigationbar binds to this activity's layout,
		// so it is created after setContentView.
		new Navigationbar(this).setTitle(R.string.about);
		((TextView) findViewById(R.id.version_number_text_view)).setText(DeviceUtility.getVersionName(this));
	}
}

/*
 * Gives the user two buttons after posting. Both end this screen so it never stays in the stack.
 */
package com.ko.eandd.activity.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ko.eandd.R;

/**
 * Shown after an entry is posted. determine goes back to the event's list, which reloads when it
 * resumes; reaccess goes on to ReaccessActivity, passing on the event's "code".
 */
public class SuccessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_success);
		// code is read once and captured by the listener; it is null if the starting intent did
		// not carry it.
		final String code = getIntent().getStringExtra("code");

		findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.reaccess).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SuccessActivity.this, ReaccessActivity.class);
				intent.putExtra("code", code);
				startActivity(intent);
				// Finishing here means back from ReaccessActivity skips this success screen.
				finish();
			}
		});
	}
}

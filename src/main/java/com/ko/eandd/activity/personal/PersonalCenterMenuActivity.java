/*
 * Builds the personal-center menu: each row opens its screen through OnClickStartActivityListener,
 * and the finish view closes this activity.
 */
package com.ko.eandd.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ko.eandd.R;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.listener.OnClickFinishListener;
import com.ko.eandd.listener.OnClickStartActivityListener;

public class PersonalCenterMenuActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_menu);
		findViewById(R.id.detail_profile_text_view).setOnClickListener(
				new OnClickStartActivityListener(PersonalCenterDetailProfileActivity.class, false));
		// The e-mail is read from AccountCache once, when the menu is created, and travels as the
		// "email" extra that the password screen sends with its change request.
		Intent modifyPasswordIntent = new Intent(this, PersonalCenterModifyPasswordActivity.class);
		modifyPasswordIntent.putExtra("email", AccountCache.getEmail(this));
		findViewById(R.id.password_text_view).setOnClickListener(
				new OnClickStartActivityListener(modifyPasswordIntent, false));
		findViewById(R.id.point_center_text_view).setOnClickListener(
				new OnClickStartActivityListener(PersonalCenterPointCenterActivity.class, false));
		findViewById(R.id.gift_redemption_text_view).setOnClickListener(
				new OnClickStartActivityListener(PersonalCenterGiftRedemptionActivity.class, false));
		// An empty listener still makes the table clickable, so taps on it are consumed and do
		// nothing.
		findViewById(R.id.table_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		findViewById(R.id.finish_view).setOnClickListener(new OnClickFinishListener(this));
	}
}

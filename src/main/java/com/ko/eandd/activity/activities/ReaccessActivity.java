/*
 * Asks for an access code before re-entering an event's activities list. On creation it reads a
 * "code" extra and starts an asynchronous server-only activities request. On each click, the
 * trimmed input is compared with a code held in PublicUser's shared lists.
 * PublicUser.currentActivity picks the list index: 0 selects entry 1, and 1 selects entry 0. A
 * match opens ActivitiesListActivity with that entry's name, id and code, then finishes this
 * screen. Otherwise a toast explains why entry was refused.
 */
package com.ko.eandd.activity.activities;

import android.app.Activity;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.eandd.R;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.GetDataType;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.invokeitems.GetActivitiesInvokeItem;

public class ReaccessActivity extends Activity {
	private Intent intent;
	private String code;
	private TextView reaccess;
	private EditText reaccessText;
	private String reaccessCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_reaccess);
		
		intent = getIntent();
		code = intent.getStringExtra("code");
		
		reaccess = (TextView)findViewById(R.id.reaccess);
		reaccessText = (EditText)findViewById(R.id.reaccess_code_text);
		
		loadData(GetDataType.FIRST_GET);
		
		reaccess.setOnClickListener(new EnterActiviteis());
	}
	
	class EnterActiviteis implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The name, id and code lists are all read at the same index, so they must stay
			// aligned entry for entry.
			if(PublicUser.currentActivity==0){
				// Concatenating with "" turns the Editable into a String. Trimming means " ab12 "
				// is compared as "ab12".
				reaccessCode = (""+reaccessText.getText()).trim();
				// Both the typed code and the stored code must be non-empty. If either is empty,
				// the code_is_empty toast is shown, even when only the stored code is missing.
				if(!TextUtils.isEmpty(reaccessCode)&&!TextUtils.isEmpty(PublicUser.ACTIVITIESCODE.get(1))){
					if(PublicUser.ACTIVITIESCODE.get(1).equals(reaccessCode)){
						Intent intent = new Intent(ReaccessActivity.this, ActivitiesListActivity.class);
						intent.putExtra("activitiesName", PublicUser.ACTIVITIESNAME.get(1));
						intent.putExtra("activitiesId", PublicUser.ACTIVITIESID.get(1));
						intent.putExtra("code", PublicUser.ACTIVITIESCODE.get(1));
						// With CLEAR_TOP, an ActivitiesListActivity already in the task is brought
						// forward and the activities above it are removed.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(ReaccessActivity.this, R.string.activities_code, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ReaccessActivity.this, R.string.code_is_empty, Toast.LENGTH_SHORT).show();
				}
			}
			// This is a separate if rather than an else. The first branch never changes
			// currentActivity, so at most one branch runs. Any value other than 0 or 1 makes the
			// click do nothing.
			if(PublicUser.currentActivity==1){
				reaccessCode = (""+reaccessText.getText()).trim();
				if(!TextUtils.isEmpty(reaccessCode)&&!TextUtils.isEmpty(PublicUser.ACTIVITIESCODE.get(0))){
					if(PublicUser.ACTIVITIESCODE.get(0).equals(reaccessCode)){
						Intent intent = new Intent(ReaccessActivity.this, ActivitiesListActivity.class);
						intent.putExtra("activitiesName", PublicUser.ACTIVITIESNAME.get(0));
						intent.putExtra("activitiesId", PublicUser.ACTIVITIESID.get(0));
						intent.putExtra("code", PublicUser.ACTIVITIESCODE.get(0));
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(ReaccessActivity.this, R.string.activities_code, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ReaccessActivity.this, R.string.code_is_empty, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 加载数据
	 * @param getDataType
	 */
	private void loadData(GetDataType getDataType) {
		// SERVER_ONLY bypasses the cache for this request. The callbacks run after onCreate has
		// returned.
		GetActivitiesInvokeItem invokeItem = new GetActivitiesInvokeItem(0, 4);
		int cachePolicy = HttpInvokeType.SERVER_ONLY;
		KOApplication.getBrandEngine().invokeAsync(invokeItem, cachePolicy, true, new HttpEngineCallback() {
			@Override 
			public void handleSuccess(HttpInvokeItem invokeItem, boolean fromCache) {
				// A response that arrives after the screen starts closing is ignored.
				if (!isFinishing()) {
					GetActivitiesInvokeItem item = 
							(GetActivitiesInvokeItem)invokeItem;
					item.getOutput();
				}
			}
			@Override
			public void handleFailure(HttpInvokeItem invokeItem, boolean fromCache) {
				if (!isFinishing()) {
					// The failure toast is shown only when the failure did not come from the
					// cache.
					if (!fromCache) { 
						Toast.makeText(ReaccessActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}

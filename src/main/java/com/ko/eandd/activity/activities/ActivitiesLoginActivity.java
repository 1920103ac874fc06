/*
 * Lets the user page through the available events and enter an event's access code. The event list
 * is fetched once in onCreate and also copied into four static lists on PublicUser, where each
 * event adds to all four lists so their indices stay aligned. The enter button stays disabled
 * until that fetch succeeds. A code that exactly matches the current page's event opens
 * ActivitiesListActivity if AccountCache.isEventShowedGuid is true, and EventWelcomeActivity
 * otherwise. An empty result shows a dialog whose only button closes the screen.
 */
package com.ko.eandd.activity.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ko.eandd.R;
import com.ko.eandd.adapter.ActivitiesSelectViewPagerAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.GetDataType;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.entities.Event;
import com.ko.eandd.invokeitems.GetActivitiesInvokeItem;
import com.ko.eandd.utilities.NetworkUtils;
import com.ko.eandd.views.EventMainMenuView;
import com.ko.eandd.views.EventNavigationbar;
import com.ko.eandd.views.LoadingView;

import java.util.ArrayList;

public class ActivitiesLoginActivity extends Activity {
	private ViewPager viewPager;
	private EditText codeText;
	private ImageView perviewImageView, nextImageView, enterActiviteisBtn;
	private ActivitiesSelectViewPagerAdapter adapter;
	private LoadingView loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities_login);

		// The static lists are replaced on every creation, so events from earlier visits do not
		// pile up when loadData appends to them.
		PublicUser.ACTIVITIESNAME = new ArrayList<String>();
		PublicUser.ACTIVITIESCODE = new ArrayList<String>();
		PublicUser.ACTIVITIESID = new ArrayList<Guid>();
		PublicUser.SMAILIMAGES= new ArrayList<Guid>();
		
		loading = (LoadingView) findViewById(R.id.loading);
		initMainMenu();
		initNavigationbar(initMainMenu());
		enterActiviteisBtn = (ImageView) findViewById(R.id.enterActiviteisBtn);
		viewPager = (ViewPager) findViewById(R.id.activities_view_pager);
		codeText = (EditText) findViewById(R.id.event_code_text);
		perviewImageView = (ImageView) findViewById(R.id.preview_activities_image);
		nextImageView = (ImageView) findViewById(R.id.next_activities_image);
		enterActiviteisBtn.setOnClickListener(new EnterActiviteis());
		// Kept disabled until the events arrive so that EnterActiviteis never asks an empty
		// adapter for its current item. If loading fails, the button stays disabled.
		enterActiviteisBtn.setEnabled(false);
		
		adapter = new ActivitiesSelectViewPagerAdapter(this);
		viewPager.setAdapter(adapter);
		
	    loading.start();
	    loadData(GetDataType.FIRST_GET);
	    
		codeText.setClickable(true);

		// The code field becomes focusable only once it is clicked.
		codeText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				codeText.setFocusable(true);
				codeText.setFocusableInTouchMode(true);
				codeText.requestFocus();
			}
		});
		
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// Previous and next are clamped to the range 0 to count minus 1. For example, with
				// 3 events on index 2, next does nothing, and on index 0, previous does nothing.
				int currentItemIndex = viewPager.getCurrentItem();
				int allCount = viewPager.getAdapter().getCount();// 获取当前的LOOP中展示的有几个活动
				switch (v.getId()) {
				case R.id.preview_activities_image:
					if (currentItemIndex > 0) {
						--currentItemIndex;
						viewPager.setCurrentItem(currentItemIndex);
					}
					break;
					
				case R.id.next_activities_image:
					if (currentItemIndex < allCount - 1) {
						++currentItemIndex;
						viewPager.setCurrentItem(currentItemIndex);
					}
					break;

				default:
					break;
				}
			}
		};

		perviewImageView.setOnClickListener(listener);
		nextImageView.setOnClickListener(listener);
	}
	
	private void loadData(final GetDataType getDataType){
		// This is called only from onCreate, so the adapter is still empty and start is 0.
		int start = adapter.getCount();
		// always fetch from the server
		int invokeType = HttpInvokeType.SERVER_ONLY;
		GetActivitiesInvokeItem invokeItem = new GetActivitiesInvokeItem(start, 4);
		KOApplication.getBrandEngine().invokeAsync(invokeItem, invokeType, true, new HttpEngineCallback() {
			
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				if (!ActivitiesLoginActivity.this.isFinishing()) {
					ArrayList<Event> _eventList = ((GetActivitiesInvokeItem)item).getOutput();
					if (_eventList.size()==0) {
						// The deprecated showDialog calls onCreateDialog, which builds and shows
						// the "no event" alert; its confirm button finishes this activity.
						showDialog(1);
					}
					// Each event adds one entry to all four PublicUser lists in the same order, so
					// an index picks matching name, code, id and image entries.
					for(Event event:_eventList){
						
						PublicUser.ACTIVITIESID.add(event.activitiesId);
						PublicUser.ACTIVITIESNAME.add(event.activitiesName);
						PublicUser.ACTIVITIESCODE.add(event.activitiesCode);
						PublicUser.SMAILIMAGES.add(event.activitiesSmailImage);
					}
					adapter.setData(_eventList);
					
					loading.stop();	
					enterActiviteisBtn.setEnabled(true);
					return;
				}			
			}
			
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				if (!ActivitiesLoginActivity.this.isFinishing() && !isCache) {
					Toast.makeText(ActivitiesLoginActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
					loading.stop();	
				}				
			}
		});
	}
	
	class dialogOnClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
			ActivitiesLoginActivity.this.finish();
		}
	}

	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		// The alert is built and shown here for any id, made non-cancelable so only its button can
		// dismiss it, and the base result is returned.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.no_event);
		builder.setPositiveButton(R.string.event_confirm, new dialogOnClickListener());
		AlertDialog alert = builder.create();
		alert.show();
		alert.setCancelable(false);
		return super.onCreateDialog(id);
	}

	class EnterActiviteis implements View.OnClickListener{

		public void onClick(View v) {
			// Both branches check the code the same way and differ only in the next screen. This
			// branch reports an empty or wrong code with a toast; the other branch ignores both
			// silently.
			if (AccountCache.isEventShowedGuid(ActivitiesLoginActivity.this)) {
				if (NetworkUtils.isOpenNetwork(v.getContext())) {
					// Concatenating with "" turns the Editable into a String, and trimming means
					// surrounding spaces do not cause a mismatch.
					String code = "" + codeText.getText();
					code = code.trim();
					int CurrentItem = viewPager.getCurrentItem();
					Event event = adapter.getItem(CurrentItem);
					if (!TextUtils.isEmpty(code)) {
						// The comparison is exact and case-sensitive against the code of the event
						// on the current page.
						if (code.equals(event.activitiesCode)) {
							Intent intent = new Intent(ActivitiesLoginActivity.this, ActivitiesListActivity.class);
							intent.putExtra("activitiesName", event.activitiesName);
							intent.putExtra("activitiesId", event.activitiesId);
							intent.putExtra("code",event.activitiesCode);
							startActivity(intent);
						}else {
							Toast.makeText(ActivitiesLoginActivity.this, R.string.activities_code, Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(ActivitiesLoginActivity.this, R.string.code_is_empty, Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(ActivitiesLoginActivity.this, R.string.event_network, Toast.LENGTH_SHORT).show();
				}
				
			}else {
				if (NetworkUtils.isOpenNetwork(v.getContext())) {
					String code = "" + codeText.getText();
					code = code.trim();
					int CurrentItem = viewPager.getCurrentItem();
					Event event = adapter.getItem(CurrentItem);
					if (!TextUtils.isEmpty(code)) {
						if (code.equals(event.activitiesCode)) {
							Intent intent = new Intent(ActivitiesLoginActivity.this, EventWelcomeActivity.class);
							intent.putExtra("activitiesName", event.activitiesName);
							intent.putExtra("activitiesId", event.activitiesId);
							intent.putExtra("code",event.activitiesCode);
							startActivity(intent);
						}
					}
				}else {
					Toast.makeText(ActivitiesLoginActivity.this, R.string.event_network, Toast.LENGTH_SHORT).show();
				}
				
			}

		}
		
	}
	
	@Override
	protected void onResume() {
		// Clears the code each time the screen returns, so it must be typed again after coming
		// back from the next screen.
		codeText.setText("");
		super.onResume();
	}
	
	public EventNavigationbar initNavigationbar(EventMainMenuView mainMenu){
		EventNavigationbar navigationbar = new EventNavigationbar(this);
		navigationbar.setBackBtnNeedToWeiboMain();
		// Unlike the list screen, no drop-down menu is attached to this navigation bar.
		navigationbar.setTitle(R.string.activities);
		
		return navigationbar;
	}
	
	private EventMainMenuView initMainMenu(){
	    EventMainMenuView mainMenu = (EventMainMenuView) findViewById(R.id.mainMenuFrame);	    
	    mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
	    
	    return mainMenu;
	}

}

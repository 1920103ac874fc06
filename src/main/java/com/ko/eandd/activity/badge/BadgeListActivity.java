/*
 * Shows the current account's badges in a list and, once they load, sends the timestamp from that
 * badge response back to the server. onCreate sets up the navigation bar, main menu and adapter,
 * then starts the request. The success callback fills the adapter and fires a second, server-only
 * call with no callback.
 */
package com.ko.eandd.activity.badge;

import android.app.Activity;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.os.Bundle;
import android.widget.ListView;

import com.ko.eandd.R;
import com.ko.eandd.adapter.BadgeListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.invokeitems.GetBadgesInvokeItem;
import com.ko.eandd.invokeitems.PostReadCountTimeInvokeItem;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

public class BadgeListActivity extends Activity {

	private ListView badgeList;
	BadgeListAdapter adapter;
	private LoadingView loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_badge_list);
		Navigationbar navigationbar = new Navigationbar(this);
		navigationbar.setTitle(R.string.badge_introduction);
		initMainMenu();
		loading = (LoadingView) findViewById(R.id.loading);
		badgeList = (ListView) findViewById(R.id.badgeList);
		adapter = new BadgeListAdapter(this);
		badgeList.setAdapter(adapter);
		
		loadBadges();
	}

	/**
	 * Hooks the menu frame to its show-menu button; onCreate does not keep the returned view.
	 */
	private MainMenuView initMainMenu() {
		MainMenuView menu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		menu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
		return menu;
	}
	
	private void loadBadges() {
		GetBadgesInvokeItem item = new GetBadgesInvokeItem(AccountCache.getAccountId(this));
		// Badges are requested with CACHE_SERVER_SAME_RESULT_ONE_CALL. A failure leaves the
		// adapter as it was, since handleFailure is empty.
		KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.CACHE_SERVER_SAME_RESULT_ONE_CALL, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				adapter.setData(((GetBadgesInvokeItem)item).getOutput());
				// The timestamp taken from the badge response is posted back for the same account
				// id; its result is ignored because no callback is passed.
				PostReadCountTimeInvokeItem itemTime =  new PostReadCountTimeInvokeItem(AccountCache.getAccountId(BadgeListActivity.this), ((GetBadgesInvokeItem) item).getTimestamp());
				KOApplication.getWeiboEngine().invokeAsync(itemTime, HttpInvokeType.SERVER_ONLY, true, null);
			}
			
			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
			}
		});
		
		
	}

}

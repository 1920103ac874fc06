/*
 * Shows the signed-in account's comment weibos in a pull-to-refresh list, fetched ten at a time
 * through the application's weibo engine. onCreate builds the list, menu and navigation bar, then
 * requests the first page. Pulling down reloads from offset 0 and replaces the adapter's data;
 * pulling up asks for the rows after those already shown and appends them. The GetDataType given
 * to loadData is captured by the callback, and it decides whether results replace or extend the
 * adapter and which progress indicator to stop.
 */
package com.ko.eandd.activity.weibo;

import android.app.Activity;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.adapter.WeiboCommentListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.GetDataType;
import com.ko.eandd.entities.Weibo;
import com.ko.eandd.invokeitems.GetWeiboCommentInvokeItem;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

/**
 * Keeps no page counter of its own: the adapter's item count serves as the offset for the next
 * LOAD_MORE request.
 */
public class WeiboCommentActivity extends Activity {
	
	private PullToRefreshListView weiboList;
	private WeiboCommentListAdapter adapter;
	private LoadingView loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_weibo_list);
		
		loading = (LoadingView)findViewById(R.id.loading);
		
		this.initList();
		
		MainMenuView mainMenu = this.initMainMenu();
		
		this.initNavigationbar(mainMenu);
		
		this.loadData(GetDataType.FIRST_GET);
	}
	
	@Override
	protected void onRestart() {
		// Hands control to WeiboActivityController ahead of super.onRestart each time the activity
		// returns from being stopped.
		WeiboActivityController.finishIfNeed(this);
		
		super.onRestart();
	}
	
	public Navigationbar initNavigationbar(MainMenuView mainMenu) {
		Navigationbar navigationbar = new Navigationbar(this);
		
		navigationbar.setBackBtnNeedToWeiboMain();
		navigationbar.setTitle(R.string.my_comment);
		navigationbar.showDropMenuButton(mainMenu, R.id.weiboComment);
		
		return navigationbar;
	}
	
	private MainMenuView initMainMenu() {
		MainMenuView mainMenu = (MainMenuView)findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
		return mainMenu;
	}
	
	private void initList() {
		this.weiboList = (PullToRefreshListView)findViewById(R.id.weiboList);
		// BOTH turns on pull-down and pull-up, which the listener below maps to REGET and
		// LOAD_MORE.
		this.weiboList.setMode(PullToRefreshBase.Mode.BOTH);
		// A cache color hint of 0 is transparent, so the list does not paint an opaque background
		// while scrolling.
		this.weiboList.getRefreshableView().setCacheColorHint(0);
		this.weiboList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
				Weibo weibo = (Weibo)adapter.getItemAtPosition(index);
				// A null item is ignored, and so is any entry whose status is not 0.
				if(weibo != null && weibo.getStatus() == 0) {
					Intent intent = new Intent(WeiboCommentActivity.this, WeiboDetailsActivity.class);
					// The whole Weibo travels in the intent under the key "blog", so
					// WeiboDetailsActivity must read it back with that key.
					intent.putExtra("blog", weibo);
					WeiboCommentActivity.this.startActivity(intent);
				}
			}
		});
		this.weiboList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The abbreviated current date and time become the "last updated" text on the
				// refresh header.
				String label = DateUtils.formatDateTime(
						WeiboCommentActivity.this.getApplicationContext(),
		                System.currentTimeMillis(), 
		                DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				WeiboCommentActivity.this.loadData(GetDataType.REGET);
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						WeiboCommentActivity.this.getApplicationContext(),
		                System.currentTimeMillis(), 
		                DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				WeiboCommentActivity.this.loadData(GetDataType.LOAD_MORE);
			}
		});
		this.adapter = new WeiboCommentListAdapter(this);
		this.weiboList.setAdapter(adapter);
	}
	
	private void loadData(final GetDataType getDataType) {
		// FIRST_GET passes CACHE_AND_SERVER to the engine; every other mode passes SERVER_ONLY.
		int start = this.adapter.getCount(), invokeType = HttpInvokeType.SERVER_ONLY;
		if(getDataType == GetDataType.FIRST_GET) {
			start = 0;
			invokeType = HttpInvokeType.CACHE_AND_SERVER;
			// Only the first load shows the full-screen loading view; pull refreshes rely on the
			// list's own indicator.
			this.loading.start();
		}
		if(getDataType == GetDataType.REGET) {
			start = 0;
		}
		
		GetWeiboCommentInvokeItem item = new GetWeiboCommentInvokeItem(AccountCache.getAccountId(this).toString(),
				start, 10);
		KOApplication.getWeiboEngine().invokeAsync(item, invokeType, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				ArrayList<Weibo> weibosOnce = ((GetWeiboCommentInvokeItem)item).getOutput();
				// Each mode does its own cleanup: FIRST_GET replaces the data and stops the
				// loading view, REGET replaces it and ends the pull refresh, and LOAD_MORE appends
				// and ends the pull refresh.
				if(getDataType == GetDataType.FIRST_GET) {
					WeiboCommentActivity.this.adapter.setData(weibosOnce);
					WeiboCommentActivity.this.loading.stop();
				} else if(getDataType == GetDataType.REGET) {
					WeiboCommentActivity.this.adapter.setData(weibosOnce);
					WeiboCommentActivity.this.weiboList.onRefreshComplete();
				} else if(getDataType == GetDataType.LOAD_MORE) {
					// An empty page means nothing is left to load; after the toast, addData and
					// onRefreshComplete still run so the pull-up indicator is released.
					if(weibosOnce.isEmpty()) {
						Toast.makeText(WeiboCommentActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();						
					}
					WeiboCommentActivity.this.adapter.addData(weibosOnce);
					WeiboCommentActivity.this.weiboList.onRefreshComplete();
				}
			}
			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				// Failures reported for the cache are ignored. A failed non-cache call stops both
				// indicators and shows an error, unless the activity is already finishing.
				if(!WeiboCommentActivity.this.isFinishing()) {
					if(!isCache) {
						WeiboCommentActivity.this.loading.stop();
						WeiboCommentActivity.this.weiboList.onRefreshComplete();
						Toast.makeText(WeiboCommentActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();					
					}
				}
			}
		});
	}
}

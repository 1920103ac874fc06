/*
 * Lists the fans of the account named by the "accountId" extra, ten per request, in a
 * pull-to-refresh list with a user search box. Pages accumulate in fansList, and loaded counts the
 * rows received so far, so it serves as the next offset. After every successful request the
 * adapter is rebuilt over the whole list, and the scroll position saved before a pull-up is
 * restored. Calling loadData with start 0 clears the list and counters first, which is how the
 * first load and a pull-down start over.
 */
package com.ko.eandd.activity.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.adapter.WeiboFansListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.Fans;
import com.ko.eandd.invokeitems.GetWeiboFansInvokeItem;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

public class WeiboFansActivity extends Activity {
	
	private PullToRefreshListView fansListview;
	private WeiboFansListAdapter adapter;
	private EditText searchEdit;
	private LoadingView loading;
	
	private ArrayList<Fans> fansList = new ArrayList<Fans>();
	/**
	 * True when the listed account is the signed-in one; it is handed to every adapter built in
	 * loadData.
	 */
	private boolean isOwn = false;
	/**
	 * Rows received since the last reset; pull-up passes it as the start offset.
	 */
	private int loaded = 0;
	private final int lOAD_ONCE_COUNT = 10;
	/**
	 * Together with toTop, this is saved on pull-up and applied after the adapter is replaced; a
	 * reset sets both to 0.
	 */
	private int firstVisiblePosition;
	private int toTop;
	private String accountId;
	/**
	 * One-shot flag set by the pull handlers so that loadData skips the full-screen loading view;
	 * loadData clears it again.
	 */
	private boolean isPullRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_users_list);
		
		this.fansListview = (PullToRefreshListView)findViewById(R.id.weiboList);
		ListView listView = this.fansListview.getRefreshableView();
		listView.setCacheColorHint(0);
		
		this.loading = (LoadingView) findViewById(R.id.loading);
		
		this.accountId = this.getIntent().getStringExtra("accountId");
		// The account id is compared as a string, so the extra must use the same text form as
		// AccountCache's id.
		this.isOwn = AccountCache.getAccountId(this).toString().equals(this.accountId);
		
		this.loadData(this.accountId, 0, this.lOAD_ONCE_COUNT);
		this.fansListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
				Intent intent = new Intent(WeiboFansActivity.this, WeiboMyWeiboActivity.class);
				// the list position counts the pull-to-refresh header
				intent.putExtra("ownerId", WeiboFansActivity.this.fansList.get(index-1).getId().toString());
				WeiboFansActivity.this.startActivity(intent);
			}
		});
		fansListview.setMode(PullToRefreshBase.Mode.BOTH);
		fansListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				WeiboFansActivity.this.isPullRefresh = true;
				String label = DateUtils.formatDateTime(
						WeiboFansActivity.this.getApplicationContext(),
		                System.currentTimeMillis(), 
		                DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				WeiboFansActivity.this.loadData(WeiboFansActivity.this.accountId, 0, lOAD_ONCE_COUNT);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				WeiboFansActivity.this.isPullRefresh = true;
				String label = DateUtils.formatDateTime(
						WeiboFansActivity.this.getApplicationContext(),
		                System.currentTimeMillis(), 
		                DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// remember the scroll position so it can be restored after the adapter is rebuilt
				WeiboFansActivity.this.firstVisiblePosition = fansListview.getRefreshableView().getFirstVisiblePosition();
				View v = fansListview.getRefreshableView().getChildAt(0);
				WeiboFansActivity.this.toTop = (v == null) ? 0 : v.getTop();
				
				// Example: after two full pages, loaded is 20, so this requests start 20 and count
				// 10.
				WeiboFansActivity.this.loadData(WeiboFansActivity.this.accountId, loaded, lOAD_ONCE_COUNT);
			}
		});
		
		this.searchEdit = (EditText) this.findViewById(R.id.searchEdit);
		this.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = WeiboFansActivity.this.searchEdit.getText().toString();
				// An empty search opens a dialog whose confirm button has no listener and only
				// closes it.
				if(!TextUtils.isEmpty(name)) {
					Intent intent = new Intent(WeiboFansActivity.this, WeiboSearchUserActivity.class);
					intent.putExtra("name", name);
					WeiboFansActivity.this.startActivity(intent);
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(WeiboFansActivity.this);
					dialog.setMessage(WeiboFansActivity.this.getString(R.string.input_content));
					dialog.setPositiveButton(WeiboFansActivity.this.getString(R.string.make_sure), null);
					dialog.show();
				}
			}
		});
		
		this.initNavigationbar(this.initMainMenu());
	}
	
	@Override
	protected void onRestart() {
		WeiboActivityController.finishIfNeed(this);
		
		super.onRestart();
	}
	
	private void initNavigationbar(MainMenuView mainMenu) {
		new Navigationbar(this)
			.setTitle(R.string.fans)
			.showDropMenuButton(mainMenu, R.id.weiboMyWeibo);
	}
	
	private MainMenuView initMainMenu() {
		MainMenuView mainMenu = (MainMenuView)findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
		return mainMenu;
	}
	
	private void loadData(String accountId, int start, int count) {
		// Start 0 means a fresh list: the counters, the saved scroll position and the accumulated
		// fans are all cleared before the request.
		if (start == 0) {
			this.firstVisiblePosition = 0;
			this.toTop = 0;
			this.loaded = 0;
			this.fansList.clear();
		}
		// Pull-triggered calls already show the list's refresh indicator, so only other calls
		// start the loading view.
		if(this.isPullRefresh) {
			this.isPullRefresh = false;
			
		} else {
			this.loading.start();
		}
		GetWeiboFansInvokeItem item = new GetWeiboFansInvokeItem(accountId, start, count);
		KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				ArrayList<Fans> weibosOnce = ((GetWeiboFansInvokeItem)item).getOutput();
				
				// loaded grows by the actual page size, so a short last page of 4 makes the next
				// start 24, not 30.
				WeiboFansActivity.this.loaded += weibosOnce.size();
				WeiboFansActivity.this.fansList.addAll(weibosOnce);
				
				WeiboFansActivity.this.loading.stop();
				WeiboFansActivity.this.fansListview.onRefreshComplete();
				// A fresh adapter is built on every success over fansList, which holds every page
				// received since the last reset.
				WeiboFansActivity.this.adapter = new WeiboFansListAdapter(WeiboFansActivity.this, fansList, loading, isOwn,
						AccountCache.getAccountId(WeiboFansActivity.this).toString());
				WeiboFansActivity.this.fansListview.setAdapter(adapter);
				
				// An empty page still rebuilds the adapter; the toast only says that no more fans
				// came back.
				if (weibosOnce.isEmpty()) {
                    Toast.makeText(WeiboFansActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                }
				// Puts the list back where the user was before the pull-up; after a reset both
				// values are 0, so it scrolls to the top.
				WeiboFansActivity.this.fansListview.getRefreshableView().setSelectionFromTop(firstVisiblePosition, toTop);
			}
			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				// Only non-cache failures stop the indicators and show the error toast.
				if(!isCache) {
					WeiboFansActivity.this.loading.stop();
					WeiboFansActivity.this.fansListview.onRefreshComplete();
					Toast.makeText(WeiboFansActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();					
				}
			}
		});
	}
}

/*
 * Shows the paged feed of weibo posts for the cached account, with pull-down to reload and pull-up
 * to append. Every load path goes through loadData. It picks the offset, the cache policy and the
 * spinner by GetDataType, and its callback either replaces or extends the WeiboListAdapter
 * contents. Tapping a post opens WeiboDetailsActivity with that Weibo. The write button opens the
 * compose screen unless the cached email matches the restricted public user. The adapter must
 * exist before loadData runs, since its item count supplies the paging offset.
 */
package com.ko.eandd.activity.weibo;

import android.app.Activity;
import android.common.DateTimeUtility;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.adapter.WeiboListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.GetDataType;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.entities.Weibo;
import com.ko.eandd.invokeitems.GetWeiboAllInvokeItem;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;
import java.util.Date;

public class WeiboListActivity extends Activity {

	/**
	 * Constant flag passed to every GetWeiboAllInvokeItem request; it never changes.
	 */
	private final boolean isAll = true;
	private PullToRefreshListView weiboList;
	private WeiboListAdapter adapter;
	private LoadingView loading;
	private SharedPreferences emailCacheSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_list);

		// The write button reads the cached email from here.
		emailCacheSP = this.getSharedPreferences("emailCacheSP", MODE_PRIVATE);

		loading = (LoadingView) this.findViewById(R.id.loading);
		initList();
		MainMenuView mainMenu = initMainMenu();
		initNavigationbar(mainMenu);
		loadData(GetDataType.FIRST_GET);
	}

	@Override
	protected void onResume() {
		// Clears the controller's back-to-main flag each time this list comes to the foreground.
		WeiboActivityController.setNeedBackToMain(this, false);
		super.onResume();
	}

	private void initList() {
		weiboList = (PullToRefreshListView) this
				.findViewById(R.id.weiboList);
		// BOTH enables pull-down, which reloads from the start, and pull-up, which fetches the
		// next page.
		weiboList.setMode(PullToRefreshBase.Mode.BOTH);
		weiboList.getRefreshableView().setCacheColorHint(0);

		weiboList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
								int position, long id) {
				Intent intent = new Intent(WeiboListActivity.this,
						WeiboDetailsActivity.class);
				// The pull-to-refresh list counts its header row in position, so one is subtracted
				// to get the adapter index; tapping the first post (position 1) reads item 0.
				intent.putExtra("blog",
						(Weibo) adapter.getItem(position - 1));
				startActivity(intent);
			}
		});
		weiboList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Stamps the refresh header with the current time before the reload
						// request goes out.
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										DateTimeUtility
												.getDateTimeString(
														new Date(),
														"MM-dd HH:mm"));
						loadData(GetDataType.REGET);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										DateTimeUtility
												.getDateTimeString(
														new Date(),
														"MM-dd HH:mm"));

						loadData(GetDataType.LOAD_MORE);
					}
				});

		adapter = new WeiboListAdapter(this);
		weiboList.setAdapter(adapter);
	}

	public void loadData(final GetDataType getDataType) {
		// The first load uses CACHE_AND_SERVER and both pull refreshes use SERVER_ONLY.
		int invokeType = HttpInvokeType.SERVER_ONLY;
		// Each request asks for at most 10 posts, starting at the number the adapter already
		// holds. With 20 loaded, a pull-up requests start 20, length 10, while FIRST_GET and REGET
		// reset start to 0.
		int length = 10;
		int start = adapter.getCount();
		if (getDataType == GetDataType.FIRST_GET) {

			invokeType = HttpInvokeType.CACHE_AND_SERVER;

			// Only the first load shows the full-screen spinner; refreshes rely on the pull
			// header's own indicator.
			loading.start();
			start = 0;
		}
		if (getDataType == GetDataType.REGET) {
			start = 0;
		}

		GetWeiboAllInvokeItem invokeItem = new GetWeiboAllInvokeItem(
				AccountCache.getAccountId(this).toString(), start, length,
				isAll);

		KOApplication.getWeiboEngine().invokeAsync(invokeItem, invokeType,
				true, new HttpEngineCallback() {

					@Override
					public void handleSuccess(HttpInvokeItem invokeItem,
													boolean isFromCache) {
						if (isFinishing())
							return;
						ArrayList<Weibo> weibosOnce = ((GetWeiboAllInvokeItem) invokeItem)
								.getOutput();
						// FIRST_GET and REGET replace the adapter contents while LOAD_MORE
						// appends, so a pull-down discards pages loaded earlier.
						if (getDataType == GetDataType.FIRST_GET) {
							adapter.setData(weibosOnce);
							loading.stop();
						} else if (getDataType == GetDataType.REGET) {
							adapter.setData(weibosOnce);
							weiboList.onRefreshComplete();
						} else if (getDataType == GetDataType.LOAD_MORE) {
							// An empty page still goes through addData and onRefreshComplete, so
							// the pull-up header closes after the no-more-data toast.
							if (weibosOnce.isEmpty()) {
								Toast.makeText(WeiboListActivity.this,
										R.string.no_more_data,
										Toast.LENGTH_SHORT).show();
							}
							adapter.addData(weibosOnce);
							weiboList.onRefreshComplete();
						}
					}

					@Override
					public void handleFailure(HttpInvokeItem invokeItem, boolean isFromCache) {
						// Failures from the cache are ignored; a server failure stops both the
						// spinner and the pull header, whichever was active.
						if (isFinishing() || isFromCache) return;
						loading.stop();
						weiboList.onRefreshComplete();
						Toast.makeText(WeiboListActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
					}
				});
	}

	public Navigationbar initNavigationbar(MainMenuView mainMenu) {
		Navigationbar navigationbar = new Navigationbar(this);
		navigationbar.setTitle(R.string.weibo_homepage);
		navigationbar.showDropMenuButton(mainMenu, R.id.weiboHome);
		navigationbar.showWriteBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user whose cached email equals PublicUser.EMAIL gets an
				// insufficient-permissions toast instead of the compose screen; a missing cache
				// entry compares against null and passes.
				if (PublicUser.EMAIL.equals(emailCacheSP.getString("emailCache", null))) {
					Toast.makeText(WeiboListActivity.this, R.string.insufficient_permissions, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(WeiboListActivity.this, WeiboSendWeiboActivity.class);
					startActivity(intent);
				}
			}
		});

		return navigationbar;
	}

	private MainMenuView initMainMenu() {
		MainMenuView mainMenu = (MainMenuView) this
				.findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(this.findViewById(R.id.showMenuBtn));
		return mainMenu;
	}
}

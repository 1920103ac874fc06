/*
 * Shows the collected weibo posts of the account named by the "accountId" extra in a
 * pull-to-refresh list loaded page by page from the weibo engine, and opens WeiboDetailsActivity
 * for a tapped post. onCreate reads the account id, builds the navigation bar, runs initList, and
 * only then calls loadData(FIRST_GET), which needs the adapter to exist. Pulling down replaces the
 * list from offset 0, and pulling up appends the next page of 10. On restart,
 * WeiboActivityController.finishIfNeed acts before the base onRestart runs.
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
import com.ko.eandd.adapter.WeiboListAdapter;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.GetDataType;
import com.ko.eandd.entities.Weibo;
import com.ko.eandd.invokeitems.GetWeiboCollectInvokeItem;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

public class WeiboCollectActivity extends Activity {
	private LoadingView loading;
	private PullToRefreshListView weiboList;
	private WeiboListAdapter adapter;
	/**
	 * This is read once from the launching Intent and reused by every loadData call, and it stays
	 * null if the extra is absent.
	 */
	private String accountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_list);
		loading = (LoadingView) findViewById(R.id.loading);
		accountId = getIntent().getStringExtra("accountId");

		initNavigationbar(initMainMenu());

		initList();
		loadData(GetDataType.FIRST_GET);
	}
	
	@Override
	protected void onRestart() {
		WeiboActivityController.finishIfNeed(this);
		super.onRestart();
	}

	private MainMenuView initMainMenu() {
		MainMenuView mainMenu = (MainMenuView) this.findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(this.findViewById(R.id.showMenuBtn));
		return mainMenu;
	}

	public Navigationbar initNavigationbar(MainMenuView mainMenu) {
		Navigationbar navigationbar = new Navigationbar(this);
		navigationbar.setBackBtnNeedToWeiboMain();
		navigationbar.setTitle(R.string.my_collect);
		navigationbar.showDropMenuButton(mainMenu, R.id.weiboFav);
		return navigationbar;
	}

	private void initList() {
		weiboList = (PullToRefreshListView) findViewById(R.id.weiboList);
		// BOTH turns on pull-down, which maps to REGET, and pull-up, which maps to LOAD_MORE.
		weiboList.setMode(PullToRefreshBase.Mode.BOTH);
		weiboList.getRefreshableView().setCacheColorHint(0);

		weiboList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Weibo weibo = (Weibo) parent.getItemAtPosition(position);
				// Only a non-null post whose status is 0 opens the details screen; any other tap
				// does nothing.
				if (weibo != null && weibo.getStatus() == 0) {
					Intent intent = new Intent(WeiboCollectActivity.this, WeiboDetailsActivity.class);
					// The post is passed whole under the "blog" key, the same key
					// WeiboAtMeActivity uses.
					intent.putExtra("blog", weibo);
					startActivity(intent);
				}
			}
		});
		weiboList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(GetDataType.REGET);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(GetDataType.LOAD_MORE);
			}
		});
		adapter = new WeiboListAdapter(this);
		weiboList.setAdapter(adapter);
	}

	private void loadData(final GetDataType getDataType) {
		// For LOAD_MORE the offset is the number of posts already shown: with 10 loaded, a pull-up
		// requests posts 10 through 19.
		int start = adapter.getCount();
		// Only the first load uses CACHE_AND_SERVER. Refresh and load-more use SERVER_ONLY.
		int invokeType = HttpInvokeType.SERVER_ONLY;
		if (getDataType == GetDataType.FIRST_GET) {
			loading.start();
			start = 0;
			invokeType = HttpInvokeType.CACHE_AND_SERVER;
		}
		if (getDataType == GetDataType.REGET) {
			start = 0;
		}
		GetWeiboCollectInvokeItem item = new GetWeiboCollectInvokeItem(accountId, start, 10);
		KOApplication.getWeiboEngine().invokeAsync(item, invokeType, true, new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				// The callback may arrive after the activity has begun finishing, and then nothing
				// is touched.
				if (!isFinishing()) {
					ArrayList<Weibo> weibosOnce = ((GetWeiboCollectInvokeItem) item).getOutput();
					// isCache is not checked, so if both a cached and a server success arrive for
					// FIRST_GET, each one replaces the adapter data.
					if (getDataType == GetDataType.FIRST_GET) {
						adapter.setData(weibosOnce);
						loading.stop();
					} else if (getDataType == GetDataType.REGET) {
						adapter.setData(weibosOnce);
						weiboList.onRefreshComplete();
					} else if (getDataType == GetDataType.LOAD_MORE) {
						// An empty page only adds the toast; the pull-up indicator is still
						// closed.
						if (weibosOnce.isEmpty()) {
							Toast.makeText(WeiboCollectActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
						}
						adapter.addData(weibosOnce);
						weiboList.onRefreshComplete();
					}
				}
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				// Failures reported for a cache result are ignored, and any other failure stops
				// both the loading view and the pull indicator, whichever one was running.
				if (!isFinishing() && !isCache) {
					loading.stop();
					weiboList.onRefreshComplete();
					Toast.makeText(WeiboCollectActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

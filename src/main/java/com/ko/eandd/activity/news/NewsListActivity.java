/*
 * Shows a paged news list for one menu category and fetches pages through the application's HTTP
 * engine. The first load restarts at offset 0 and may be served from cache and then the server,
 * while the full-screen loading view runs. Pulling down reloads from offset 0 and replaces the
 * list. Pulling up asks for the page that starts after the rows already held and appends it.
 * Opening the screen records the read time and clears the unread counter. The callbacks drop
 * results once the activity is finishing, and failures reported from the cache are ignored.
 */
package com.ko.eandd.activity.news;

import android.app.Activity;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.adapter.NewsListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.GetDataType;
import com.ko.eandd.entities.News;
import com.ko.eandd.invokeitems.GetNewsCategoryInvokeItem;
import com.ko.eandd.listener.OnNewsListItemClickListener;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

public class NewsListActivity extends Activity {

	private int menuId;
    private int titleId;
    private PullToRefreshListView newsListView;
    private LoadingView loading;
    private NewsListAdapter adapter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		Navigationbar nb = new Navigationbar(this);
		// The menu id chooses the title and is also sent as the category in each request; any id
		// other than the head office one gets the botters title.
		menuId = getIntent().getIntExtra("menuId", R.id.head_office_text_view);
		if (menuId == R.id.head_office_text_view) {
			titleId = R.string.news_head_office;
		} else {
			titleId = R.string.news_botters;
		}
		nb.setTitle(titleId);
		
		loading = (LoadingView) findViewById(R.id.loading);
		newsListView = (PullToRefreshListView)findViewById(R.id.newsList);
		// BOTH turns on pull-down, which triggers a reload, and pull-up, which triggers a load of
		// more items.
		newsListView.setMode(PullToRefreshBase.Mode.BOTH);
		// A zero (transparent) cache color hint keeps the list from drawing a solid color behind
		// rows while it scrolls over a background.
		newsListView.getRefreshableView().setCacheColorHint(0);
		newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), 
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME 
						| DateUtils.FORMAT_SHOW_DATE 
						| DateUtils.FORMAT_ABBREV_ALL);
				
				// The label shows when this pull happened, not when the data arrived.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(GetDataType.REGET);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), 
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME 
						| DateUtils.FORMAT_SHOW_DATE 
						| DateUtils.FORMAT_ABBREV_ALL);
				
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(GetDataType.LOAD_MORE);
			}
			
		});
		
		// The title id goes to the item click handler so the details screen shows the same
		// heading.
		newsListView.setOnItemClickListener(new OnNewsListItemClickListener(this, titleId));
		adapter = new NewsListAdapter(this);
		newsListView.setAdapter(adapter);
		loadData(GetDataType.FIRST_GET);
		
		initMainMenu();
		
		// Opening the list counts as reading everything: the read time is set to now and the
		// unread count to 0.
		refreshNewsCount(this);
	}
	
	private void refreshNewsCount(Context context) {
		AccountCache.keepReadTime(context, System.currentTimeMillis());
		AccountCache.keepUnreadCount(context, 0);
	}

	private void initMainMenu() {
		MainMenuView mainMenuView = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenuView.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
	}

	private void loadData(final GetDataType getDataType) {
		// The offset is the number of rows already loaded; for example, with 20 rows a LOAD_MORE
		// request starts at 20.
		int start = adapter.getCount();
		int invokeType = HttpInvokeType.SERVER_ONLY;
		
		// First load and pull-down both restart at 0; only the first load shows the full loading
		// view and uses CACHE_AND_SERVER.
		if (getDataType == GetDataType.FIRST_GET) {
			start = 0;
			invokeType = HttpInvokeType.CACHE_AND_SERVER;
			loading.start();
		}
		if (getDataType == GetDataType.REGET) {
			start = 0;
		}
		
		GetNewsCategoryInvokeItem invokeItem = new GetNewsCategoryInvokeItem(menuId, start);
		KOApplication.getBrandEngine().invokeAsync(invokeItem, invokeType, true, new HttpEngineCallback(){

			@Override
			public void handleSuccess(HttpInvokeItem httpInvokeItem,
					boolean isFromDataCache) {
				// Results that arrive after the user has left are dropped, so a finishing
				// activity's views are not touched.
				if (NewsListActivity.this.isFinishing()) {
					return;
				}

				ArrayList<News> _newsList = ((GetNewsCategoryInvokeItem) httpInvokeItem).getOutput();
				// The first load and a reload both replace the data, but they end different
				// indicators: the loading view for the first load and the pull header for a
				// reload.
				if (getDataType == GetDataType.FIRST_GET) {
					adapter.setData(_newsList);
					loading.stop();
					return;
				}
				if (getDataType == GetDataType.REGET) {
					adapter.setData(_newsList);
					newsListView.onRefreshComplete();
					return;
				}
				if (getDataType == GetDataType.LOAD_MORE) {
					// An empty page means the server has no more items; addData still runs and the
					// pull footer is still closed.
					if (_newsList.isEmpty()) {
						Toast.makeText(NewsListActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
					}
					adapter.addData(_newsList);
					newsListView.onRefreshComplete();
				}
			}

			@Override
			public void handleFailure(HttpInvokeItem httpInvokeItem,
					boolean isFromDataCache) {
				if (NewsListActivity.this.isFinishing()) {
					return;
				}
				
				// A failure from the cache only is ignored, leaving the loading view and the pull
				// header as they are.
				if (isFromDataCache) {
					return;
				}
				
				Toast.makeText(NewsListActivity.this, 
						R.string.get_data_failed, Toast.LENGTH_SHORT).show();
				
				// Both indicators are stopped, because the failure path does not check which kind
				// of load was running.
				loading.stop();
				newsListView.onRefreshComplete();
			}
			
		});
	}
}

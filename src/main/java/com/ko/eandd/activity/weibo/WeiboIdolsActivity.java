/*
 * Lists the users followed by the account in the "accountId" extra, ten per request, in a
 * pull-to-refresh list with a user search box. The "type" extra changes what a tap does: "at"
 * returns the chosen user to the caller and finishes, "talk" opens the letter screen for that
 * user, and any other value opens their weibo page. Pages accumulate in idolsList, and loaded
 * serves as the next offset. After each successful request the adapter is rebuilt over the whole
 * list and the scroll position saved before a pull-up is restored, while start 0 clears everything
 * first.
 */
package com.ko.eandd.activity.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.common.Guid;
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
import com.ko.eandd.adapter.WeiboFollowListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.Idol;
import com.ko.eandd.entities.WeiboTalk;
import com.ko.eandd.invokeitems.GetWeiboIdolsInvokeItem;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

public class WeiboIdolsActivity extends Activity {
	
	private PullToRefreshListView followListview;
	private WeiboFollowListAdapter adapter;
	private EditText searchEdit;
	private LoadingView loading;

	/**
	 * Null or any value other than "at" or "talk" means plain browsing.
	 */
	private String type;
	/**
	 * Passed to the adapter; it is true only when the listed account is the signed-in one and type
	 * is neither "at" nor "talk".
	 */
	private boolean isShowRightFrame;
	/**
	 * Passed to the adapter; it turns false only in "talk" mode.
	 */
	private boolean isShowInfo = true;
	
	private ArrayList<Idol> idolsList = new ArrayList<Idol>();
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
		
		this.followListview = (PullToRefreshListView)findViewById(R.id.weiboList);
		ListView listView = this.followListview.getRefreshableView();
		listView.setCacheColorHint(0);
		
		this.loading = (LoadingView) findViewById(R.id.loading);
		
		this.type = this.getIntent().getStringExtra("type");
		this.accountId = this.getIntent().getStringExtra("accountId");
		// The string comparison sets the default first; the mode checks below can only turn it
		// off.
		this.isShowRightFrame = AccountCache.getAccountId(this).toString().equals(this.accountId);
		if("at".equals(this.type)) {
			this.isShowRightFrame = false;
		} else if("talk".equals(this.type)) {
			this.isShowRightFrame = false;
			this.isShowInfo = false;
		}
		
		this.loadData(this.accountId, 0, this.lOAD_ONCE_COUNT);
		
		this.followListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				// the list position counts the pull-to-refresh header
				Idol idol = WeiboIdolsActivity.this.idolsList.get(index-1);
				if("at".equals(WeiboIdolsActivity.this.type)) {
					Intent intent = new Intent();
					intent.putExtra("userId", idol.getId().toString());
					intent.putExtra("userName", idol.getName());
					// The caller receives RESULT_OK with the chosen user's id and name under
					// "userId" and "userName".
					WeiboIdolsActivity.this.setResult(RESULT_OK, intent);
					WeiboIdolsActivity.this.finish();
				} else if("talk".equals(WeiboIdolsActivity.this.type)) {
					Intent intent = new Intent(WeiboIdolsActivity.this, WeiboSendLetterActivity.class);
					// The WeiboTalk takes the current account parsed as a Guid in the fourth slot,
					// then the followed user's id, name and portrait text, and the account id
					// string last. The other slots are null, and accountId must be in a form
					// Guid.parse accepts.
					intent.putExtra("WeiboTalk", new WeiboTalk(null, null, null, Guid.parse(WeiboIdolsActivity.this.accountId), null, null, 
							idol.getId(), idol.getName(), idol.getPortrait().toString(), WeiboIdolsActivity.this.accountId));
					WeiboIdolsActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(WeiboIdolsActivity.this, WeiboMyWeiboActivity.class);
					intent.putExtra("ownerId", idol.getId().toString());
					WeiboIdolsActivity.this.startActivity(intent);
				}
			}
		});
		followListview.setMode(PullToRefreshBase.Mode.BOTH);
		followListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				WeiboIdolsActivity.this.isPullRefresh = true;
				String label = DateUtils.formatDateTime(
						WeiboIdolsActivity.this.getApplicationContext(),
		                System.currentTimeMillis(), 
		                DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				WeiboIdolsActivity.this.loadData(WeiboIdolsActivity.this.accountId, 0, lOAD_ONCE_COUNT);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				WeiboIdolsActivity.this.isPullRefresh = true;
				String label = DateUtils.formatDateTime(
						WeiboIdolsActivity.this.getApplicationContext(),
		                System.currentTimeMillis(), 
		                DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// remember the scroll position so it can be restored after the adapter is rebuilt
				WeiboIdolsActivity.this.firstVisiblePosition = followListview.getRefreshableView().getFirstVisiblePosition();
				View v = followListview.getRefreshableView().getChildAt(0);
				WeiboIdolsActivity.this.toTop = (v == null) ? 0 : v.getTop();
				
				// Example: after a page of 10 and a page of 7, loaded is 17, so this requests
				// start 17 and count 10.
				WeiboIdolsActivity.this.loadData(WeiboIdolsActivity.this.accountId, loaded, lOAD_ONCE_COUNT);
			}
		});
		
		this.searchEdit = (EditText) findViewById(R.id.searchEdit);
		this.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = WeiboIdolsActivity.this.searchEdit.getText().toString();
				// An empty search opens a dialog whose confirm button has no listener and only
				// closes it.
				if(!TextUtils.isEmpty(name)) {
					Intent intent = new Intent(WeiboIdolsActivity.this, WeiboSearchUserActivity.class);
					intent.putExtra("name", name);
					WeiboIdolsActivity.this.startActivity(intent);
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(WeiboIdolsActivity.this);
					dialog.setMessage(WeiboIdolsActivity.this.getString(R.string.input_content));
					dialog.setPositiveButton(WeiboIdolsActivity.this.getString(R.string.make_sure), null);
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
	
	private MainMenuView initMainMenu() {
		MainMenuView mainMenu = (MainMenuView)findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
		return mainMenu;
	}
	
	private void initNavigationbar(MainMenuView mainMenu) {
		new Navigationbar(this)
			.setTitle(R.string.concern)
			.showDropMenuButton(mainMenu, R.id.weiboMyWeibo);
	}
	
	private void loadData(String accountId, int start, int count) {
		// Start 0 means a fresh list: the counters, the saved scroll position and the accumulated
		// idols are all cleared before the request.
		if (start == 0) {
			this.firstVisiblePosition = 0;
			this.toTop = 0;
			this.loaded = 0;
			this.idolsList.clear();
		}
		// Pull-triggered calls already show the list's refresh indicator, so only other calls
		// start the loading view.
		if(this.isPullRefresh) {
			this.isPullRefresh = false;
			
		} else {
			this.loading.start();
		}
		
		GetWeiboIdolsInvokeItem item = new GetWeiboIdolsInvokeItem(accountId, start, count);
		KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				ArrayList<Idol> weibosOnce = ((GetWeiboIdolsInvokeItem)item).getOutput();
				
				// loaded grows by the actual page size, so a short page moves the next offset by
				// only the rows actually returned.
				WeiboIdolsActivity.this.loaded += weibosOnce.size();
				WeiboIdolsActivity.this.idolsList.addAll(weibosOnce);
				
				WeiboIdolsActivity.this.loading.stop();
				WeiboIdolsActivity.this.followListview.onRefreshComplete();
				// A fresh adapter is built on every success over idolsList, using the mode flags
				// worked out in onCreate.
				WeiboIdolsActivity.this.adapter = new WeiboFollowListAdapter(WeiboIdolsActivity.this, idolsList, isShowRightFrame, isShowInfo,
						AccountCache.getAccountId(WeiboIdolsActivity.this).toString());
				WeiboIdolsActivity.this.followListview.setAdapter(adapter);
				
				// An empty page still rebuilds the adapter; the toast only says that no more users
				// came back.
				if (weibosOnce.isEmpty()) {
                    Toast.makeText(WeiboIdolsActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                }
				// Puts the list back where the user was before the pull-up; after a reset both
				// values are 0, so it scrolls to the top.
				WeiboIdolsActivity.this.followListview.getRefreshableView().setSelectionFromTop(firstVisiblePosition, toTop);
			}
			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				// Only non-cache failures stop the indicators and show the error toast.
				if(!isCache) {
					WeiboIdolsActivity.this.loading.stop();
					WeiboIdolsActivity.this.followListview.onRefreshComplete();
					Toast.makeText(WeiboIdolsActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();					
				}
			}
		});
	}
}

/*
 * Shows the comments posted under one activity in a pull-to-refresh list, with the activity's id
 * and name taken from the launching intent. loadData fetches one page of comments and either
 * replaces or extends the adapter's data. When a page is not empty, it starts two more requests
 * keyed on that page's comment ids: one for each comment's favorite counts and one for the current
 * account's favorite counts. Their results reach the adapter as maps. The two header layouts open
 * SendEventActivity, and tapping a row opens ActivitiesDetailActivity for that comment.
 */
package com.ko.eandd.activity.activities;

import android.app.Activity;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import brand.standard.entities.CommentEntity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.adapter.ActivitiesListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.GetDataType;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.invokeitems.GetAccountCommentFavoriteCountsInvokeItem;
import com.ko.eandd.invokeitems.GetCommentFavoritesCountsInvokeItem;
import com.ko.eandd.invokeitems.GetProductCommentTargetAndDescendantInvokeItem;
import com.ko.eandd.views.EventMainMenuView;
import com.ko.eandd.views.EventNavigationbar;
import com.ko.eandd.views.LoadingView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActivitiesListActivity extends Activity {
	private PullToRefreshListView activitiesList;
	private ActivitiesListAdapter adapter;
	private LoadingView loading;
	private LinearLayout photosMostCool,the_new_power;
	private Guid productId;
	private TextView event_name;
	private Intent intent;
	/**
	 * Sort order sent with every comment request; nothing shown here changes it.
	 */
	private String sort="CreatedDateDescending";
	private Guid commentFamilyId;
	private Guid commentFavoriteFamilyId;
	private Guid productFamilyId;
	/**
	 * Rebuilt from each successful page, so it holds only the ids of the latest page and not of
	 * everything in the adapter.
	 */
	private Set<Guid> commentIds;
	private Guid accountId;
	private SharedPreferences nameShared;
	private String name;
	private SharedPreferences emailCacheSP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_activities_list);
		
		emailCacheSP = this.getSharedPreferences("emailCacheSP", MODE_PRIVATE);
		
		loading = (LoadingView) findViewById(R.id.loading);
		event_name = (TextView) findViewById(R.id.event_name);
		
		photosMostCool = (LinearLayout) findViewById(R.id.photosMostCool);
		the_new_power = (LinearLayout) findViewById(R.id.the_new_power);
		intent = getIntent();
		// Must not be null, because initNavigationbar calls equalsIgnoreCase on it.
		name = intent.getStringExtra("activitiesName");
		event_name.setText(intent.getStringExtra("activitiesName"));
		productId = (Guid) intent.getSerializableExtra("activitiesId");
		
		//static productFamilyId
    	productFamilyId = Guid.parse("1783df88-0897-4ade-9ae6-fa5c57274d65");
    	//static commentFamilyId
    	commentFamilyId = Guid.parse("9165e0d5-ced6-49ad-8c70-65256aff357es");
    	//static commentFavoriteFamilyId
    	commentFavoriteFamilyId = Guid.parse("D87A62AA-9DE3-46AD-8728-A6CB9BBF8423");
    	
    	accountId = AccountCache.getAccountId(this);
		        
		// Saves the event name under "eventName" in the shared PublicUser.nameFile preferences;
		// commit writes synchronously before the list loads.
		nameShared = getSharedPreferences(PublicUser.nameFile, MODE_PRIVATE);
		SharedPreferences.Editor edit = nameShared.edit();
		edit.putString("eventName", name);
		edit.commit();
		
		initList();
		initMainMenu();
		initNavigationbar(initMainMenu());
		// onResume also calls loadData(FIRST_GET), so a fresh launch starts two first loads, one
		// here and one from onResume.
		loadData(GetDataType.FIRST_GET);
		
		photosMostCool.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivitiesListActivity.this, SendEventActivity.class);
				// Both header entries open the same screen; the flag (1 here, 2 below) tells them
				// apart, and the access code from the intent that opened this screen is passed
				// through unchanged.
				intent.putExtra("flag", 1);
				intent.putExtra("productId", productId);
				intent.putExtra("code", ActivitiesListActivity.this.intent.getStringExtra("code"));
				startActivity(intent);
			}                                                 
		 });

		the_new_power.setOnClickListener(new View.OnClickListener() {								
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivitiesListActivity.this, SendEventActivity.class);
				intent.putExtra("flag", 2);
				intent.putExtra("productId", productId);
				intent.putExtra("code", ActivitiesListActivity.this.intent.getStringExtra("code"));
				startActivity(intent);
			}                                                 
		});
	}
		
	@Override
	protected void onResume() {
		// Reloads from offset 0 each time the screen returns to the foreground, for example after
		// coming back from SendEventActivity or the detail screen.
		loadData(GetDataType.FIRST_GET);
		super.onResume();
	}

	private void initList() {
		activitiesList = (PullToRefreshListView) findViewById(R.id.activitiesList);
				
		// BOTH allows pull-down, which reloads the first page (REGET), and pull-up, which appends
		// the next page (LOAD_MORE).
		activitiesList.setMode(PullToRefreshBase.Mode.BOTH);
		// A cache color hint of 0 makes the list's scrolling cache transparent instead of a solid
		// color.
		activitiesList.getRefreshableView().setCacheColorHint(0);
		
		activitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts its header at position 0, so list position 1 maps
				// to adapter item 0.
				CommentEntity eventItem = (CommentEntity)adapter.getItem(position - 1);
				if (eventItem != null) {
					Intent intent = new Intent(ActivitiesListActivity.this, ActivitiesDetailActivity.class);
					intent.putExtra("blog", eventItem.id);
					intent.putExtra("productId", productId);
					startActivity(intent);
				}
			}
		});
		
		activitiesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the time of this pull as the "last updated" label before the request
				// starts.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(GetDataType.REGET);
			}
			
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(GetDataType.LOAD_MORE);
			}
		});
		
		adapter = new ActivitiesListAdapter(this, productId);
		activitiesList.setAdapter(adapter);
	}
	
	public void loadData(final GetDataType getDataType){
		// The paging offset is the number of items already shown, and it is used only by
		// LOAD_MORE. For example, with 20 comments loaded, a pull-up asks from offset 20, while
		// FIRST_GET and REGET reset it to 0 below.
		int start = adapter.getCount();
		int invokeType = HttpInvokeType.SERVER_ONLY;
		if (getDataType == GetDataType.FIRST_GET) {
			loading.start();
			// Only the first load may be answered from cache; refresh and load-more always go to
			// the server. The loading view is shown only for this case.
			invokeType = HttpInvokeType.CACHE_AND_SERVER;
			start = 0;
		}
		if (getDataType == GetDataType.REGET) {
			start = 0;
		}
		GetProductCommentTargetAndDescendantInvokeItem invokeItem = new GetProductCommentTargetAndDescendantInvokeItem(productFamilyId, productId, commentFamilyId, 5, start, 10, 5, sort);
		KOApplication.getBrandEngine().invokeAsync(invokeItem, invokeType, true, new HttpEngineCallback() {
			
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				// Every callback checks isFinishing so that views and toasts are not touched after
				// the screen has been closed.
				if (!ActivitiesListActivity.this.isFinishing()) {
					GetProductCommentTargetAndDescendantInvokeItem commentInvokeItem = (GetProductCommentTargetAndDescendantInvokeItem)item;
					ArrayList<CommentEntity> activitiesOnce = commentInvokeItem.getOutput().comments;
					if (activitiesOnce != null && activitiesOnce.size() != 0) {
						if (getDataType == GetDataType.FIRST_GET) {
							// FIRST_GET and REGET replace the adapter's contents, while LOAD_MORE
							// appends. Each of the two pull types must end with onRefreshComplete,
							// or the list's spinner stays visible.
							adapter.setData(activitiesOnce);
							loading.stop();
						}
						else if (getDataType == GetDataType.REGET) {
							adapter.setData(activitiesOnce);
							activitiesList.onRefreshComplete();
						}
						else if (getDataType == GetDataType.LOAD_MORE) {
							if (activitiesOnce.isEmpty()) {
								Toast.makeText(ActivitiesListActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
							}
							adapter.addData(activitiesOnce);
							activitiesList.onRefreshComplete();
						}
						
						commentIds = new HashSet<Guid>();
						for (int i = 0; i < activitiesOnce.size(); i++) {
							commentIds.add(activitiesOnce.get(i).id);
						}
						
						// The follow-up count requests use the same cache policy as the list
						// request that produced them.
						int invokeType = HttpInvokeType.SERVER_ONLY;
						if (getDataType == GetDataType.FIRST_GET) {
							invokeType = HttpInvokeType.CACHE_AND_SERVER;
						}
						
						//the comment's count
						final GetCommentFavoritesCountsInvokeItem commentFavoritesItem = new GetCommentFavoritesCountsInvokeItem(
								commentFamilyId, commentFavoriteFamilyId, activitiesOnce.get(0).id, commentIds);
						
						KOApplication.getBrandEngine().invokeAsync(commentFavoritesItem, invokeType, true, new HttpEngineCallback() {
							
							public void handleSuccess(HttpInvokeItem item, boolean isCache) {
								if (!ActivitiesListActivity.this.isFinishing()) {
									// Reads the output from the captured request object rather
									// than from the callback's item parameter.
									Map<Guid, Integer> map = commentFavoritesItem.getOutput();
									adapter.setMap(map);
								}
							}
							
							public void handleFailure(HttpInvokeItem invokeItem, boolean isCache) {
								// A failure reported for the cached copy is ignored; only server
								// failures show a toast.
								if (!ActivitiesListActivity.this.isFinishing() && !isCache) {
									Toast.makeText(ActivitiesListActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
								}
							}
						});
						
						//the current account's favorite counts for these comments
						final GetAccountCommentFavoriteCountsInvokeItem accountFavoritesItem = new GetAccountCommentFavoriteCountsInvokeItem(commentFamilyId, commentFavoriteFamilyId, commentIds, accountId);
						KOApplication.getBrandEngine().invokeAsync(accountFavoritesItem, invokeType, true, new HttpEngineCallback() {
							
							public void handleSuccess(HttpInvokeItem item, boolean isCache) {
								if (!ActivitiesListActivity.this.isFinishing()) {									
									GetAccountCommentFavoriteCountsInvokeItem invokeItem = (GetAccountCommentFavoriteCountsInvokeItem)item;
									Map<Guid, Integer> map = invokeItem.getOutput();
									adapter.setAccountMap(map);
								}
							}
							
							public void handleFailure(HttpInvokeItem invokeItem, boolean isCache) {
								if (!ActivitiesListActivity.this.isFinishing() && !isCache) {
									Toast.makeText(ActivitiesListActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
					else {
						// A null or empty page ends here. Only LOAD_MORE tells the user there is
						// nothing more, and the refresh spinner is stopped in every case.
						if (getDataType == GetDataType.LOAD_MORE) {
							Toast.makeText(ActivitiesListActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
						}
						activitiesList.onRefreshComplete();
					}
					// Runs on every success path, including the empty-page case, so the loading
					// view never stays up after data arrives.
					loading.stop();
				}
			}
			
			public void handleFailure(HttpInvokeItem invokeItem, boolean isCache) {
				// Only a server failure stops the indicators; a failed cache read leaves them
				// running while the server request is pending.
				if (!ActivitiesListActivity.this.isFinishing() && !isCache){
					loading.stop();
					activitiesList.onRefreshComplete();
					Toast.makeText(ActivitiesListActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
		
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	public EventNavigationbar initNavigationbar(EventMainMenuView mainMenu){
		EventNavigationbar navigationbar = new EventNavigationbar(this);
		navigationbar.setBackBtnNeedToWeiboMain();
		navigationbar.setTitle(R.string.activities);
		navigationbar.showDropMenuButton(mainMenu);
		// Sets the shared PublicUser.currentActivity index from the event name, ignoring case; any
		// other name leaves the previous value in place.
		if (name.equalsIgnoreCase("Kick Off")) PublicUser.currentActivity=0;
		if (name.equalsIgnoreCase("Workshop")) PublicUser.currentActivity=1;
		return navigationbar;
	}
	
	private EventMainMenuView initMainMenu(){
	    EventMainMenuView mainMenu = (EventMainMenuView) findViewById(R.id.mainMenuFrame);	    
	    mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
	    return mainMenu;
	}
	
}

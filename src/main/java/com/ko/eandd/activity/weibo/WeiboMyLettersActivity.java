/*
 * Lists the current account's letter conversations as summaries and shows how many there are.
 * onCreate sets up the non-pullable list, the menu and the navigation bar. refresh then requests
 * the summaries from cache and then server, and installs a new WeiboLettersListAdapter on each
 * successful answer. Tapping a summary opens WeiboSendLetterActivity with that WeiboTalk, and the
 * mail button opens WeiboIdolsActivity in talk mode. Both actions are refused with a toast when
 * the email cached in shared preferences matches the restricted public user.
 */
package com.ko.eandd.activity.weibo;

import android.app.Activity;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.adapter.WeiboLettersListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.entities.WeiboTalk;
import com.ko.eandd.invokeitems.GetWeiboLetterSummaryListInvokeItem;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

public class WeiboMyLettersActivity extends Activity {
	private LoadingView loading;
	private PullToRefreshListView weiboLettersList;
	private TextView lettersCount;
	private Resources resources;
	private SharedPreferences emailCacheSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_myletters);

		// Kept so the success callback can append the count suffix string.
		this.resources = this.getResources();

		loading = (LoadingView) this.findViewById(R.id.loading);
		lettersCount = (TextView) this.findViewById(R.id.lettersCount);
		emailCacheSP = getSharedPreferences("emailCacheSP", MODE_PRIVATE);

		weiboLettersList = (PullToRefreshListView) this
				.findViewById(R.id.weiboList);

		// Pulling is disabled; the whole list comes from the single refresh call made in onCreate.
		weiboLettersList.setMode(PullToRefreshBase.Mode.DISABLED);
		weiboLettersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Same gate as the mail button: the account matching PublicUser.EMAIL cannot open
				// a conversation.
				if (PublicUser.EMAIL.equals(emailCacheSP.getString("emailCache", null))) {
					Toast.makeText(WeiboMyLettersActivity.this, R.string.insufficient_permissions, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(WeiboMyLettersActivity.this,
							WeiboSendLetterActivity.class);
					// getItemAtPosition goes through the list view itself, so header rows are
					// accounted for without adjusting position.
					intent.putExtra("WeiboTalk",
							((WeiboTalk) parent.getItemAtPosition(position)));
					startActivity(intent);
				}
			}
		});

		MainMenuView mainMenu = initMainMenu();
		initNavigationbar(mainMenu);
		refresh();
	}

	@Override
	protected void onRestart() {
		WeiboActivityController.finishIfNeed(this);
		super.onRestart();
	}

	public Navigationbar initNavigationbar(MainMenuView mainMenu) {
		Navigationbar navigationbar = new Navigationbar(this);
		// Back from this screen returns to the weibo main screen, as configured in Navigationbar.
		navigationbar.setBackBtnNeedToWeiboMain();
		navigationbar.setTitle(R.string.my_letter);
		navigationbar.showDropMenuButton(mainMenu, R.id.weiboMessage);
		navigationbar.showMailBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PublicUser.EMAIL.equals(emailCacheSP.getString("emailCache", null))) {
					Toast.makeText(WeiboMyLettersActivity.this, R.string.insufficient_permissions, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(WeiboMyLettersActivity.this, WeiboIdolsActivity.class);
					// The account id is looked up at click time from the button's context rather
					// than stored in a field.
					intent.putExtra("accountId", AccountCache.getAccountId(v.getContext()).toString());
					intent.putExtra("type", "talk");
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

	private void refresh() {
		loading.start();

		// A single request from offset 0 for up to 99 summaries; with pulling disabled,
		// conversations beyond that are not fetched here.
		int pageSize = 99;
		GetWeiboLetterSummaryListInvokeItem invokeItem = new GetWeiboLetterSummaryListInvokeItem(
				0, pageSize, AccountCache.getAccountId(this).toString());

		KOApplication.getWeiboEngine().invokeAsync(invokeItem,
				HttpInvokeType.CACHE_AND_SERVER, true,
				new HttpEngineCallback() {

					@Override
					public void handleSuccess(HttpInvokeItem invokeItem,
													boolean isFromCache) {
						ArrayList<WeiboTalk> summaryList = ((GetWeiboLetterSummaryListInvokeItem) invokeItem)
								.getOutput();

						// The count text is the list size followed by the num_letter string, so 3
						// summaries show "3" plus that suffix.
						lettersCount.setText(summaryList.size()
								+ resources.getString(R.string.num_letter));
						weiboLettersList
								.setAdapter(new WeiboLettersListAdapter(
										WeiboMyLettersActivity.this,
										summaryList));
						// A cached result fills the list at once but leaves the spinner and the
						// empty-list toast to the server answer, which builds the adapter again.
						if (isFromCache)
							return;
						loading.stop();
						if (summaryList.isEmpty()) {
							Toast.makeText(WeiboMyLettersActivity.this,
									R.string.no_data, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void handleFailure(HttpInvokeItem invokeItem, boolean isFromCache) {
						// Cache failures are ignored, so only a server failure shows the toast and
						// stops the spinner.
						if (isFromCache) return;
						Toast.makeText(WeiboMyLettersActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
						loading.stop();
					}
				});
	}
}

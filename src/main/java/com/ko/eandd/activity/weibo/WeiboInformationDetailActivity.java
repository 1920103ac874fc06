/*
 * Shows the profile of one account, whose id comes from the launching intent's accountId extra.
 * onCreate wires the main menu and navigation bar. loadData then starts the spinner and asks the
 * brand engine for the account, trying the cache before the server. On success the returned
 * WeiboUser fills two sets of text views: a header with name, group and introduction, and a detail
 * block that adds position. It also loads a rounded avatar when one exists and stops the spinner.
 */
package com.ko.eandd.activity.weibo;

import android.app.Activity;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.eandd.R;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.WeiboUser;
import com.ko.eandd.invokeitems.GetAccountInvokeItem;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

public class WeiboInformationDetailActivity extends Activity {
	private LoadingView loading;

	private WeiboUser weiboUser;
	private String ownerId;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_myinformation);

		loading = (LoadingView) this.findViewById(R.id.loading);

		Intent intent = getIntent();
		// The accountId extra names the account whose profile is shown; loadData parses it as a
		// Guid, so it must be read before loadData runs.
		ownerId = intent.getStringExtra("accountId");

		initNavigationbar(initMainMenu());
		loadData();
	}

	@Override
	protected void onRestart() {
		// WeiboActivityController decides whether this screen closes on return, and asks before
		// the restart proceeds.
		WeiboActivityController.finishIfNeed(this);
		super.onRestart();
	}


	private MainMenuView initMainMenu() {
		MainMenuView mainMenu = (MainMenuView) this.findViewById(
				R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(this.findViewById(R.id.showMenuBtn));
		return mainMenu;
	}

	private void initNavigationbar(MainMenuView mainMenu) {
		Navigationbar navigationbar = new Navigationbar(this);
		navigationbar.setTitle(this.getString(R.string.detail_material));
		navigationbar.showDropMenuButton(mainMenu, R.id.weiboMyWeibo);
	}

	private void loadData() {
		loading.start();

		GetAccountInvokeItem invokeItem = new GetAccountInvokeItem(
				Guid.parse(ownerId));

		KOApplication.getBrandEngine().invokeAsync(invokeItem,
				HttpInvokeType.CACHE_AND_SERVER, true,
				new HttpEngineCallback() {

					@Override
					public void handleSuccess(HttpInvokeItem invokeItem,
													boolean isFromCache) {
						// A response that arrives after the screen began finishing is dropped, so
						// no views of a closing activity are touched.
						if (isFinishing())
							return;
						weiboUser = ((GetAccountInvokeItem) invokeItem)
								.getOutput();

						// The avatar is fetched only when the icon value parses to a non-empty
						// Guid; otherwise no image load is started.
						if (!Guid.isNullOrEmpty(Guid.parse(weiboUser
								.getUserImageIcon()))) {
							new LoadImage(
									(ImageView) findViewById(R.id.avatar),
									weiboUser.getUserImageIcon(),
									null)
									.setAvaterImageSize()
									.setConner(16)
									.execute();
						}

						((TextView) findViewById(R.id.name))
								.setText(weiboUser.getUserName());
						((TextView) findViewById(R.id.group))
								.setText(weiboUser.getFactory());
						((TextView) findViewById(R.id.introduction))
								.setText(weiboUser.getIntroduction());

						((TextView) findViewById(R.id.userName))
								.setText(weiboUser.getUserName());
						((TextView) findViewById(R.id.userFactory))
								.setText(weiboUser.getFactory());
						((TextView) findViewById(R.id.userPosition))
								.setText(weiboUser.getPosition());
						((TextView) findViewById(R.id.userIntroduction))
								.setText(weiboUser.getIntroduction());

						loading.stop();
					}

					@Override
					public void handleFailure(HttpInvokeItem invokeItem, boolean isFromCache) {
						// A failure from the cache is ignored, so the spinner keeps running until
						// the server attempt reports; only a server failure stops it and shows the
						// toast.
						if (isFinishing() || isFromCache)
							return;
						loading.stop();
						Toast.makeText(WeiboInformationDetailActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
					}
				});
	}

}

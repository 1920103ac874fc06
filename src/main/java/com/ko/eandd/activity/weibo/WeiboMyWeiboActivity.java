/*
 * Shows a user's microblog home page: the header with icon, name, company, intro and post count, a
 * row of badges that can expand into a full grid, a follow toggle, and a pull-to-refresh list of
 * that user's posts. onCreate binds the views, sets the click handlers and builds the list before
 * any load, because getWeibo reads the adapter. loadData starts two independent async requests.
 * getIsMyIdol may chain into getIsMyFans to choose the follow-button image. getWeibo's result
 * fills both the header and the list. The flags isIodoled and isMyFans are written by those
 * callbacks and read by the follow button's click handler.
 */
package com.ko.eandd.activity.weibo;

import android.app.Activity;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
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
import com.ko.eandd.entities.WeiboTalk;
import com.ko.eandd.entities.WeiboUser;
import com.ko.eandd.invokeitems.GetWeiboIsIdolsInvokeItem;
import com.ko.eandd.invokeitems.GetWeiboUserWeiboInvokeItem;
import com.ko.eandd.invokeitems.PostWeiboCancleIdolInvokeItem;
import com.ko.eandd.invokeitems.PostWeiboFollowInvokeItem;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.task.LoadImageForUrl;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.DensityUtils;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

//准确来讲是其他人的微薄主页
public class WeiboMyWeiboActivity extends Activity {
	private PullToRefreshListView myWeiboListview;
	private WeiboListAdapter adapter;
	private LoadingView loading;
	/**
	 * Shared by the three navigation click handlers, each of which overwrites it before starting
	 * its activity.
	 */
	private Intent intent;
	private ImageView userIcon;//用户头像
	private TextView userNameText;//用户名
	private TextView groupText;//用户所在集团或公司
	private TextView introductionText;//用户自定义
	private TextView blogText;//微博数
	private ImageView iodolBtn;//关注
	private boolean isIodoled;//为true时表示尚未关注该用户
	private String accountId;
	private LinearLayout showMoreLayout,moreLayout,showMoreGradLayout;//多余徽章的显示
	/**
	 * Set only by getIsMyFans; after a successful follow it picks concern2 (true) or concern3
	 * (false), the same images getIsMyFans uses.
	 */
	private boolean isMyFans = false;
	/**
	 * The "more" label built by badgeImage; it stays null until some load returns more than 4
	 * badges, and dispatchTouchEvent uses that null check to decide whether the expanded badge
	 * views need collapsing.
	 */
	TextView text = null;
	Navigationbar navigationbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_myweibo);
		
		loading = (LoadingView) findViewById(R.id.loading);
		userIcon = (ImageView)findViewById(R.id.user_imageview);
		userNameText = (TextView)findViewById(R.id.name_textview);
		groupText = (TextView)findViewById(R.id.group_textview);
		introductionText = (TextView)findViewById(R.id.introduction_textview);
		blogText = (TextView)findViewById(R.id.blogs_textview);
		showMoreLayout = (LinearLayout)findViewById(R.id.show_more_layout);
		moreLayout = (LinearLayout)findViewById(R.id.more_layout);
		showMoreGradLayout = (LinearLayout)findViewById(R.id.show_more_grad_layout);
		
		// Must be present: it is dereferenced with equals on the next call, so a missing extra
		// throws NullPointerException.
		accountId = getIntent().getStringExtra("ownerId");//获取该主页主人account_id
		// Looked up before initNavigationbar, which sets this button's visibility.
		iodolBtn = (ImageView)findViewById(R.id.iodol_btn);
		
		//显示"写微博"按钮
		initNavigationbar(accountId.equals(AccountCache.getAccountId(WeiboMyWeiboActivity.this).toString()),getIntent().getBooleanExtra("needBackToMain", false));
		
		//添加关注
		iodolBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every callback path below stops the loading view, whether the request succeeds
				// or fails.
				loading.start();
				// Chooses the request from the current flag: true sends a follow, false sends a
				// cancel. The two items take their ids in opposite order, with the target first
				// for follow and the viewer first for cancel.
				if (isIodoled) {
					PostWeiboFollowInvokeItem itemOne = new PostWeiboFollowInvokeItem(Guid.parse(accountId),
									AccountCache.getAccountId(v.getContext())
									.toString());
					KOApplication.getWeiboEngine().invokeAsync(itemOne, HttpInvokeType.SERVER_ONLY, true, 
							new HttpEngineCallback() {
								@Override
								public void handleSuccess(HttpInvokeItem invokeItem, boolean isCache) {
									loading.stop();
									int result = ((PostWeiboFollowInvokeItem)invokeItem).getOutput();
									// Only 0 counts as success; any other result leaves the image
									// and the flag unchanged and shows no message.
									if (result == 0) {
										if (isMyFans) {
											iodolBtn.setImageResource(R.drawable.weibo_fans_concern2);
										} else {
											iodolBtn.setImageResource(R.drawable.weibo_fans_concern3);
										}
										isIodoled = false;
									}
								}
								
								@Override
								public void handleFailure(HttpInvokeItem invokeItem, boolean isCache) {
									// A failed request leaves isIodoled as it was, so the next tap
									// repeats the same action.
									Toast.makeText(WeiboMyWeiboActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
									loading.stop();
								}
							});
				} else {
					PostWeiboCancleIdolInvokeItem itemOne = new PostWeiboCancleIdolInvokeItem(
								AccountCache.getAccountId(v.getContext()).toString(), accountId);
					KOApplication.getWeiboEngine().invokeAsync(itemOne, HttpInvokeType.SERVER_ONLY, true,
							new HttpEngineCallback() {
								@Override
								public void handleSuccess(HttpInvokeItem invokeItem, boolean isCache) {
									loading.stop();
									int result = ((PostWeiboCancleIdolInvokeItem)invokeItem).getOutput();
									if (result == 0) {
										iodolBtn.setImageResource(R.drawable.weibo_fans_concern1);
										isIodoled = true;
									}
								}
								
								@Override
								public void handleFailure(HttpInvokeItem invokeItem, boolean isCache) {
									Toast.makeText(WeiboMyWeiboActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
									loading.stop();
								}
							});
				}
			}
		});

		//查看详细信息
		findViewById(R.id.details_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(WeiboMyWeiboActivity.this, WeiboInformationDetailActivity.class);
				intent.putExtra("accountId", accountId);
				startActivity(intent);
			}
		});
		
		//查看粉丝
		findViewById(R.id.fans_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(WeiboMyWeiboActivity.this,WeiboFansActivity.class);
				intent.putExtra("accountId", accountId);
				startActivity(intent);
			}
		});
		
		//查看关注
		findViewById(R.id.follow_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(WeiboMyWeiboActivity.this,WeiboIdolsActivity.class);
				intent.putExtra("accountId", accountId);
				startActivity(intent);
			}
		});
		
		// Must run before loadData, since getWeibo reads adapter.getCount() and calls into the
		// list view.
		initListView();
		loadData(GetDataType.FIRST_GET);
	}
	
	@Override
	protected void onResume() {
		// onResume follows onCreate, so the first display loads twice. Every return to this page
		// also reloads the follow state and restarts the posts at index 0.
		loadData(GetDataType.FIRST_GET);
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		WeiboActivityController.finishIfNeed(this);
		super.onRestart();
	}
	
	/**
	 * 显示"写微博信"按钮
	 * @param isMe
	 */
	private void initNavigationbar(boolean isMe,boolean needBackToMain) {
		// isMe is true when the page owner's id equals the cached own account id. In that case the
		// follow button is hidden, the write button appears, and needBackToMain only changes where
		// the back button leads.
		navigationbar=new Navigationbar(this);
		navigationbar.setTitle(R.string.my_weibo);
		if (isMe) {
			iodolBtn.setVisibility(View.GONE);
			if (needBackToMain) {
				navigationbar.setBackBtnNeedToWeiboMain();
			}
			navigationbar.showWriteBtn(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Writing is refused only when the cached email equals PublicUser.EMAIL; with
					// no cached value getString returns null, equals is false, and the writer
					// opens.
					SharedPreferences sp = getSharedPreferences("emailCacheSP", Activity.MODE_PRIVATE);
					if (PublicUser.EMAIL.equals(sp.getString("emailCache", null))) {
						Toast.makeText(view.getContext(), R.string.insufficient_permissions, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(view.getContext(), WeiboSendWeiboActivity.class);
						startActivity(intent);
					}
				}
			});
		} else {
			iodolBtn.setVisibility(View.VISIBLE);
		}
		navigationbar.showDropMenuButton(initMainMenu(), R.id.weiboMyWeibo);
	}
	/**
	 * main menu
	 * @return
	 */
	private MainMenuView initMainMenu() {
		// Links the menu frame to its show button and hands it to the navigation bar's drop menu.
		MainMenuView mainMenu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
		return mainMenu;
	}
	
	/**
	 * 打印对方主页主要信息
	 * @param weiboUserOne
	 */
	private void printUserInfo(WeiboUser weiboUserOne) {
		//头像
		if (!Guid.isNullOrEmpty(Guid.parse(weiboUserOne.getUserImageIcon()))) {
			// The icon loads only when the icon string parses to a non-empty Guid; otherwise the
			// view keeps whatever image it already had.
			new LoadImage(userIcon, weiboUserOne.getUserImageIcon(), null)
			.setAvaterImageSize().setConner(16).execute();
		}
		//昵称
		userNameText.setText(weiboUserOne.getUserName());
		//公司
		groupText.setText(weiboUserOne.getFactory());
		//自定义
		introductionText.setText(weiboUserOne.getIntroduction());
		//微博数
		blogText.setText(weiboUserOne.getWeiboNum());
		
		//非本人主页时显示写私信按钮
		if (!accountId.equals(AccountCache.getAccountId(this).toString())) {
			// printUserInfo runs after every successful getWeibo, including refreshes and page
			// loads, so this registration is repeated each time for another user's page.
			navigationbar.showMailBtn(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences sp = getSharedPreferences("emailCacheSP", Activity.MODE_PRIVATE);
					// Same cached-email check as the write button; a match blocks the private
					// letter.
					if (PublicUser.EMAIL.equals(sp.getString("emailCache", null))) {
						Toast.makeText(WeiboMyWeiboActivity.this, R.string.insufficient_permissions, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(WeiboMyWeiboActivity.this,WeiboSendLetterActivity.class);
						intent.putExtra("WeiboTalk", new WeiboTalk(null, null, null, 
								Guid.parse(accountId), null, null, 
								weiboUserOne.getId(), weiboUserOne.getUserName(),
								weiboUserOne.getUserImageIcon(), accountId));
						startActivity(intent);
					}
				}
			});
		}
	}
	
	private void initListView() {
		myWeiboListview = (PullToRefreshListView) findViewById(R.id.myweibo_listview);	
		// A cache color hint of 0 is transparent, so the list keeps its background while
		// scrolling.
		myWeiboListview.getRefreshableView().setCacheColorHint(0);
		//上下均可拉动刷新
		myWeiboListview.setMode(PullToRefreshBase.Mode.BOTH);
		myWeiboListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WeiboMyWeiboActivity.this, WeiboDetailsActivity.class);
				// The cast relies on every adapter item being a Weibo; the post travels to the
				// details screen as the "blog" extra.
				intent.putExtra("blog", (Weibo)parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
		//刷新事件
		myWeiboListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both pull directions stamp the current date and time as the last-updated label
				// before requesting.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//重新刷新
				getWeibo(GetDataType.REGET);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//加载更多
				getWeibo(GetDataType.LOAD_MORE);
			}

		});
		adapter = new WeiboListAdapter(WeiboMyWeiboActivity.this);
		myWeiboListview.setAdapter(adapter);
	}
	
	/**
	 * The two requests are not ordered, so the follow state and the posts may arrive in either
	 * order.
	 */
	private void loadData(GetDataType getDataType) {
		getIsMyIdol();
		getWeibo(getDataType);
	}
	
	//自己是否关注了该用户
	private void getIsMyIdol() {
		// The viewer's id goes first and the owner's second; the result tells whether the viewer
		// already follows the owner.
		final GetWeiboIsIdolsInvokeItem idolItem = new GetWeiboIsIdolsInvokeItem(AccountCache.getAccountId(WeiboMyWeiboActivity.this).toString(), accountId);
		KOApplication.getWeiboEngine().invokeAsync(idolItem, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpInvokeItem invokeItem, boolean isCache) {
				// Skips UI updates once the activity is finishing, since the request may complete
				// after the user leaves.
				if (!isFinishing()) {
					boolean result = ((GetWeiboIsIdolsInvokeItem)invokeItem).getOutput();
					// When already following, the image is left to getIsMyFans, so the button
					// keeps its previous image until that second request answers.
					if (result) {
						isIodoled = false;
						getIsMyFans();
					} else {
						isIodoled = true;
						iodolBtn.setImageResource(R.drawable.weibo_fans_concern1);
					}
				}
			}

			@Override
			public void handleFailure(HttpInvokeItem invokeItem, boolean isCache) {
			}
		});
	}
	//该用户是否是我的粉丝，据此改变关注按钮图片
	private void getIsMyFans() {
		// Same item with the ids swapped: it asks whether the owner follows the viewer, which
		// decides between the two "following" images.
		GetWeiboIsIdolsInvokeItem idolItem = new GetWeiboIsIdolsInvokeItem(accountId, AccountCache.getAccountId(WeiboMyWeiboActivity.this).toString());
		KOApplication.getWeiboEngine().invokeAsync(idolItem, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpInvokeItem invokeItem, boolean isCache) {
				if (!isFinishing()) {
					boolean result = ((GetWeiboIsIdolsInvokeItem)invokeItem).getOutput();
					if (result) {
						isMyFans = true;
						iodolBtn.setImageResource(R.drawable.weibo_fans_concern2);
					} else {
						isMyFans = false;
						iodolBtn.setImageResource(R.drawable.weibo_fans_concern3);
					}
				}
			}

			@Override
			public void handleFailure(HttpInvokeItem invokeItem, boolean isCache) {
			}
		});
	}
	
	/**
	 * Pages hold 10 items. LOAD_MORE starts at the current adapter count, so with 20 items shown
	 * it requests items 20 to 29. FIRST_GET and REGET restart at 0. Only FIRST_GET shows the
	 * loading view and uses CACHE_AND_SERVER instead of SERVER_ONLY.
	 */
	private void getWeibo(final GetDataType getDataType) {
			int index = adapter.getCount();
			int cacheType = HttpInvokeType.SERVER_ONLY;
			if (getDataType == GetDataType.FIRST_GET) {
				loading.start();
				index = 0;
				cacheType = HttpInvokeType.CACHE_AND_SERVER;
			}
			if (getDataType == GetDataType.REGET) {
				index = 0;
			}
			
			// Requests 10 posts starting at index; together with the user's profile they arrive in
			// one WeiboUser.
			final GetWeiboUserWeiboInvokeItem itemOne = new GetWeiboUserWeiboInvokeItem(accountId, index, 10);
			KOApplication.getWeiboEngine().invokeAsync(itemOne, cacheType, true,
					new HttpEngineCallback() {
						@Override
						public void handleSuccess(HttpInvokeItem invokeItem, boolean isCache) {
							if (!isFinishing()) {
								WeiboUser weiboUserOne = ((GetWeiboUserWeiboInvokeItem) invokeItem)
										.getOutput();
								//显示用户信息
								printUserInfo(weiboUserOne);
								//显示FEED
								ArrayList<Weibo> weibos = weiboUserOne.getWeibos();
								// Badges are rebuilt only on FIRST_GET. Clearing both containers
								// first keeps repeated loads, such as each onResume, from stacking
								// extra tables.
								if (getDataType == GetDataType.FIRST_GET) {
									moreLayout.removeAllViews();
									showMoreLayout.removeAllViews();
									// Both tables come from the same id list: a compact row of at
									// most 4 badges here, and the full grid in showMoreLayout.
									moreLayout.addView(badgeImage(weiboUserOne.getBadgesid(),false));//显示徽章
									showMoreLayout.addView(badgeImage(weiboUserOne.getBadgesid(),true));//显示更多徽章
									adapter.setData(weibos);
									loading.stop();
								} else if (getDataType == GetDataType.REGET) {
									adapter.setData(weibos);
									myWeiboListview.onRefreshComplete();
								} else if (getDataType == GetDataType.LOAD_MORE) {
									// An empty page still goes through addData, which appends
									// nothing, after the toast.
									if (weibos.isEmpty()) {
										Toast.makeText(WeiboMyWeiboActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
									}
									adapter.addData(weibos);
									myWeiboListview.onRefreshComplete();
								}
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem invokeItem, boolean isCache) {
							if (!isFinishing()) {
								// A failure flagged isCache is ignored. Only a non-cache failure
								// stops the loading view, ends the pull gesture and shows the
								// error, so a missed cache lookup on FIRST_GET does not end the
								// loading state.
								if (!isCache) {
									loading.stop();
									myWeiboListview.onRefreshComplete();
									Toast.makeText(WeiboMyWeiboActivity.this,
													R.string.get_data_failed,
													Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
	}
	
	/**
	 * 拼出徽章（多个或全部徽章）
	 * @param badgeIds
	 * @param isShowMore 为true时拼出全部徽章
	 * @return
	 */
	private LinearLayout badgeImage(ArrayList<String> badgeIds,boolean isShowMore) {
		int len = badgeIds.size();
		TableLayout tableLayout = new TableLayout(this);
		ImageView badgeImg;
		// Compared below against dp2Px results, so all the width arithmetic is in pixels.
		int dpWidth = DensityUtils.getScreenWidth(this);
		int badgeCount;
		if (isShowMore) {
			//拼更多徽章
			TableRow.LayoutParams param = new TableRow.LayoutParams(DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 30),
					DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 30));
			param.setMargins(DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 2), 
					DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 4), 
					DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 2), 
					DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 4));
			
			// This counts how many badges fit in one row: each takes 30dp plus 2dp margin on each
			// side (34dp), within the screen width less 170dp. For example, a 1080px screen at
			// density 3 gives (1080 - 510) / 102 = 5 per row. On a screen under 204dp wide span is
			// 0, and the division on the next line throws ArithmeticException.
			int span = (dpWidth - DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 170)) / DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 34);
			// The row count is len / span rounded up: 12 badges at 5 per row give 2 + 1 = 3 rows.
			// With no badges the count is 0 and an empty table is returned.
			int count = len / span + (badgeIds.size() % span == 0?0 : 1);
			for (int i = 0;i < count;i ++) {
				TableRow tableRow = new TableRow(this);
				for (int j = 0;j < span;j ++) {
					// The last, partial row is added and returned early. With 12 badges and span
					// 5, row 2 holds badges 10 and 11, then j = 2 reaches 12 and the method
					// returns. When len is an exact multiple of span, the loops finish normally
					// instead.
					if ((i * span + j) >= len) {
						tableLayout.addView(tableRow);
						return tableLayout;
					}
					badgeImg = new ImageView(this);
					AsyncUtils.async(
							new LoadImageForUrl(badgeImg,
									badgeIds.get(i * span + j), null));
					tableRow.addView(badgeImg, param);
				}
				tableLayout.addView(tableRow);
			}
			return tableLayout;
		} else {
			//拼若干徽章
			TableRow.LayoutParams param = new TableRow.LayoutParams(DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 25),
					DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 25));
			param.setMargins(DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 2), 
					DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 5), 
					DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 2), 
					0);
			// More than 4 badges turns isShowMore on locally, so the row gets a "more" label: 6
			// badges show 4 icons plus "more", while 3 badges show all 3 with no label.
			if (len > 4) {
				isShowMore = true;
				badgeCount = 4;
			} else {
				badgeCount = len;
			}
			TableRow tableRow1 = new TableRow(this);
			for (int i = 0;i < badgeCount;i ++) {
				badgeImg = new ImageView(this);
				AsyncUtils.async(
						new LoadImageForUrl(badgeImg,
								badgeIds.get(i), null));
				tableRow1.addView(badgeImg, param);
			}
			
			if (isShowMore) {
				//显示更多按钮
				TableRow.LayoutParams param1 = new TableRow.LayoutParams(DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 55),
						DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 25));
				param1.setMargins(DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 5),
						DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 5),
						DensityUtils.dp2Px(WeiboMyWeiboActivity.this, 2),
						0);
				param1.gravity = Gravity.CENTER_VERTICAL;
				// Overwrites the shared field on each rebuild; the click handler reads the field,
				// so it acts on the newest label.
				text = new TextView(this);	
				text.setText(R.string.more);
				text.setTextColor(0xffeb001d);
				text.setTextSize(12);
				tableRow1.addView(text, param1);
				text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Disabling the label while the grid is open stops it from being clicked
						// again until dispatchTouchEvent re-enables it.
						text.setEnabled(false);
						showMoreLayout.setVisibility(android.view.View.VISIBLE);
						showMoreGradLayout.setVisibility(android.view.View.VISIBLE);
					}
				});
			}
			tableLayout.addView(tableRow1);
			return tableLayout;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch-down anywhere collapses the expanded badges and schedules the label to be
		// re-enabled 1000 ms later. The down arrives here before the label's click, which fires on
		// release, so tapping "more" first collapses the grid and then opens it on release.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (text != null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						text.setEnabled(true);
					}
				}, 1000);
				showMoreLayout.setVisibility(android.view.View.GONE);
				showMoreGradLayout.setVisibility(android.view.View.GONE);
			}
		}
		// The event is always passed on, so normal touch handling continues after the collapse.
		return super.dispatchTouchEvent(ev);
	}
}

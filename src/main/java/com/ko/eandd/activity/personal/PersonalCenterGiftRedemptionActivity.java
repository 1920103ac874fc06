/*
 * Shows the gift redemption screen: it loads the account balance first, then the gifts for one of
 * four levels into a ViewPager. The user picks a level by tapping one quarter of an image. Each
 * level has a fixed per-item cost from getCost, and a count is set with plus and minus buttons. A
 * prompt appears whenever cost × count exceeds the balance. Submit passes the gift name, cost,
 * count and balance to the submit activity, and onActivityResult reads the new balance back from
 * the "myScore" extra. isGetServer remembers which levels have been fetched from the server, so
 * later visits to those levels read only from the cache.
 */
package com.ko.eandd.activity.personal;

import android.app.Activity;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.eandd.R;
import com.ko.eandd.adapter.GiftRedemptionViewPagerAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.Gift;
import com.ko.eandd.invokeitems.GetAccountPointsInvokeItem;
import com.ko.eandd.invokeitems.GetGiftCategoryInvokeItem;
import com.ko.eandd.listener.OnClickStartActivityListener;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

public class PersonalCenterGiftRedemptionActivity extends Activity {

	private LoadingView loading;
	private ViewPager viewPager;
	private Button giftSubmitBtn;
	private TextView countTextView, canUsePointTextView;
	private ImageView perviewImageView, nextImageView; // 预览、下一个图片按钮

	/**
	 * Starts at -1 so the first loadData(0) always passes the level-changed check.
	 */
	private int currentLevel = -1;// 当前礼品级别
	private int canUsePoint;// 可使用积分
	/**
	 * Indexed by level 0–3 and set only after a non-cache success, so a level whose server load
	 * failed is fetched from the server again next time.
	 */
	private boolean[] isGetServer = new boolean[4];// 各级别是否已从服务器获取过数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_gift_redemption);

		initNavigationbar();
		initMainMenu();
		initGiftPager();

		loading = (LoadingView) findViewById(R.id.loading);

		TextView giftTitle = (TextView) findViewById(R.id.giftTitle);
		giftTitle.setSelected(true);

		giftSubmitBtn = (Button) findViewById(R.id.giftSubmit);

		findViewById(R.id.level_image_view).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The image width is split into four equal integer parts; with width 400,
						// part is 100 and a tap at x = 150 selects level index 1, while the last
						// quarter also takes any remainder pixels. Returning false leaves the
						// touch unconsumed.
						int part = v.getWidth() / 4;
						// event.getX()以图片左上角为原点
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (event.getX() < part) {
								((ImageView) v).setImageResource(R.drawable.gift_redemption_level_1);
								loadData(0);
							} else if (event.getX() < 2 * part) {
								((ImageView) v).setImageResource(R.drawable.gift_redemption_level_2);
								loadData(1);
							} else if (event.getX() < 3 * part) {
								((ImageView) v).setImageResource(R.drawable.gift_redemption_level_3);
								loadData(2);
							} else {
								((ImageView) v).setImageResource(R.drawable.gift_redemption_level_4);
								loadData(3);
							}
						}
						return false;
					}
				});

		countTextView = (TextView) findViewById(R.id.count);
		findViewById(R.id.countAdd).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is parsed from the displayed text; plus has no upper bound and minus
				// stops at 0.
				int count = Integer.valueOf(countTextView.getText().toString());
				countTextView.setText(String.valueOf(++count));
				checkIsShowPrompt();
			}
		});

		findViewById(R.id.countMinus).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = Integer.valueOf(countTextView.getText().toString());
				if (count > 0)
					countTextView.setText(String.valueOf(--count));
				checkIsShowPrompt();
			}
		});

		giftSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = Integer.valueOf(countTextView.getText().toString());
				// Before any level is chosen, currentLevel is -1 and getCost returns its default
				// of 2000.
				int cost = getCost(currentLevel);
				Gift gift = null;
				// If reading the current gift throws, gift stays null and the tap does nothing.
				try {
					int currentItem = viewPager.getCurrentItem();
					GiftRedemptionViewPagerAdapter adapter = (GiftRedemptionViewPagerAdapter) viewPager.getAdapter();
					gift = adapter.getItem(currentItem);
				} catch (Exception e) {
				}
				// With balance 12000 and level 1 (5000 per item), a count of 2 (10000) opens the
				// submit screen, while a count of 3 (15000) does nothing; in that case the prompt
				// is already visible.
				if (gift != null && count != 0 && canUsePoint >= cost * count) {
					Intent intent = new Intent(PersonalCenterGiftRedemptionActivity.this,PersonalCenterGiftSubmitActivity.class);
						intent.putExtra("giftName", gift.name);
						intent.putExtra("cost", cost);
						intent.putExtra("count", count);
						intent.putExtra("myScore", canUsePoint);
						// Request code 0 is the one onActivityResult checks for.
						startActivityForResult(intent, 0);
				}

			}
		});
		getMyScore();

	}

	/**
	 * 获取用户的积分 并加载第一级的数据
	 */
	private void getMyScore() {
		// The view is stored in a field because onActivityResult also writes to it.
		canUsePointTextView = (TextView) findViewById(R.id.available_points_text_view);
		loading.start();
		GetAccountPointsInvokeItem pointItem = new GetAccountPointsInvokeItem(
				AccountCache.getAccountId(this).toString());
		KOApplication.getBrandEngine().invokeAsync(pointItem,
				HttpInvokeType.SERVER_ONLY, true,
				new HttpEngineCallback() {

					@Override
					public void handleSuccess(HttpInvokeItem item,
							boolean isCache) {
						int point = ((GetAccountPointsInvokeItem) item)
								.getOutput();
						canUsePoint = point;
						// A negative balance is shown and compared as 0.
						if (canUsePoint < 0)
							canUsePoint = 0;
						canUsePointTextView.setText(String.valueOf(canUsePoint));
						// The first level loads only after the balance arrives; if the balance
						// request fails, no gifts are loaded.
						loadData(0);// 加载第一个等级的礼品
					}

					@Override
					public void handleFailure(HttpInvokeItem item,
							boolean isCache) {
						// Failures on cache reads are ignored, and only a failed server read stops
						// the spinner and shows a toast.
						if (!isCache) {
							loading.stop();
							Toast.makeText(
									PersonalCenterGiftRedemptionActivity.this,
									R.string.get_data_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void initGiftPager() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Swiping updates the arrow visibility as well as the arrow buttons do.
				checkShowOrNot(arg0,
						viewPager.getAdapter().getCount());
			}
		});
		perviewImageView = (ImageView) findViewById(R.id.preview_image_view);
		nextImageView = (ImageView) findViewById(R.id.next_image_view);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PagerAdapter adapter = viewPager.getAdapter();
				if (adapter != null) {
					int currentItem = viewPager.getCurrentItem();
					int allCount = adapter.getCount();
					switch (v.getId()) {
					case R.id.preview_image_view:
						// The bounds keep the index in [0, count-1]; the arrows are updated for
						// the new index before the pager moves.
						if (currentItem > 0) {
							checkShowOrNot(--currentItem, allCount);
							viewPager.setCurrentItem(currentItem);
						}
						break;
					case R.id.next_image_view:
						if (currentItem < allCount - 1) {
							checkShowOrNot(++currentItem, allCount);
							viewPager.setCurrentItem(currentItem);
						}
						break;
					}
				}
			}
		};
		perviewImageView.setOnClickListener(listener);
		nextImageView.setOnClickListener(listener);
	}

	private void checkShowOrNot(int number, int allCount) {
		if (number == 0)
			perviewImageView.setVisibility(View.GONE);
		else
			perviewImageView.setVisibility(View.VISIBLE);
		// Index 0 hides the previous arrow, and the last index or an empty list hides the next
		// arrow; a single gift hides both.
		if (allCount == 0 || number == allCount - 1)
			nextImageView.setVisibility(View.GONE);
		else
			nextImageView.setVisibility(View.VISIBLE);
	}

	private void initNavigationbar() {
		// 标题
		new Navigationbar(this).setTitle(R.string.gift_redemption);

		// 右上角按钮
		ImageView giftHistoryImageView = (ImageView) findViewById(R.id.dropMenuBtn);
		giftHistoryImageView.setImageResource(R.drawable.gift_time);
		giftHistoryImageView.setVisibility(View.VISIBLE);
		giftHistoryImageView.setOnClickListener(new OnClickStartActivityListener(PersonalCenterRedemptionHistoryActivity.class));
	}

	private void initMainMenu() {
		MainMenuView mainMenu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The balance is replaced by the "myScore" value the submit screen returns (default 0),
		// and data must be non-null whenever resultCode is 1.
		if (requestCode == 0 && resultCode == 1) {
			canUsePoint = data.getIntExtra("myScore", 0);
			canUsePointTextView.setText(String.valueOf(canUsePoint));
		} 
	}

	public void checkIsShowPrompt() {
		int count = Integer.valueOf(countTextView.getText().toString());
		int cost = getCost(currentLevel);
		// For example, balance 7000 at level 2 (8000 per item) with count 1 shows the prompt,
		// while a count of 0 always hides it.
		if (count == 0) {
			findViewById(R.id.promptTV).setVisibility(View.GONE);
		} else if (canUsePoint < cost * count) {
			findViewById(R.id.promptTV).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.promptTV).setVisibility(View.GONE);
		}
	}

	public void printData(ArrayList<Gift> gifts) {
		// Null means "loading": the pager is emptied and submit is disabled until a real list
		// arrives.
		if (gifts == null) {
			giftSubmitBtn.setEnabled(false);
			gifts = new ArrayList<Gift>();
		} else {
			giftSubmitBtn.setEnabled(true);
		}
		viewPager.setAdapter(new GiftRedemptionViewPagerAdapter(this, gifts));
		checkShowOrNot(0, gifts.size());
		checkIsShowPrompt();
	}

	public void loadData(final int giftLevel) {
		// Tapping the current level again does nothing; otherwise the old gifts are cleared at
		// once before the request starts.
		if (currentLevel != giftLevel) {
			currentLevel = giftLevel;
			printData(null);
			int policy;
			// A level reads only from the cache once a server read has succeeded for it, and only
			// server reads show the spinner.
			if (isGetServer[giftLevel])
				policy = HttpInvokeType.CACHE_ONLY;
			else {
				policy = HttpInvokeType.SERVER_ONLY;
				loading.start();
			}
			KOApplication.getBrandEngine().invokeAsync(new GetGiftCategoryInvokeItem(giftLevel), policy, true, new HttpEngineCallback() {

				@Override
				public void handleSuccess(HttpInvokeItem item, boolean isCache) {
					// 已切换到其他级别时忽略返回结果
					if (!isFinishing() && currentLevel == giftLevel) {
						if (!isCache)
							isGetServer[giftLevel] = true;
						printData(((GetGiftCategoryInvokeItem) item).getOutput());
						loading.stop();
					}
				}

				@Override
				public void handleFailure(HttpInvokeItem item, boolean isCache) {
					if (!isFinishing() && currentLevel == giftLevel
							&& !isCache) {
						loading.stop();
						Toast.makeText(
								PersonalCenterGiftRedemptionActivity.this,
								getString(R.string.get_data_failed),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}

	/**
	 * Maps a level index to its per-item points; -1 and any unknown level fall to the default of
	 * 2000, the same as level 0.
	 */
	private int getCost(int level) {
		int cost;
		switch (level) {
		case 1:
			cost = 5000;
			break;
		case 2:
			cost = 8000;
			break;
		case 3:
			cost = 20000;
			break;
		default:
			cost = 2000;
			break;
		}
		return cost;
	}
}

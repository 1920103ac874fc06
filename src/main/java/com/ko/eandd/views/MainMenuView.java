/*
 * Builds a bottom menu panel from the menu layout and slides it up over the screen or back down. A
 * registered button opens it with showMenu(), which first updates an unread-news badge and hides
 * that button. A touch on the title, a touch above the panel, or a click on any of the eight tab
 * items calls hideMenu(), which restores the button and hides the whole view only once the
 * slide-down has finished. Item clicks go first to a default OnMainTabClickListener, which
 * setItemOnClickListener() can later replace.
 */
package com.ko.eandd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.listener.OnMainTabClickListener;

public class MainMenuView extends FrameLayout {
	private View menu;
	private View menuTable;
	private View showMenuBtn;
	private TextView newsNum;
	private final int animationDuration = 300;

	public MainMenuView(Context context) {
		super(context);
		init();
	}

	public MainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View menuFrame = LayoutInflater.from(getContext()).inflate(
				R.layout.menu, null);
		menu = menuFrame.findViewById(R.id.menu);
		View menuTitle = menuFrame.findViewById(R.id.menuTitle);
		menuTable = menuFrame.findViewById(R.id.menuTable);
		newsNum = (TextView) menuFrame.findViewById(R.id.newsNum);
		menuTitle.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideMenu();
				}
				return true;
			}

		});
		// Touching above the menu closes it
		menuFrame.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Compares the touch height with the panel's top edge, so only touches in the area
				// above the panel close the menu; every touch is consumed either way.
				int top = menu.getTop();
				int y = (int )event.getY();
				if (event.getAction() == MotionEvent.ACTION_DOWN && y < top) {
					hideMenu();
				}
				return true;
			}

		});
		addView(menuFrame);
		// The view stays hidden until showMenu() is called.
		setVisibility(View.INVISIBLE);
		// This must follow addView(), because setItemOnClickListener() looks the tab items up
		// through this view's own children.
		OnMainTabClickListener onMainTabClickListener = new OnMainTabClickListener();
		setItemOnClickListener(onMainTabClickListener);
	}

	public void showMenu() {
		int nums = AccountCache.getUnreadNewsCount(getContext());
		// A zero or negative count hides the badge instead of showing a number.
		if (nums < 1) {
			newsNum.setVisibility(View.GONE);
		} else {
			newsNum.setText(String.valueOf(nums));
			newsNum.setVisibility(View.VISIBLE);
		}
		if (showMenuBtn != null) {
			showMenuBtn.setVisibility(View.INVISIBLE);
		}
		setVisibility(View.VISIBLE);
		// The panel starts one table height below its place and slides up; for a 400 px table it
		// begins 400 px lower.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				menuTable.getHeight(), 0);
		translateAnimation.setDuration(animationDuration);

		menu.startAnimation(translateAnimation);
	}

	public void hideMenu() {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
				menuTable.getHeight());
		translateAnimation.setDuration(animationDuration);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (showMenuBtn != null) {
					showMenuBtn.setVisibility(View.VISIBLE);
				}
				// GONE is used here rather than the INVISIBLE set at start-up, so once closed the
				// view takes no layout space.
				setVisibility(View.GONE);
			}
		});
		menu.startAnimation(translateAnimation);
	}

	/**
	 * The caller's listener runs before the menu closes, so it sees the clicked item while the
	 * menu is still on screen.
	 */
	public void setItemOnClickListener(final OnClickListener listener) {
		OnClickListener itemListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				hideMenu();
			}
		};
		findViewById(R.id.boxTab).setOnClickListener(itemListener);
		findViewById(R.id.newsTab).setOnClickListener(itemListener);
		findViewById(R.id.weiboTab).setOnClickListener(itemListener);
		findViewById(R.id.dataTab).setOnClickListener(itemListener);
		findViewById(R.id.personalCenterTab).setOnClickListener(itemListener);
		findViewById(R.id.videoTab).setOnClickListener(itemListener);
		findViewById(R.id.badgeTab).setOnClickListener(itemListener);
		findViewById(R.id.activitiesTab).setOnClickListener(itemListener);
	}

	/**
	 * Replaces any earlier button, so only the newest one is hidden and restored by show and hide.
	 */
	public void registerShowMenuBtn(View showMenuBtn) {
		this.showMenuBtn = showMenuBtn;
		showMenuBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showMenu();
				}
				return true;
			}
		});
	}

}

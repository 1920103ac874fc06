/*
 * A frame view holding a bottom menu of eight tabs that slides up by the height of its table and
 * slides back down to close. Opening it refreshes the unread-news badge and hides the registered
 * show button; closing brings that button back once the slide-out ends. Touching the title, or
 * anywhere above the menu, closes it. Choosing a tab passes the click to an OnMainTabClickListener
 * and then closes the menu.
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

public class EventMainMenuView extends FrameLayout {
	private final int animationDuration = 300;
	private View menu;
	private TextView newsNum;
	private View showMenuBtn, menuTable;
	
	public EventMainMenuView(Context context){
		super(context);
		init();
	}
	
	public EventMainMenuView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	private void init(){
		View menuLayout = LayoutInflater.from(getContext()).inflate(R.layout.menu, null);
		menu = menuLayout.findViewById(R.id.menu);
		View menuTitle = menuLayout.findViewById(R.id.menuTitle);
		menuTable = menuLayout.findViewById(R.id.menuTable);
		newsNum = (TextView) menuLayout.findViewById(R.id.newsNum);
		menuTitle.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					hideMenu();
				}
				return true;
			}
		});
		// Compares the touch y with the menu's top inside this layout, and a press above the menu
		// closes it. Every touch is consumed, so views underneath never get it.
		menuLayout.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				int top = menu.getTop();
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_DOWN && y < top){
					hideMenu();
				}
				return true;
			}
		});
		addView(menuLayout);
		setVisibility(View.INVISIBLE);
		setItemOnClickListener(new OnMainTabClickListener());
	}
	
	public void showMenu(){
		// A count below 1 hides the badge; a count of 3, for example, shows "3".
		int unreadCount = AccountCache.getUnreadNewsCount(getContext());
		if(unreadCount < 1)
			newsNum.setVisibility(View.GONE);
		else{
			newsNum.setText(String.valueOf(unreadCount));
			newsNum.setVisibility(View.VISIBLE);
		}
		// The show button stays hidden while the menu is open and comes back only when hideMenu's
		// animation ends.
		if(showMenuBtn != null)
			showMenuBtn.setVisibility(View.INVISIBLE);
		setVisibility(View.VISIBLE);
		// Starts one table height below its place and rises to it; for example, with a 400 px
		// table it starts 400 px lower.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,  Animation.ABSOLUTE, 0,  
				Animation.ABSOLUTE,  menuTable.getHeight(), Animation.ABSOLUTE, 0);
		animation.setDuration(animationDuration);
		menu.startAnimation(animation);
	}
	public void hideMenu(){
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,  Animation.ABSOLUTE, 0,  
				Animation.ABSOLUTE,  0, Animation.ABSOLUTE, menuTable.getHeight());
		animation.setDuration(animationDuration);
		animation.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				if(showMenuBtn != null)
					showMenuBtn.setVisibility(View.VISIBLE);
				setVisibility(View.GONE);
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
		});
		menu.startAnimation(animation);
	}
	public void setItemOnClickListener(final OnClickListener listener){
		OnClickListener tabClickListener = new OnClickListener(){
			public void onClick(View v) {
				listener.onClick(v);
				hideMenu();
			}
		};
		// All eight tabs share one wrapper, so any tab click reaches the listener and then closes
		// the menu.
		findViewById(R.id.boxTab).setOnClickListener(tabClickListener);
		findViewById(R.id.newsTab).setOnClickListener(tabClickListener);
		findViewById(R.id.weiboTab).setOnClickListener(tabClickListener);
		findViewById(R.id.dataTab).setOnClickListener(tabClickListener);
		findViewById(R.id.personalCenterTab).setOnClickListener(tabClickListener);
		findViewById(R.id.videoTab).setOnClickListener(tabClickListener);
		findViewById(R.id.badgeTab).setOnClickListener(tabClickListener);
		findViewById(R.id.activitiesTab).setOnClickListener(tabClickListener);
	}
	
	public void registerShowMenuBtn(View showMenuBtn){
		this.showMenuBtn = showMenuBtn;
		// Acting on ACTION_DOWN opens the menu as soon as the button is pressed, and returning
		// true consumes the gesture so the button's own click never fires.
		showMenuBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					showMenu();
				return true;
			}
		});
	}
}

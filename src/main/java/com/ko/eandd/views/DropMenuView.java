/*
 * A frame view whose drop-down menu slides in from above and hides when the close button is
 * pressed, a tab is chosen or the area below it is touched. A touch between the menu and the
 * show-main-menu button just closes it. A touch below that button's top closes it and then, when a
 * MainMenuView is bound, opens that menu once the slide-out ends. The showMainMenu flag carries
 * that choice from the touch handler to the animation listener. Tab clicks go to a supplied
 * listener, by default an OnWeiboTabClickListener.
 */
package com.ko.eandd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.listener.OnWeiboTabClickListener;

public class DropMenuView extends FrameLayout {
	private final int animationDuration = 300;
	private View menu;
	private boolean showMainMenu = false;
	private MainMenuView mainMenu;
	
	public DropMenuView(Context context){
		super(context);
		init();
	}
	
	public DropMenuView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	private void init(){
		View menuLayout = LayoutInflater.from(getContext()).inflate(R.layout.drop_menu, null);
		menu = menuLayout.findViewById(R.id.menu);
		final View closeBtn = menuLayout.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMainMenu = false;
				hideMenu();
			}
		});
		final View showMainMenuBtn = menuLayout.findViewById(R.id.showMainMenuBtn);
		// Every touch is consumed by returning true, so views under this overlay never get it.
		// Only ACTION_UP is acted on, and touches at or above the menu's bottom, or exactly on the
		// button's top, do nothing.
		menuLayout.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y > menu.getBottom() && y < showMainMenuBtn.getTop()){
						showMainMenu = false;
						hideMenu();
					}else if(y > showMainMenuBtn.getTop()){
						showMainMenu = true;
						hideMenu();
					}
				}
				return true;
			}
		});
		// The layout must be added before setItemOnClickListener runs, because that finds the tab
		// views through this view's own findViewById.
		addView(menuLayout);
		// INVISIBLE rather than GONE keeps the menu laid out, so showMenu has its height for the
		// slide-in offset.
		setVisibility(View.INVISIBLE);
		setItemOnClickListener(new OnWeiboTabClickListener());
	}
	
	public void showMenu(){
		setVisibility(View.VISIBLE);
		// Slides from one menu height above its place down to its place; for example, a 300 px
		// menu starts at -300.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,  Animation.ABSOLUTE, 0,  
				Animation.ABSOLUTE,  0 - menu.getHeight(), Animation.ABSOLUTE, 0);
		animation.setDuration(animationDuration);
		menu.startAnimation(animation);
	}
	public void hideMenu(){
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,  Animation.ABSOLUTE, 0,  
				Animation.ABSOLUTE,  0, Animation.ABSOLUTE, 0 - menu.getHeight());
		animation.setDuration(animationDuration);
		animation.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				// The view hides only after the slide finishes, so the animation can be seen. The
				// main menu opens only then, so the two menus never animate together.
				setVisibility(View.GONE);
				if(showMainMenu && mainMenu != null)
					mainMenu.showMenu();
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
				// The search button carries the search field as its tag, so the listener can reach
				// the field from the clicked view.
				if(v.getId() == R.id.searchBtn)
					v.setTag(findViewById(R.id.searchEdit));
				listener.onClick(v);
				hideMenu();
			}
		};
		findViewById(R.id.weiboHome).setOnClickListener(tabClickListener);
		findViewById(R.id.weiboMyWeibo).setOnClickListener(tabClickListener);
		findViewById(R.id.weiboAt).setOnClickListener(tabClickListener);
		findViewById(R.id.weiboMessage).setOnClickListener(tabClickListener);
		findViewById(R.id.weiboComment).setOnClickListener(tabClickListener);
		findViewById(R.id.weiboFav).setOnClickListener(tabClickListener);
		final TextView searchBtn = (TextView) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(tabClickListener);
		
		final EditText searchEdit = (EditText) findViewById(R.id.searchEdit);
		searchEdit.setCustomSelectionActionModeCallback(new StyleCallback());
		searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					searchBtn.setTextColor(getResources().getColor(R.color.text_red));
				else
					searchBtn.setTextColor(getResources().getColor(R.color.text_gray));
			}
		});
	}
	// 清空文本选择时弹出的操作菜单
	class StyleCallback implements ActionMode.Callback{   
		 public boolean onCreateActionMode(ActionMode mode,Menu menu) {   
		    menu.clear();   
		    return true;  
		 }   
		 public boolean onPrepareActionMode(ActionMode mode, Menu menu) {   
		   return false;  
		 }   
		 public boolean onActionItemClicked(ActionMode mode,MenuItem item) {   
		    return false;  
		 }  
		 public void onDestroyActionMode(ActionMode mode) {  
		 }  
	}
	
	public void registerShowMenuBtn(View showMenuBtn){
		showMenuBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}
	
	public void bindMainMenuView(MainMenuView mainMenu){
		this.mainMenu = mainMenu;
	}
	/**
	 * Colours only the given tab and does not reset tabs coloured earlier; the id must belong to a
	 * TextView or the cast fails.
	 */
	public void setCurrentTab(int tabId){
		((TextView) findViewById(tabId)).setTextColor(getContext().getResources().getColor(R.color.text_red));
	}
	
	
}

/*
 * A frame view with a drop-down menu of up to two event entries, each with a name from
 * PublicUser's lists and an icon loaded in the background. It slides in from above and closes in
 * three ways: the close button, a touch between the menu and the show-main-menu button, or a touch
 * below that button's top. The last of these then opens the bound EventMainMenuView once the
 * slide-out ends. Choosing an entry either starts ReaccessActivity or just hides the menu,
 * depending on PublicUser.currentActivity.
 */
package com.ko.eandd.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.activity.activities.ReaccessActivity;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.DensityUtils;

public class EventDropMenuView extends FrameLayout {
	private final int animationDuration = 300;
	private View menu;
	private boolean showMainMenu = false;
	private EventMainMenuView mainMenu;
	/**
	 * Kept so the entry listeners can start ReaccessActivity and init can convert dp sizes.
	 */
	private Context context;

	public EventDropMenuView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EventDropMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		View menuLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.event_drop_menu, null);
		menu = menuLayout.findViewById(R.id.menu1);
		final View closeBtn = menuLayout.findViewById(R.id.closeBtn1);
		ImageView activitiesSmailImage1 = (ImageView) menuLayout
				.findViewById(R.id.eventHome);
		TextView activitiesName1 = (TextView) menuLayout
				.findViewById(R.id.eventTextName1);
		ImageView activitiesSmailImage2 = (ImageView) menuLayout
				.findViewById(R.id.eventMyEvent);
		TextView activitiesName2 = (TextView) menuLayout
				.findViewById(R.id.eventTextName2);
		// SMAILIMAGES.get(0) and ACTIVITIESNAME.get(0) throw if those lists are empty, so at least
		// one entry must be loaded before this view is inflated.
		AsyncUtils
				.async(new LoadImage(activitiesSmailImage1,
						PublicUser.SMAILIMAGES.get(0), null)
						.setImageSize(3, DensityUtils.dp2Px(context, 30),
								DensityUtils.dp2Px(context, 30)).setExtension(
								"png"));
		activitiesName1.setText(PublicUser.ACTIVITIESNAME.get(0));
		// The second entry is filled only when exactly two names exist; otherwise its icon and
		// name stay as the layout defines them.
		if (PublicUser.ACTIVITIESNAME.size() == 2) {
			AsyncUtils
					.async(new LoadImage(activitiesSmailImage2,
							PublicUser.SMAILIMAGES.get(1), null).setImageSize(
							3, DensityUtils.dp2Px(context, 30),
							DensityUtils.dp2Px(context, 30)).setExtension(
							"png"));
			activitiesName2.setText(PublicUser.ACTIVITIESNAME.get(1));
		}
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMainMenu = false;
				hideMenu();
			}
		});

		final View showMainMenuBtn = menuLayout
				.findViewById(R.id.showMainMenuBtn);
		// Returns true for every touch, so nothing beneath the overlay receives it. Only ACTION_UP
		// is handled, and y values on either boundary do nothing.
		menuLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > menu.getBottom() && y < showMainMenuBtn.getTop()) {
						showMainMenu = false;
						hideMenu();
					} else if (y > showMainMenuBtn.getTop()) {
						showMainMenu = true;
						hideMenu();
					}
				}
				return true;
			}
		});
		addView(menuLayout);
		// INVISIBLE keeps the menu laid out, so showMenu has a real height to slide from.
		setVisibility(View.INVISIBLE);
		// The eventMyEvent view is entry 2 and the eventHome view is entry 1; the number picks the
		// branch in tabClickListener.
		findViewById(R.id.eventMyEvent).setOnClickListener(
				new tabClickListener(2));
		findViewById(R.id.eventHome).setOnClickListener(new tabClickListener(1));
	}

	public void showMenu() {
		setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0 - menu.getHeight(), Animation.ABSOLUTE, 0);
		animation.setDuration(animationDuration);
		menu.startAnimation(animation);
	}

	public void hideMenu() {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
						- menu.getHeight());
		animation.setDuration(animationDuration);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// The flag set by the touch handler is read only here, after the slide-out, so the
				// main menu opens only once this one is gone.
				setVisibility(View.GONE);
				if (showMainMenu && mainMenu != null)
					mainMenu.showMenu();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		menu.startAnimation(animation);
	}

	public void registerShowMenuBtn(View showMenuBtn) {
		showMenuBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}

	public void bindMainMenuView(EventMainMenuView mainMenu) {
		this.mainMenu = mainMenu;
	}

	public void setCurrentTab(int tabId) {
		((TextView) findViewById(tabId)).setTextColor(getContext()
				.getResources().getColor(R.color.text_red));
	}

	class tabClickListener implements OnClickListener {
		int i = 0;

		public tabClickListener(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			// Entry 1 starts ReaccessActivity only when currentActivity is 1, and entry 2 only
			// when it is 0; otherwise the click just hides the menu. After starting the activity,
			// both branches also hide the menu.
			switch (i) {
			case 1:
				if (PublicUser.currentActivity == 1) {
					Intent intent = new Intent(EventDropMenuView.this.context,
							ReaccessActivity.class);
					EventDropMenuView.this.context.startActivity(intent);
					EventDropMenuView.this.hideMenu();
				} else {
					EventDropMenuView.this.hideMenu();
				}
				break;
			case 2:
				if (PublicUser.currentActivity == 0) {
					Intent intent = new Intent(EventDropMenuView.this.context,
							ReaccessActivity.class);
					EventDropMenuView.this.context.startActivity(intent);
					EventDropMenuView.this.hideMenu();
				} else {
					EventDropMenuView.this.hideMenu();
				}
				break;
			}
		}
	}
}

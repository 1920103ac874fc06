/*
 * Shows a two-image welcome guide before the activities list. onCreate records through
 * AccountCache that the guide was shown and reads the activity name, id and code from the
 * launching intent. It then wires two dot buttons that share one click listener. The first dot
 * moves the pager to the second image and swaps itself for the second dot. The second dot passes
 * the same three extras on to ActivitiesListActivity and closes this screen.
 */
package com.ko.eandd.activity.activities;

import android.app.Activity;
import android.common.Guid;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ko.eandd.R;
import com.ko.eandd.application.AccountCache;

public class EventWelcomeActivity extends Activity {
	private ViewPager viewPager;
	private ImageView firstImageView;
	private ImageView secondImageView;
	private ImageView thirdImageView;
	private ImageView forthImageView;
	private float oldX;
	private Intent intent;
	private String name;
	private String activitiesName,activitiesCode;
	private Guid productId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_guid);
		// Runs as soon as the screen is created, before either dot is pressed.
		AccountCache.setEventShowedGuid(this);
		intent = getIntent();
		name = intent.getStringExtra("activitiesName");
		activitiesName = intent.getStringExtra("activitiesName");
		// A missing "activitiesId" extra gives null here, and that null is passed on unchanged
		// when the list screen is opened.
		productId = (Guid) intent.getSerializableExtra("activitiesId");
		activitiesCode = intent.getStringExtra("code");
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		firstImageView = (ImageView) findViewById(R.id.skip_dot_image_view);
		secondImageView = (ImageView) findViewById(R.id.start_dot_image_view);
		// Swiping is disabled; pages change only through the buttons
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch event, so the pager never receives a drag.
				return true;
			}
		});
		viewPager.setAdapter(new ViewPagerAdapter());
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentItem = viewPager.getCurrentItem();
				int count = viewPager.getAdapter().getCount();
				
				switch (v.getId()) {
				case R.id.skip_dot_image_view:
					// With two pages this moves from page 0 to page 1. Hiding the skip dot means
					// this branch can run only once per screen.
					viewPager.setCurrentItem(currentItem + 1);
					firstImageView.setVisibility(View.GONE);
					secondImageView.setVisibility(View.VISIBLE);
					break;
				case R.id.start_dot_image_view:
					Intent intent = new Intent(EventWelcomeActivity.this, ActivitiesListActivity.class);
					intent.putExtra("activitiesName", activitiesName);
					intent.putExtra("activitiesId", productId);
					intent.putExtra("code", activitiesCode);
					startActivity(intent);
					// Finishing removes the guide from the back stack, so Back from the list does
					// not return here.
					finish();
					break;
				}
			}
		};
		firstImageView.setOnClickListener(onClickListener);
		secondImageView.setOnClickListener(onClickListener);
	}
	/**
	 * Builds one full-size, center-cropped ImageView per drawable id, so getCount gives two pages.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		int[] viewsId = {
				R.drawable.transition11,
				R.drawable.transition22
				};
		@Override
		public int getCount() {
			return viewsId.length;
		}
		@Override 
		public void destroyItem(ViewGroup container, int position,Object object) {
			// The object is the ImageView returned by instantiateItem, so it can be cast and
			// removed directly.
			container.removeView((View)object);
		}
		@Override 
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			image.setImageResource(viewsId[position]);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.addView(image,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page view itself serves as the key object, so identity comparison is enough.
			return arg0 == arg1;
		}
	}
}

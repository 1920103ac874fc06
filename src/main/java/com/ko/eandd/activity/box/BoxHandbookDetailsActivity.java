/*
 * Pages through a handbook's images full-screen, with a seek bar and a "current/total" title kept
 * in step with the pager. The image names come from the "images" intent extra. Each page is
 * decoded on demand from the app cache file path and tagged "image#" plus its position, so the
 * scroll listener can find it again to reset its zoom. A single tap on any page hides or shows the
 * seek bar and the title bar together.
 */
package com.ko.eandd.activity.box;

import android.app.Activity;
import android.common.ImageUtility;
import android.common.StorageUtility;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ko.eandd.R;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.views.Navigationbar;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.imagezoom.ImageViewTouchViewPager;

import java.util.ArrayList;

public class BoxHandbookDetailsActivity extends Activity {

	private ImageViewTouchViewPager viewPager;
	private SeekBar seekBar;
	private Navigationbar navigationbar;
	private ArrayList<String> images;
	/**
	 * Last page the scroll listener acted on; it starts at the pager's initial item.
	 */
	private int previousPosition;
	private boolean isShow = true;
	private View title;
	/**
	 * currentItem is 1-based, while pager and seek bar positions are 0-based.
	 */
	private void setTitle(int currentItem, int itemsCount) {
		navigationbar.setTitle(currentItem + "/" + itemsCount);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_handbookdetails);
		
		viewPager = (ImageViewTouchViewPager) findViewById(R.id.pager);
		title = findViewById(R.id.top_title);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		images = getIntent().getStringArrayListExtra("images");
		// Seek positions run from 0 to size-1, one per page: with 5 images the bar spans 0..4.
		seekBar.setMax(images.size() - 1);

		navigationbar = new Navigationbar(this);
		setTitle(1, images.size());
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// With 5 images, progress 2 selects page 2 and titles it 3/5. This also runs when
				// the page listener moves the bar itself.
				viewPager.setCurrentItem(seekBar.getProgress());
				setTitle(seekBar.getProgress() + 1, images.size());
			}
		});

		previousPosition = viewPager.getCurrentItem();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The block acts once per real page change, tracked through previousPosition.
				if (arg0 == ViewPager.SCROLL_STATE_SETTLING
						&& previousPosition != viewPager.getCurrentItem()) {
					try {
						ImageViewTouch view = ((ImageViewTouch) viewPager
								.findViewWithTag("image#"
										+ viewPager.getCurrentItem()));
						if (view != null) {
							// zoomTo(1, 1) is applied to the newly shown page, found by the tag
							// set in instantiateItem; a page not yet created gives null and is
							// skipped.
							view.zoomTo(1, 1);
						}
						seekBar.setProgress(viewPager.getCurrentItem());
						previousPosition = viewPager.getCurrentItem();
						setTitle(seekBar.getProgress() + 1, images.size());
					} catch (ClassCastException e) {

					}
				}
			}
		});

		viewPager.setAdapter(new pagerAdapter());
		
	}
	
	class pagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageViewTouch photoView = new ImageViewTouch(
					container.getContext(), null);
			// Decodes the cached file for this position at 400 by 667; a new bitmap is made each
			// time the pager instantiates the page.
			Bitmap bit = ImageUtility.getImageWithFilePathAndSize(
					StorageUtility.combinePath(KOApplication.getCacheFilePath(), images.get(position)), 400, 667);
			photoView.setImageBitmap(bit);
			photoView.setTag("image#" + position);
			photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			photoView
					.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
						@Override
						public void onSingleTapConfirmed() {
							// isShow is shared by every page, so a tap on any page flips both bars
							// for the whole screen.
							if (isShow) {
								seekBar.setVisibility(View.GONE);
								title.setVisibility(View.GONE);
								isShow = false;
							} else {
								seekBar.setVisibility(View.VISIBLE);
								title.setVisibility(View.VISIBLE);
								isShow = true;
							}
						}
					});
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return photoView;
		}
	}
}

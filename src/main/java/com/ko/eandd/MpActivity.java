/*
 * Shows six fixed drawable pictures in a zoomable pager under a navigation bar with a titled
 * header and the main menu. The page adapter creates and decodes each picture only when the pager
 * asks for that position, and removes it again when the page is destroyed.
 */
package com.ko.eandd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.imagezoom.ImageViewTouchViewPager;

public class MpActivity extends Activity {
	private int[] images;
	private ImageViewTouchViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp);
		new Navigationbar(this).setTitle(R.string.mp);
		initMainMenu();
		viewPager = (ImageViewTouchViewPager) findViewById(R.id.pager);
		// The array must be filled before setAdapter, because getCount reads its length.
		images = new int[] { R.drawable.mp1, R.drawable.mp2, R.drawable.mp3,
				R.drawable.mp4, R.drawable.mp5, R.drawable.mp6 };
		viewPager.setAdapter(new pagerAdapter());
	}

	private void initMainMenu() {
		MainMenuView mainMenu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
	}

	class pagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so comparing by identity is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageViewTouch photoView = new ImageViewTouch(container.getContext(), null);
			// The resource is decoded again each time a page is created, since no bitmap is kept
			// once its page is destroyed.
			Bitmap bit = BitmapFactory.decodeResource(getResources(),
					images[position]);
			photoView.setImageBitmap(bit);
			// The tag "image#" plus the position labels each page view.
			photoView.setTag("image#" + position);
			
			photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return photoView;
		}
	}
}

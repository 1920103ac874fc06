/*
 * Builds each ViewPager page from an item layout holding a zoomable image and a loading view, and
 * starts a LoadImage task for the page's id. The inflated page view itself is the key returned to
 * the pager, which is why isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.ko.eandd.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ko.eandd.R;
import com.ko.eandd.task.LoadImage;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

/**
 * Zoomable pages of images loaded by id. An id that fails to load, such as an empty one, shows
 * the default image.
 */
public class ImageLoadingPagerAdapter extends PagerAdapter {

	private ArrayList<String> imageIds;

	public ImageLoadingPagerAdapter(ArrayList<String> imageIds) {
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return imageIds.size();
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
		// Inflated without attaching, so the page is added once by addView below and then returned
		// as the key.
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.imageview_loading_item, container, false);
		ImageViewTouch imageView = (ImageViewTouch) view.findViewById(R.id.imageView);
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		// The loading view is handed to the task together with the image view and the id.
		new LoadImage(imageView, imageIds.get(position), view.findViewById(R.id.loading))
				.setImageFailedResource(R.drawable.ls_coca_default).setFullScreenSize().execute();
		container.addView(view);
		return view;
	}
}

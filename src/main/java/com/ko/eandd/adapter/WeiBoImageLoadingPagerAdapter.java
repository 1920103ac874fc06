/*
 * Shows the images at the given local file paths as zoomable pager pages, each decoded at screen
 * size. A tap on a page's delete button passes that page's position to the listener. After a new
 * list is handed to setImageIds, POSITION_NONE makes the pager rebuild every page, so each delete
 * button again reports its current position.
 */
package com.ko.eandd.adapter;

import android.common.ImageUtility;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ko.eandd.R;
import com.ko.eandd.listener.OnDeleteClickListener;
import com.ko.eandd.utilities.DensityUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

/**
 * Zoomable pages of the local images picked for a post, each with a delete button that reports
 * its position.
 */
public class WeiBoImageLoadingPagerAdapter extends PagerAdapter {

	private ArrayList<String> imagePaths;
	private OnDeleteClickListener listener;

	public WeiBoImageLoadingPagerAdapter(ArrayList<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	/**
	 * Must be called before any delete button is tapped, since onClick calls the listener
	 * directly.
	 */
	public void setListerer(OnDeleteClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the list reference and tells the pager to ask getCount and getItemPosition again.
	 */
	public void setImageIds(ArrayList<String> imagePaths) {
		this.imagePaths = imagePaths;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	// Every page is rebuilt on a change, so a deleted image does not stay on screen.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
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
	public Object instantiateItem(ViewGroup container, final int position) {
		Context context = container.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.imageview_loading_item, container, false);
		ImageViewTouch imageView = (ImageViewTouch) view.findViewById(R.id.imageView);
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		// Decoded to the screen's pixel size at the moment the page is built.
		imageView.setImageBitmap(ImageUtility.getImageWithFilePathAndSize(imagePaths.get(position),
				DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context)));
		View delete = view.findViewById(R.id.DeleteViewpagerImage);
		// The item layout is shared with ImageLoadingPagerAdapter, which never changes this
		// button; here it is made visible.
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the index the page was built for. It stays correct because any
				// change to the list rebuilds all pages.
				listener.onDelete(position);
			}
		});
		container.addView(view);
		return view;
	}
}

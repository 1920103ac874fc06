/*
 * Supplies one fixed-size ImageView per image id to a Gallery. Each cover is decoded from the file
 * in the application's cache directory named by the id. The position doubles as the item id, and
 * getCount reads the caller's list each time it is asked.
 */
package com.ko.eandd.adapter;

import android.common.ImageUtility;
import android.common.StorageUtility;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ko.eandd.R;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.utilities.DensityUtils;

import java.util.ArrayList;

/**
 * Handbook covers for the cover flow, read from the image cache by id. A cover that was not
 * downloaded shows the default image.
 */
public class CoverFlowImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imageIds;

	public CoverFlowImageAdapter(Context context, ArrayList<String> imageIds) {
		this.context = context;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return imageIds.size();
	}

	@Override
	public Object getItem(int position) {
		return imageIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 160 x 220 dp in pixels. At density 2 that is 320 x 440, used both to size the decoded
		// bitmap and to size the view.
		int width = DensityUtils.dp2Px(context, 160);
		int height = DensityUtils.dp2Px(context, 220);
		ImageView imageView = new ImageView(context);
		Bitmap bitmap = ImageUtility.getImageWithFilePathAndSize(
				StorageUtility.combinePath(KOApplication.getCacheFilePath(), imageIds.get(position)), width, height);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.ls_coca_default);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Gallery.LayoutParams because the parent is a Gallery; the view gets the same size
		// whether the bitmap loaded or the default image is shown.
		imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
		return imageView;
	}

}

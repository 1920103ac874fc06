/*
 * Supplies ViewPager pages for a list of Gift entries, each showing the gift's name, description
 * and image. instantiateItem inflates a fresh page, adds it to the container and returns the page
 * itself as the position's key. isViewFromObject matches that key by identity, and destroyItem
 * removes the same view when the pager drops the position.
 */
package com.ko.eandd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.entities.Gift;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.DensityUtils;

import java.util.ArrayList;

public class GiftRedemptionViewPagerAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Gift> gifts;

	public GiftRedemptionViewPagerAdapter(Context context,
			ArrayList<Gift> gifts) {
		this.context = context;
		this.gifts = gifts;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Used by callers to look up the gift behind the current page; an out-of-range position throws
	 * like ArrayList.get.
	 */
	public Gift getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public int getCount() {
		return gifts.size();

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = inflater.inflate(R.layout.gift_viewpager_item, null);
		TextView giftName;
		TextView giftIntroduction;
		ImageView imageView;
		giftName = (TextView) page.findViewById(R.id.gift_name_text_view);
		giftIntroduction = (TextView) page
				.findViewById(R.id.gift_describe_text_view);
		imageView = (ImageView) page.findViewById(R.id.giftImageView);
		giftName.setText(gifts.get(position).name);
		giftIntroduction.setText(gifts.get(position).describe);
		// The default drawable stays visible until LoadImage delivers the gift's picture, and it
		// remains if loading never completes.
		imageView.setImageResource(R.drawable.ls_coca_default);
		// The target size is the screen width by a 16:9 height. On a 1080-pixel-wide screen, 9/16
		// of 1080 is 607.5, truncated to 607.
		new LoadImage(imageView, gifts.get(position).imageId, null).setImageSize(2, DensityUtils.getScreenWidth(context), (int)(9*1.0f/16*DensityUtils.getScreenWidth(context))).execute();
		
		((ViewPager) container).addView(page, 0);
		return page;
	}

}

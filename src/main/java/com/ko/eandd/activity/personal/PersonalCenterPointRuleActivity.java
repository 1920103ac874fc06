/*
 * Shows the rule images in a ViewPager whose adapter builds one ImageView per page. A page-change
 * listener keeps a row of dot images in step with the current page. The two id arrays are paired
 * by index: page i lights dot i.
 */
package com.ko.eandd.activity.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ko.eandd.R;
import com.ko.eandd.views.Navigationbar;

/**
 * The point rules: eight swipeable pages with a dot for each; the current page's dot is white.
 */
public class PersonalCenterPointRuleActivity extends Activity {

	/**
	 * Page order is this array's order, and its length sets the page count.
	 */
	private int[] rulesId = new int[] { R.drawable.rule1, R.drawable.rule2, R.drawable.rule3, R.drawable.rule4,
		R.drawable.rule5, R.drawable.rule6, R.drawable.rule7, R.drawable.rule8 };
	/**
	 * Must list as many dots as rulesId has pages, since showDot indexes dots by page position.
	 */
	private int[] dotsId = new int[] { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4, R.id.dot5, R.id.dot6,
		R.id.dot7, R.id.dot8 };
	/**
	 * Sized from dotsId and filled in onCreate before showDot first runs.
	 */
	private ImageView[] dots = new ImageView[dotsId.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_point_rule);
		new Navigationbar(this).setTitle(R.string.score_rule);
		for (int i = 0; i < dotsId.length; i++) {
			dots[i] = (ImageView) findViewById(dotsId[i]);
		}
		ViewPager rulePager = (ViewPager) findViewById(R.id.rulePager);
		rulePager.setAdapter(new RulePagerAdapter());
		rulePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// onPageSelected fires only on a change, so the first page's dot is lit here.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			// Every dot is reset each time, so exactly one is white.
			dots[i].setImageResource(i == position ? R.drawable.guid_white_dot : R.drawable.guid_black_dot);
		}
	}

	class RulePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return rulesId.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object returned by instantiateItem is the ImageView itself, so it can be removed
			// directly.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(container.getContext());
			image.setImageResource(rulesId[position]);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The image fills the page, and FIT_CENTER keeps the whole rule picture visible.
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by identity, since the page object and its view are the same
			// ImageView.
			return arg0 == arg1;
		}
	}
}

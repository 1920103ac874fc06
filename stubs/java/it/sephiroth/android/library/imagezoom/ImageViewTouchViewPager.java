/*
 * Stand-in for it.sephiroth.android.library.imagezoom.ImageViewTouchViewPager, which the app used
 * from the ImageViewTouch library but which the served imagezoom 2.3.0 does not contain. A small
 * replacement written here: a ViewPager whose zoomed ImageViewTouch pages pan before the pager
 * pages, plus the page-selected listener the app sets.
 */
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ImageViewTouchViewPager extends ViewPager {

	public interface OnPageSelectedListener {
		void onPageSelected(int position);
	}

	public ImageViewTouchViewPager(Context context) {
		super(context);
	}

	public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageSelectedListener(final OnPageSelectedListener listener) {
		setOnPageChangeListener(new SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}
		});
	}

	// A zoomed page that can still pan towards dx keeps the drag; otherwise the pager turns.
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ImageViewTouch) {
			return ((ImageViewTouch) v).canScroll(dx);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}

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

	private OnPageChangeListener onPageChangeListener;
	private OnPageSelectedListener onPageSelectedListener;

	public ImageViewTouchViewPager(Context context) {
		super(context);
		init();
	}

	public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// ViewPager keeps one listener, so this one is registered for good and passes events on to both
	// the caller's page change listener and the page-selected listener.
	private void init() {
		super.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (onPageChangeListener != null)
					onPageChangeListener.onPageSelected(position);
				if (onPageSelectedListener != null)
					onPageSelectedListener.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (onPageChangeListener != null)
					onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onPageChangeListener != null)
					onPageChangeListener.onPageScrollStateChanged(state);
			}
		});
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		onPageSelectedListener = listener;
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

/*
 * Draws a loading indicator of up to eight identical dot images stacked at the centre of a
 * background, and animates them in staggered waves. start() makes the view visible, clears the
 * stop flag and calls startRotate(), which posts one delayed rotateDot() per dot. Each dot spins
 * once while fading in and then out, and the last dot's animation end schedules the next wave. The
 * isRotateStop flag is shared by every posted runnable and listener, so stop() ends the cycle at
 * the next check rather than cancelling work already in flight.
 */
package com.ko.eandd.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ko.eandd.R;

import java.util.ArrayList;

public class LoadingView extends RelativeLayout {

	/**
	 * Upper bound on the dot count; init() can only lower it, so a request for 12 dots still
	 * yields 8.
	 */
	private int COUNT = 8;
	private ArrayList<ImageView> dots;
	private boolean isRotateStop = false;
	private float scale = 0.5f;

	public LoadingView(Context context) {
		super(context);
		init(COUNT);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(COUNT);
	}

	public void init(int count) {
		this.dots = new ArrayList<ImageView>();
		// If count is zero, no dots are added and startRotate() posts nothing, so rotateDot()
		// never runs against the empty list.
		if (count < COUNT) {
			COUNT = count;
		}

		setBackgroundResource(R.drawable.loading_bg);
		setGravity(Gravity.CENTER);
		for (int i = 0; i < COUNT; i++) {
			dots.add(new ImageView(getContext()));
			dots.get(i).setImageResource(R.drawable.loading);
			addView(dots.get(i));
		}
	}

	public void start() {
		setVisibility(View.VISIBLE);
		isRotateStop = false;
		startRotate();
	}

	public void stop() {
		setVisibility(View.GONE);
		// Only the flag is set: runnables already posted still fire but do nothing, and a running
		// animation plays on inside the hidden view.
		isRotateStop = true;
	}

	private void startRotate() {
		if (!isRotateStop) {

			Handler handler = new Handler();
			// With scale 0.5 the first dot starts at 250 ms and each later one 150 ms after it, so
			// the eighth starts at 1300 ms.
			int delay = (int) (500 * scale);
			// Stagger the start of each dot's animation
			for (int i = 0; i < COUNT; i++) {
				final int tmp = i;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						rotateDot(dots.get(tmp));
					}
				}, delay);
				delay += (300 * scale);
			}
		}
	}

	private void rotateDot(ImageView dot) {
		if (!isRotateStop) {

			AnimationSet aniSet = new AnimationSet(false);

			RotateAnimation rotate = new RotateAnimation(0, 359,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// With scale 0.5 the spin lasts 1000 ms, the fade-in 250 ms, and the fade-out runs
			// from 500 to 1000 ms, so every part ends together.
			rotate.setDuration((int) (2000 * scale));
			aniSet.addAnimation(rotate);

			AlphaAnimation ap = new AlphaAnimation(0f, 1);
			ap.setDuration((int) (500 * scale));
			aniSet.addAnimation(ap);

			AlphaAnimation ap2 = new AlphaAnimation(1, 0f);
			ap2.setInterpolator(new AccelerateInterpolator());
			ap2.setDuration((int) (1000 * scale));
			ap2.setStartOffset((int) (1000 * scale));
			aniSet.addAnimation(ap2);

			// Keeps each dot at its final alpha of 0 until the next wave starts it again.
			aniSet.setFillAfter(true);
			// The last dot restarts the whole cycle when its animation ends
			if (dots.get(dots.size() - 1).equals(dot)) {
				Animation.AnimationListener animationListener = new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Checked again because stop() may have been called while the last dot was
						// still animating.
						if (!isRotateStop) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									startRotate();
								}

							}, (int) (500 * scale));
						}
					}
				};
				aniSet.setAnimationListener(animationListener);
			}
			dot.startAnimation(aniSet);
		}
	}
}

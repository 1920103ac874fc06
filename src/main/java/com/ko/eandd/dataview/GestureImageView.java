/*
 * Displays the map through one Matrix from drawable pixels to view pixels. Drags add translations
 * and pinches add scales about the fingers, and every change goes through applyMatrix to keep the
 * map in view. fitImage resets the matrix to fit the whole map and records that scale as the zoom
 * floor. Markers are not part of the image: onDraw maps each bottler's place through the same
 * matrix, so markers follow pan and zoom but keep their own size, and taps are matched against
 * those same bounds.
 */
package com.ko.eandd.dataview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.ko.eandd.R;
import com.ko.eandd.activity.data.DataDetailActivity;
import com.ko.eandd.entities.Bottler;

import java.util.ArrayList;

/**
 * The bottler map: pinch to zoom, drag to pan, one marker per bottler at its hot place (map
 * image coordinates). Tapping a marker opens that bottler's data sheets.
 */
public class GestureImageView extends ImageView {

	private Matrix matrix = new Matrix();
	/**
	 * Scratch array for Matrix.getValues, reused so that reading the scale allocates nothing.
	 */
	private float[] values = new float[9];
	/**
	 * The scale at which the whole map fits the view, set by fitImage; it stays 1 until the view
	 * has a size.
	 */
	private float minScale = 1;
	private float maxZoom = 4;
	private ArrayList<Bottler> bottlers = new ArrayList<Bottler>();
	private Drawable marker;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.MATRIX);
		marker = getResources().getDrawable(R.drawable.btn_data_map_item);
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector go on to report scrolls and
				// taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY are the previous point minus the current one, so they
				// are negated to move the map with the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The last marker drawn is on top, so it is tested first.
				for (int i = bottlers.size() - 1; i >= 0; i--) {
					if (getMarkerBounds(bottlers.get(i)).contains((int) e.getX(), (int) e.getY())) {
						Intent intent = new Intent(getContext(), DataDetailActivity.class);
						intent.putExtra("Bottler", bottlers.get(i));
						getContext().startActivity(intent);
						return true;
					}
				}
				return false;
			}
		});
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The zoom stays between the whole map in view and maxZoom times that.
				matrix.getValues(values);
				float scale = values[Matrix.MSCALE_X];
				float factor = detector.getScaleFactor();
				// Clamped so the new scale lies between minScale and 4 times it. E.g. with
				// minScale 0.5, scale 1.5 and factor 1.5, the factor becomes 2 / 1.5 = 1.33,
				// giving scale 2.0.
				factor = Math.max(minScale / scale, Math.min(factor, minScale * maxZoom / scale));
				// Scaled about the pinch focus, so the point between the fingers stays put.
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * A new map is shown whole and centred.
	 */
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * An empty list clears the markers.
	 */
	public void setBottlers(ArrayList<Bottler> bottlers) {
		this.bottlers = bottlers;
		invalidate();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		// Before layout the view has no size to fit into; onSizeChanged calls this again once it
		// has one.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// CENTER scales uniformly to fit and centres the map, so the X scale equals the Y scale
		// and can serve as minScale.
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		matrix.getValues(values);
		minScale = values[Matrix.MSCALE_X];
		// With ScaleType.MATRIX the view draws with whatever matrix is set here.
		setImageMatrix(matrix);
	}

	/**
	 * Keeps the map on screen: a map smaller than the view is centred, a larger one cannot be
	 * dragged past its edges.
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The map's rectangle on screen under the current matrix, used to work out how far it has
		// left the view.
		matrix.mapRect(rect);
		matrix.postTranslate(keepInside(rect.left, rect.right, getWidth()),
				keepInside(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
		invalidate();
	}

	/**
	 * Returns the shift along one axis. In a 1000 px view, a map from 100 to 700 is smaller, so it
	 * moves by 200 - 100 = 100 to be centred. A 1500 px map starting at 50 moves by -50 so its
	 * left edge meets the view's, and one ending at 900 moves by 100 so its right edge does.
	 */
	private float keepInside(float start, float end, int size) {
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}

	/**
	 * The marker stands with its bottom centre on the bottler's place.
	 */
	private Rect getMarkerBounds(Bottler bottler) {
		// The place is in map pixels; mapping it through the matrix gives screen pixels. E.g.
		// place (100, 200) at scale 2 with shift (10, 20) lands at (210, 420), and a 40 by 60
		// marker gets bounds 190, 360, 230, 420.
		float[] point = new float[] { bottler.dataHotPlaceX, bottler.dataHotPlaceY };
		matrix.mapPoints(point);
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		return new Rect((int) point[0] - w / 2, (int) point[1] - h, (int) point[0] + w / 2, (int) point[1]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The map is drawn first, then the markers in list order on top of it.
		super.onDraw(canvas);
		for (Bottler bottler : bottlers) {
			marker.setBounds(getMarkerBounds(bottler));
			marker.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event. Returning true keeps the rest of the gesture coming to
		// this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}

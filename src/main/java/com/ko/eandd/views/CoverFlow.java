/*
 * Sets a 3D transform on each child as it is drawn, based on its distance from the gallery's
 * centre. A Camera turns the cover about its vertical centre line and pushes it back. Static
 * transformations are switched on in the constructor; without that, getChildStaticTransformation
 * is never called.
 */
package com.ko.eandd.views;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery drawn as a cover flow: covers turn away and recede the farther they are from the
 * centre.
 */
public class CoverFlow extends Gallery {

	private Camera camera = new Camera();
	private int maxRotationAngle = 60;
	private int maxZoom = -120;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// The offset in child widths times 60. A 160 px cover whose centre is 80 px left of the
		// middle gets (80 / 160) * 60 = 30 degrees.
		int rotationAngle = (int) ((float) (center - childCenter) / child.getWidth() * maxRotationAngle);
		// A cover more than one width away is turned by the full angle.
		if (Math.abs(rotationAngle) > maxRotationAngle) {
			rotationAngle = rotationAngle < 0 ? -maxRotationAngle : maxRotationAngle;
		}
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		camera.save();
		Matrix matrix = t.getMatrix();
		// The centre cover is the nearest; the others recede by their angle.
		camera.translate(0.0f, 0.0f, 100.0f);
		if (Math.abs(rotationAngle) < maxRotationAngle) {
			// Depth is 100 - 120 + 1.5 times the angle: -20 at the centre and 25 at 30 degrees. At
			// the full angle only the first 100 applies.
			camera.translate(0.0f, 0.0f, (float) (maxZoom + Math.abs(rotationAngle) * 1.5));
		}
		camera.rotateY(rotationAngle);
		camera.getMatrix(matrix);
		// Shifting before and after the camera matrix makes the turn pivot on the cover's centre
		// instead of its top left corner.
		matrix.preTranslate(-child.getWidth() / 2, -child.getHeight() / 2);
		matrix.postTranslate(child.getWidth() / 2, child.getHeight() / 2);
		// Restored so the shared camera starts clean for the next child.
		camera.restore();
		// Newer platforms cache the transformation; this makes it follow the scroll.
		child.invalidate();
		return true;
	}
}

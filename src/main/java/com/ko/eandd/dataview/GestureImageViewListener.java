/*
 * Receives position, scale and touch-point updates from a gesture image view.
 */
package com.ko.eandd.dataview;

public interface GestureImageViewListener {
	void onPosition(float x, float y);

	void onScale(float scale);

	void onTouch(float x, float y);
}

/*
 * Receives zoom steps as a focus point and scale factor, then one call when zooming completes.
 */
package com.ko.eandd.dataview;

public interface ZoomAnimationListener
{
	void onZoom(float focusX, float focusY, float factor);
	void onComplete();
}

/*
 * Callbacks from FlingAnimation: onMove gets each frame's move, and onComplete runs on the frame
 * where the fling stops.
 */
package com.ko.eandd.dataview;

public interface FlingAnimationListener {
	void onMove(float moveX, float moveY);

	void onComplete();
}

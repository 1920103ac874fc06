/*
 * Receives each step of a move animation as x and y offsets.
 */
package com.ko.eandd.dataview;

public interface MoveAnimationListener {
	void onMove(float moveX, float moveY);
}

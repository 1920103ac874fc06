/*
 * One frame of an animation driven on a GestureImageView; update gets the elapsed time and returns
 * whether more frames are needed.
 */
package com.ko.eandd.dataview;

public interface Animation {
	boolean update(GestureImageView view, long deltaTime);
}

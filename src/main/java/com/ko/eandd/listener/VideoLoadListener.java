/*
 * Callback for loading a video; success passes an image URL, and failure passes nothing.
 */
package com.ko.eandd.listener;

public interface VideoLoadListener {
	public void onLoadVideoSuccess(String imageUrl);

	public void onLoadVideoFailed();
}

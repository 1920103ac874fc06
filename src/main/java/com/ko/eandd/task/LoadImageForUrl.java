/*
 * Loads an image by URL from the application's image service on a background thread and shows it
 * in an ImageView. The constructor tags the view with the URL and starts the loading indicator,
 * and chained setters configure rounding and fallbacks before execute. onPostExecute applies the
 * bitmap only if the view's tag still equals the URL, so a recycled view is not overwritten by a
 * stale load. It then stops the indicator.
 */
package com.ko.eandd.task;

import android.common.ImageUtility;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.ko.eandd.application.KOApplication;
import com.ko.eandd.utilities.DensityUtils;
import com.ko.eandd.views.LoadingView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class LoadImageForUrl extends AsyncTask<Void, Void, Void> {

	private String url;
	private int type = 5;
	private int _width = 1;
	private int _height = 1;
	private String extension = "jpg";
	private Bitmap _bitmap;
	private Bitmap imageFailedBitmap;
	private ImageView _imageView;
	private View loading = null;
	/**
	 * -1 leaves the corners square, 0 uses half the bitmap width as the radius, so an 80-pixel
	 * width gives 40, and any other value is the radius itself.
	 */
	private int conner = -1;
	private int imageFailedId = 0;
	private boolean needTag = true;

	/**
	 * 
	 * @param imageView
	 *            ImageView of show
	 * @param url
	 *            URL of image to show
	 * @param loading
	 *            view shown while loading, may be null
	 */
	public LoadImageForUrl(ImageView imageView, String url, View loading) {
		init(imageView, url, loading);
	}

	public LoadImageForUrl setNeedTag(boolean needTag) {
		this.needTag = needTag;
		return this;
	}

	public LoadImageForUrl setImageFailedResource(int imageFailedId) {
		this.imageFailedId = imageFailedId;
		return this;
	}

	public LoadImageForUrl setImageFailedBitmap(Bitmap imageFailedBitmap) {
		this.imageFailedBitmap = imageFailedBitmap;
		return this;
	}

	public void init(ImageView imageView, String url, View loading) {
		this._imageView = imageView;
		this.url = url;
		// The URL tag is the key onPostExecute checks; a later loader on the same view replaces
		// it.
		_imageView.setTag(this.url);
		this.loading = loading;
		if (loading != null) {
			if (loading instanceof LoadingView)
				((LoadingView) loading).start();
			else
				loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * FullScreenImage
	 */
	public LoadImageForUrl setFullScreenSize() {
		this.type = 2;
		// Relies on _imageView, which the constructor has already set through init.
		this._width = DensityUtils.getScreenWidth(this._imageView.getContext());
		this._height = DensityUtils.getScreenHeight(this._imageView
				.getContext());
		return this;
	}

	/**
	 * AvaterImage
	 */
	public LoadImageForUrl setAvaterImageSize() {
		this._width = 100;
		this._height = 100;
		this.type = 3;
		return this;
	}

	public LoadImageForUrl setImageSize(int type, int width, int height) {
		this._width = width;
		this._height = height;
		this.type = type;
		return this;
	}

	public LoadImageForUrl setExtension(String extension) {
		this.extension = extension;
		return this;
	}

	public LoadImageForUrl setConner(int conner) {
		this.conner = conner;
		return this;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// On any exception _bitmap stays null and the fallback branches run instead.
			_bitmap = KOApplication.imageService.getBitmap(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Object tagOfImageview = _imageView.getTag();
		Object _tag;
		if (needTag)
			_tag = tagOfImageview;
		else
			_tag = url;
		// With needTag false, url is compared with itself, so the result is applied whatever the
		// view's current tag is.
		if (url.equals(_tag) && _imageView != null) {
			if (_bitmap != null) {
				if (conner == 0) {
					// Example: a 64-pixel-wide bitmap gets a corner radius of 32.
					conner = _bitmap.getWidth() / 2;
				}
				if (conner != -1) {
					_bitmap = ImageUtility.getRoundedCornerBitmap(_bitmap,
							conner);
				}
				_imageView.setImageBitmap(_bitmap);
			} else if (imageFailedId != 0) {
				// A resource fallback wins over a bitmap fallback; zoom and double-tap are
				// disabled so an ImageViewTouch cannot scale the placeholder.
				_imageView.setImageResource(imageFailedId);
				if (_imageView instanceof ImageViewTouch) {
					((ImageViewTouch) _imageView).setScaleEnabled(false);
					((ImageViewTouch) _imageView).setDoubleTapEnabled(false);
				}
			} else if (imageFailedBitmap != null) {
				_imageView.setImageBitmap(imageFailedBitmap);
				if (_imageView instanceof ImageViewTouch) {
					((ImageViewTouch) _imageView).setScaleEnabled(false);
					((ImageViewTouch) _imageView).setDoubleTapEnabled(false);
				}
			}
		}
		// Runs even when a stale result was discarded, so the indicator is stopped in that case
		// too.
		if (loading != null) {
			if (loading instanceof LoadingView)
				((LoadingView) loading).stop();
			else
				loading.setVisibility(View.GONE);
		}
		super.onPostExecute(result);
	}
}

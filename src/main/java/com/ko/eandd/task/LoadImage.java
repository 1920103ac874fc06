/*
 * Loads a bitmap for an image Guid from the application's image service on a background thread and
 * puts it into an ImageView, with optional rounded corners and a fallback image on failure. The
 * constructor tags the view with the id and starts the loading indicator. Chained setters then
 * adjust size, type, extension and fallbacks before execute. onPostExecute applies the result only
 * if the view's tag still matches, so a view reused for another image keeps the newer request's
 * picture. It then stops the indicator.
 */
package com.ko.eandd.task;

import android.common.Guid;
import android.common.ImageUtility;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.ko.eandd.application.KOApplication;
import com.ko.eandd.utilities.DensityUtils;
import com.ko.eandd.views.LoadingView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class LoadImage extends AsyncTask<Void, Void, Void> {

	private Guid _imageId;
	/**
	 * Defaults used unless a size setter runs: type 5, 1 by 1 pixels and jpg, all passed unchanged
	 * to getBitmap.
	 */
	private int type = 5;
	private int _width = 1;
	private int _height = 1;
	private String extension = "jpg";
	private Bitmap _bitmap;
	private Bitmap imageFailedBitmap;
	private ImageView _imageView;
	private View loading = null;
	/**
	 * -1 means no rounding, 0 means a radius of half the bitmap width, and any other value is the
	 * corner radius.
	 */
	private int conner = -1;
	private int imageFailedId = 0;
	private boolean needTag = true;

	/**
	 * 
	 * @param imageView
	 *            ImageView of show
	 * @param imageId
	 *            ID of image to show
	 * @param loading
	 *            view shown while loading, may be null
	 */
	public LoadImage(ImageView imageView, Guid imageId, View loading) {
		init(imageView, imageId, loading);
	}

	/**
	 * 
	 * @param imageView
	 *            ImageView of show
	 * @param imageId
	 *            ID of image to show
	 * @param loading
	 *            view shown while loading, may be null
	 */
	public LoadImage(ImageView imageView, String imageId, View loading) {
		// An id string that fails to parse falls back to Guid.empty instead of throwing.
		Guid imageGuid = Guid.empty;
		try {
			imageGuid = Guid.parse(imageId);
		} catch (Exception e) {

		}
		init(imageView, imageGuid, loading);
	}

	public LoadImage setNeedTag(boolean needTag) {
		this.needTag = needTag;
		return this;
	}

	public LoadImage setImageFailedResource(int imageFailedId) {
		this.imageFailedId = imageFailedId;
		return this;
	}

	public LoadImage setImageFailedBitmap(Bitmap imageFailedBitmap) {
		this.imageFailedBitmap = imageFailedBitmap;
		return this;
	}

	public void init(ImageView imageView, Guid imageId, View loading) {
		this._imageView = imageView;
		if (Guid.isNullOrEmpty(imageId))
			this._imageId = Guid.empty;
		else
			this._imageId = imageId;
		// onPostExecute compares against this tag; a later LoadImage on the same view overwrites
		// it.
		_imageView.setTag(_imageId);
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
	public LoadImage setFullScreenSize() {
		this.type = 2;
		// Needs the ImageView set by init, which every constructor calls first.
		this._width = DensityUtils.getScreenWidth(this._imageView.getContext());
		this._height = DensityUtils.getScreenHeight(this._imageView
				.getContext());
		return this;
	}

	/**
	 * AvaterImage
	 */
	public LoadImage setAvaterImageSize() {
		this._width = 100;
		this._height = 100;
		this.type = 3;
		return this;
	}

	public LoadImage setImageSize(int type, int width, int height) {
		this._width = width;
		this._height = height;
		this.type = type;
		return this;
	}

	public LoadImage setExtension(String extension) {
		this.extension = extension;
		return this;
	}

	public LoadImage setConner(int conner) {
		this.conner = conner;
		return this;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Any exception leaves _bitmap null, which sends onPostExecute down the fallback
			// branches.
			_bitmap = KOApplication.imageService.getBitmap(_imageId, type,
					_width, _height, this.extension);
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
			_tag = _imageId;
		// With needTag false, _imageId is compared with itself, so the check always passes and the
		// result is applied even if the view has been retargeted.
		if (_imageId.equals(_tag) && _imageView != null) {
			if (_bitmap != null) {
				if (conner == 0) {
					// Example: a bitmap 120 pixels wide gets radius 60, which rounds a square
					// image into a circle.
					conner = _bitmap.getWidth() / 2;
				}
				if (conner != -1) {
					_bitmap = ImageUtility.getRoundedCornerBitmap(_bitmap,
							conner);
				}
				_imageView.setImageBitmap(_bitmap);
			} else if (imageFailedId != 0) {
				// A fallback resource takes precedence over a fallback bitmap; zoom and double-tap
				// are turned off on ImageViewTouch so the placeholder cannot be scaled.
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
		// The indicator is stopped whether or not the result was applied.
		if (loading != null) {
			if (loading instanceof LoadingView)
				((LoadingView) loading).stop();
			else
				loading.setVisibility(View.GONE);
		}
		super.onPostExecute(result);
	}
}

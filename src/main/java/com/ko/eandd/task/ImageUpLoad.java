/*
 * Uploads a list of images one after another on a background thread, then on the UI thread hands
 * the returned ids to the listener, or reports failure when no upload succeeded.
 */
package com.ko.eandd.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ko.eandd.invokeitems.UploadImage;
import com.ko.eandd.listener.OnUpLoadListener;

import java.util.ArrayList;

public class ImageUpLoad extends AsyncTask<Void, Void, Void> {

	private OnUpLoadListener listener;
	private ArrayList<byte[]> toUploadDatas;
	private ArrayList<String> imageIds;

	/**
	 * 
	 * @param toUploadData
	 *            data to upload
	 * @param listener
	 *            notified of the upload result
	 */
	public ImageUpLoad(ArrayList<byte[]> toUploadData, OnUpLoadListener listener) {
		this.toUploadDatas = toUploadData;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		imageIds = new ArrayList<String>();
		for(int i = 0; i < this.toUploadDatas.size(); ++i)
		{
			String imageId = new UploadImage(this.toUploadDatas.get(i)).getImageId();
			// Failed uploads are dropped, so three inputs with one failure give the listener two
			// ids and no sign of which one failed.
			if (!TextUtils.isEmpty(imageId))
				imageIds.add(imageId);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The list is held by reference, not copied, so this empties the caller's list passed to
		// the constructor.
		toUploadDatas.clear();
		if (imageIds.size()>0)
			listener.onUploadSuccess(imageIds);
		else
			listener.onUploadFailed();
	}
}

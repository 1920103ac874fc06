/*
 * Uploads one audio clip on a background thread, from either a byte array or a file path, then
 * reports the returned audio id, or a failure, to the listener on the UI thread.
 */
package com.ko.eandd.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ko.eandd.invokeitems.UploadAudio;
import com.ko.eandd.listener.OnUpLoadAudioListener;

public class AudioUpLoad extends AsyncTask<Void, Void, Void> {

	private OnUpLoadAudioListener listener;
	private byte[] toUploadData;
	private String filePath;
	private boolean uploadByFilePath;
	private String audioId;

	/**
	 * 
	 * @param toUploadData
	 *            data to upload
	 * @param listener
	 *            notified of the upload result
	 */
	public AudioUpLoad(byte[] toUploadData, OnUpLoadAudioListener listener) {
		this.toUploadData = toUploadData;
		this.listener = listener;
	}

	public AudioUpLoad(String filePath, OnUpLoadAudioListener listener) {
		// Only this constructor sets the flag, so the byte-array constructor leaves it false and
		// doInBackground takes the byte path.
		this.uploadByFilePath = true;
		this.filePath = filePath;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(uploadByFilePath)
			audioId = new UploadAudio(filePath, true).getAudioId();
		else 
			audioId = new UploadAudio(this.toUploadData, true).getAudioId();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// A null or empty id counts as a failure; the listener is called in both cases, so it must
		// be non-null.
		if (!TextUtils.isEmpty(audioId))
			listener.onUploadSuccess(audioId);
		else
			listener.onUploadFailed();
	}
}

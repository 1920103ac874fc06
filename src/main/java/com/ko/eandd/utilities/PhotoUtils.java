package com.ko.eandd.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ko.eandd.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoUtils {

	/**
	 * Starts the camera writing to a timestamped file and returns that path. The caller can then
	 * read the photo when the result for requset comes back. Without a folder to write to, the
	 * camera is not started and null is returned.
	 */
	public static String takePhoto(Activity activity, int requset) {

		String outputFile = getOutputMediaFilePath(activity);
		if (outputFile == null) {
			return null;
		}
		File output = new File(outputFile);
		Uri fileUri = Uri.fromFile(output);

		// 照相的Intent
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		activity.startActivityForResult(intent, requset);

		return outputFile;
	}

	public static void toChoose(Activity activity, int requset) {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requset);
	}

	/**
	 * Returns null when the picker delivered no data.
	 */
	public static String getPath(Activity activity, Intent data) {
		if (data == null)
			return null;
		Uri originalUri = data.getData();
		return FileUtils.uri2Path(activity, originalUri);
	}

	/**
	 * Builds <external storage>/<app name>/IMG_yyyyMMdd_HHmmss.jpg, creating the folder if needed,
	 * and returns null when it cannot be created. Two photos within the same second get the same
	 * name.
	 */
	public static String getOutputMediaFilePath(Context context) {
		if (Environment.getExternalStorageState() != null) {
			File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
			// This location works best if you want the created images to be shared
			// between applications and persist after your app has been uninstalled.

			// Create the storage directory if it does not exist
			if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
				// Create a media file name

				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				String mImageName = "IMG_" + timeStamp + ".jpg";
				return mediaStorageDir.getPath() + File.separator + mImageName;
			}
		}
		return null;

	}
}

/*
 * Keeps downloaded images as files in one folder named after the package plus "imgcache", on
 * external storage when asked and present, otherwise in the app's data directory. The constructor
 * resolves and creates that folder; the other methods decode, write or empty files inside it
 * through StorageUtility path joins.
 */
package android.infrastructure;

import android.app.Application;
import android.common.Logger;
import android.common.StorageUtility;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class ImageLocalCache {

	/**
	 * Set by the constructor; every other method joins a file name onto it.
	 */
	private String _imageCachePath = null;

	public ImageLocalCache(Application myApp,
			boolean checkSDCardExistence) {
		try {
			PackageManager pm = myApp.getPackageManager();
			String packageName = myApp.getPackageName();
			String folderName = packageName + "imgcache";
			if (checkSDCardExistence) {
				File sdPath = Environment.getExternalStorageDirectory();
				if (sdPath.exists()) {
					this._imageCachePath = StorageUtility.combinePath(sdPath.getAbsolutePath(), folderName);
				} else {
					// Clearing the flag lets the fallback branch below handle a missing external
					// directory.
					checkSDCardExistence = false;
				}
			}

			// Fall back to the app's private data directory
			if (!checkSDCardExistence) {
				PackageInfo packageinfo = pm
                        .getPackageInfo(packageName,
                                0);
				this._imageCachePath =StorageUtility.combinePath(packageinfo.applicationInfo.dataDir,folderName);
			}
		} catch (PackageManager.NameNotFoundException ex) {
            Logger.error("ImageLocalCache", "Application Name Not Found Exception", ex);
		}
		File dirHandle = new File(this._imageCachePath);
		if (!dirHandle.exists()) {
			// mkdir creates only the final folder, so the directory above it must already exist.
			dirHandle.mkdir();
		}
	}

    public void clear(){
        File dirHandle = new File(this._imageCachePath);
        if (dirHandle.isDirectory()) {
            // Deletes only direct children; a subfolder that is not empty stays, since File.delete
            // fails on it.
            for (File child : dirHandle.listFiles())
                child.delete();
        }
    }

    public Bitmap getImage(String fileName) {
        // BitmapFactory.decodeFile returns null when the file is missing or not a decodable image,
        // which ImageService treats as a cache miss.
        return BitmapFactory.decodeFile(StorageUtility.combinePath(this._imageCachePath, fileName));
	}

	public void saveImage(String fileName, byte[] content) throws IOException {
        StorageUtility.saveFile(StorageUtility.combinePath(this._imageCachePath, fileName), content);
	}

	public void saveImage(String fileName, InputStream content)
            throws IOException {
        StorageUtility.saveFile(StorageUtility.combinePath(this._imageCachePath, fileName), content);
	}
}

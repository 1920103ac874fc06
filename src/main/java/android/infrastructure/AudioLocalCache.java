/*
 * Keeps downloaded audio as files in one folder named after the package plus "audcache", on
 * external storage when asked and present, otherwise in the app's data directory. The constructor
 * resolves and creates that folder; the other methods read, write or empty files inside it through
 * StorageUtility path joins.
 */
package android.infrastructure;

import android.app.Application;
import android.common.Logger;
import android.common.StorageUtility;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class AudioLocalCache {

	/**
	 * Set by the constructor; every other method joins a file name onto it.
	 */
	private String _audioCachePath = null;

	public AudioLocalCache(Application myApp,
			boolean checkSDCardExistence) {
		try {
			PackageManager pm = myApp.getPackageManager();
			String packageName = myApp.getPackageName();
			String folderName = packageName + "audcache";
			if (checkSDCardExistence) {
				File sdPath = Environment.getExternalStorageDirectory();
				if (sdPath.exists()) {
					this._audioCachePath = StorageUtility.combinePath(sdPath.getAbsolutePath(), folderName);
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
				this._audioCachePath =StorageUtility.combinePath(packageinfo.applicationInfo.dataDir,folderName);
			}
		} catch (PackageManager.NameNotFoundException ex) {
            Logger.error("AudioLocalCache", "Application Name Not Found Exception", ex);
		}
		File dirHandle = new File(this._audioCachePath);
		if (!dirHandle.exists()) {
			// mkdir creates only the final folder, so the data or external directory above it must
			// already exist.
			dirHandle.mkdir();
		}
	}

    public void clear(){
        File dirHandle = new File(this._audioCachePath);
        if (dirHandle.isDirectory()) {
            // Deletes only direct children; a subfolder that is not empty stays, since File.delete
            // fails on it.
            for (File child : dirHandle.listFiles())
                child.delete();
        }
    }

    public String getAudioPath(String fileName){
        return StorageUtility.combinePath(this._audioCachePath, fileName);
    }

    public byte[] getAudio(String fileName) {
        // AudioService treats a zero-length result as "not cached".
        return StorageUtility.getFileBytes(StorageUtility.combinePath(this._audioCachePath, fileName));
	}

	public void saveAudio(String fileName, byte[] content) throws IOException {
        StorageUtility.saveFile(StorageUtility.combinePath(this._audioCachePath, fileName), content);
	}

	public void saveAudio(String fileName, InputStream content)
            throws IOException {
        StorageUtility.saveFile(StorageUtility.combinePath(this._audioCachePath, fileName), content);
	}
}

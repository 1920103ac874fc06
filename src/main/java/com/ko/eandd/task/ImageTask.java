/*
 * Downloads a PNG for an image id into the app's cache directory, all inside the constructor,
 * which therefore blocks and can throw IOException. Before downloading, it empties the cache when
 * it holds more than 500 entries. It skips the download when a file for the id is already cached.
 */
package com.ko.eandd.task;

import android.common.StorageUtility;

import com.ko.eandd.application.KOApplication;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageTask {
	
	private String imageId = "";
	private String imageCachePath = "";
	private String cachePath = "";
	
	public  ImageTask(String id) throws IOException{
		imageId = id;
		imageCachePath = KOApplication.getCacheFilePath();
		cachePath = StorageUtility.combinePath(imageCachePath,imageId);
		this.clearOrNot();
		this.downloadImage();
	}
	
	public void clearOrNot(){
		File cacheDir = new File(imageCachePath);
		File[] files = cacheDir.listFiles();
		if(!cacheDir.exists()){
			cacheDir.mkdir();
		}else{
			// Clearing is all or nothing: 501 entries deletes every file, while 500 leaves the
			// cache untouched.
			if(files.length > 500){
				for(File f:files){
					f.delete();
				}
			}
		}
	}
	
	private void downloadImage() throws IOException{
        // The host comes from the eandd.imagesHost system property, with a built-in fallback when
        // the property is unset.
        String url = System.getProperty("eandd.imagesHost", "http://images.example") + "/is/app/"+ imageId + "_5_1_1.png";
        File file = new File(cachePath);
        if(!file.exists()){
        	HttpGet httpGet = new HttpGet(url);
	        HttpClient httpClient = new DefaultHttpClient();
	        HttpResponse httpResp = httpClient.execute(httpGet);
	        // Only a 200 response is saved; any other status leaves no file, so a later ImageTask
	        // for the same id tries again.
	        if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            byte[] bt = EntityUtils.toByteArray(httpResp.getEntity());
	        	StorageUtility.saveFile(cachePath, bt);
	        }
        }
	}
	
}

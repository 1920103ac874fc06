package com.ko.eandd.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ko.eandd.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频处理类
 */
public class VideoUtils {

	/**
	 * 启动视频录制
	 * @return 录制的视频的路径
	 */
	public static String toRecord(Activity activity, int requestCode) {
		// Camera apps write the recording to EXTRA_OUTPUT, so the returned path is how the caller
		// finds the file once the result arrives. Without a path (no storage folder) the camera app
		// keeps the recording where it likes and returns its Uri in the result, and null is
		// returned.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		String path = getOutputMediaFilePath(activity);
		if (path != null) {
			File fileUri = new File(path);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileUri));
		}
		// EXTRA_VIDEO_QUALITY takes 0 for low and 1 for high quality.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 视频质量
		activity.startActivityForResult(intent, requestCode);
		return path;
	}

	/**
	 * 选择视频
	 */
	public static void toChoose(Activity activity, int requestCode) {
		try {
			Intent intentV = new Intent(Intent.ACTION_PICK, 
					android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intentV, requestCode);
        } catch (Exception e) {
        	Toast.makeText(activity, R.string.select_photo_failed, Toast.LENGTH_SHORT).show();
        }
	}

	public static String getPath(Activity activity, Intent data) {
		// A cancelled pick can deliver no intent; null is returned then.
		if (data == null) {
			return null;
        }
		Uri uri = data.getData();
		return FileUtils.uri2Path(activity, uri);
	}
	
	/**
	 * 根据视频路径，生成视频缩略图
	 * @param videoPath 视频路径
	 * @param width 缩略图宽度
	 * @param height 缩略图高度
	 * @param kind 缩略图类型 MINI_KIND | MICRO_KIND | FULL_SCREEN_KIND
	 * @return 视频缩略图
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		// 获取视频的缩略图
		// 参数：1、视频文件路径 2、MINI_KIND | MICRO_KIND | FULL_SCREEN_KIND
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind); 
		// OPTIONS_RECYCLE_INPUT recycles the frame from createVideoThumbnail, so only the returned
		// bitmap, cropped and scaled to width x height, may be used.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	
	/** 
	 * Create a file path for saving a video 
	 */  
	public static String getOutputMediaFilePath(Context context) {
		String path = null;
	    if (Environment.getExternalStorageState() != null) {  
	    	File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
	    			context.getString(R.string.app_name));
	    	// If the folder neither exists nor can be created, path stays null.
	    	if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
		    	// Names have one-second resolution, so two recordings started in the same second
		    	// get the same file name.
		    	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		        path = mediaStorageDir.getPath() + File.separator + "VID_" + 
		        		timeStamp + ".mp4";
	    	}
	    }
	    return path;
	}  
}

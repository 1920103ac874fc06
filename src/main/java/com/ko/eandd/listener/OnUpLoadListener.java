/*
 * Callback pair for multi-image upload results; success receives the image ids.
 */
package com.ko.eandd.listener;

import java.util.ArrayList;

public interface OnUpLoadListener {
	//上传成功后执行
	void onUploadSuccess(ArrayList<String> imageIds);
	//上传失败后执行
	void onUploadFailed();
}

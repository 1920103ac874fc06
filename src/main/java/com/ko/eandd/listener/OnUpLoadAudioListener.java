/*
 * Callback pair for audio upload results; success receives the uploaded audio's id.
 */
package com.ko.eandd.listener;

public interface OnUpLoadAudioListener {
	//上传音频成功后执行
	void onUploadSuccess(String audioId);
	//上传音频失败后执行
	void onUploadFailed();
}

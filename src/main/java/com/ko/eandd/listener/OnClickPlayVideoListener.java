package com.ko.eandd.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ko.eandd.R;

/**
 * Asks any installed app to play the URI as video.
 */
public class OnClickPlayVideoListener implements View.OnClickListener {

	private Uri uri;
	
	public OnClickPlayVideoListener(Uri uri){
		this.uri = uri;
	}

	public OnClickPlayVideoListener(String uri){
		this.uri = Uri.parse(uri);
	}
	
	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.play_video_failed, Toast.LENGTH_SHORT).show();
		}
	}

}

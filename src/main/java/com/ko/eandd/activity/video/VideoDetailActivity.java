/*
 * Shows one video's details from Intent extras: title, date, introduction text and a logo image,
 * and makes the logo area play the video when tapped. The logo area is sized from the screen width
 * before the image load starts, so the image request uses the same width and height as the layout.
 * The play URL is resolved once, in onCreate, by getVideoUrl from the JSON string in the
 * "videoUrl" extra.
 */
package com.ko.eandd.activity.video;

import android.app.Activity;
import android.common.Guid;
import android.common.JsonUtility;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.configuration.Urls;
import com.ko.eandd.listener.OnClickPlayVideoListener;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.DensityUtils;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
		TextView videoTime = (TextView) findViewById(R.id.videoTime);
		TextView videoDescription = (TextView) findViewById(R.id.videoDescription);
		ImageView videoLogo = (ImageView) findViewById(R.id.videoLogo);
		RelativeLayout videoLayout = (RelativeLayout)findViewById(R.id.videoLayout);
		
		Intent intent = getIntent();
		videoTitle.setText(intent.getStringExtra("videoTitle"));
		videoTime.setText(intent.getStringExtra("publishedDate"));
		String introduction = intent.getStringExtra("videoIntroduction");
		// normalize line endings to "\n"
		if (introduction != null) {
			introduction=introduction.replace("\r\n", "\n").replace("\r", "\n");
		}
		videoDescription.setText(introduction);
		LinearLayout.LayoutParams paras = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
		// The box is the screen width minus 20dp of margin, and its height is width*364/554 in
		// integer division, so a width of 700px gives a height of 254800/554 = 459px.
		paras.width = DensityUtils.getScreenWidth(this) - DensityUtils.dp2Px(this, 20);
		paras.height = paras.width * 364 / 554;
		// The corner radius is one fifteenth of the height, so a 459px height gives a 30px radius.
		AsyncUtils.async(new LoadImage(videoLogo, intent.getStringExtra("videoLogo"), null).setImageSize(3, paras.width, paras.height).setConner(paras.height/15));
		
		new Navigationbar(this).setTitle(R.string.video_title);
		initMainMenu();
		// getVideoUrl runs only once, here, so a click plays whatever it returned, including the
		// empty string when no entry resolved.
		videoLayout.setOnClickListener(new OnClickPlayVideoListener(getVideoUrl(intent.getStringExtra("videoUrl"))));
	}

	private MainMenuView initMainMenu() {
		MainMenuView mainMenu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(this.findViewById(R.id.showMenuBtn));
		return mainMenu;
	}
	
	/**
	 * Returns "" when the JSON text doesn't parse,
	 * when "VideoItems" is absent, or when no entry yields a URL.
	 */
	private String getVideoUrl(String json) {
		String url = "";
		JSONObject obj = JsonUtility.parseToJsonObject(json);
		if (obj != null) {
				// returns the first non-empty url resolved from the "VideoItems" entries
				JSONArray arr = obj.optJSONArray("VideoItems");
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject item=arr.optJSONObject(i);
						// An entry with an empty VideoId is skipped, and so is one whose resolved
						// URL is empty, so the loop goes on to the next entry.
						String id = item.optString("VideoId");
						if (!TextUtils.isEmpty(id)) {
							url=Urls.getVideoUrlForVideo(Guid.parse(id));
							if(!TextUtils.isEmpty(url)){
								return url;
							}
						}
					}
				}
		}
		return url;
	}
}

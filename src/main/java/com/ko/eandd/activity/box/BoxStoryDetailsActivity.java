/*
 * Shows one story: fills text fields from a Story passed in the launching Intent under "story",
 * renders its two long text blocks as justified HTML in a WebView, and builds a row of image
 * thumbnails and a row of video thumbnails at runtime. The thumbnail size is computed once from
 * the screen metrics in onCreate and reused for the portrait, gallery and video images. Each of
 * these shows a bundled placeholder until LoadImage replaces it.
 */
package com.ko.eandd.activity.box;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.eandd.R;
import com.ko.eandd.entities.Story;
import com.ko.eandd.listener.OnBoxStoryDetailsGalleryItemClickListener;
import com.ko.eandd.listener.OnClickPlayVideoListener;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoxStoryDetailsActivity extends Activity {

	private int screenWidth;
	private int imageWidth;
	private int imageheight;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_storydetails);

		new Navigationbar(this).setTitle(R.string.best_practice);

		initMainMenu();

		webView = (WebView) findViewById(R.id.content);
		// The layout background shows behind the text.
		webView.setBackgroundColor(Color.TRANSPARENT);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		// Half the screen width after 30dp is taken off. For example, 1080px at density 3 gives
		// (1080 - 90) / 2 = 495, and imageheight below becomes 297. Only imageheight sizes views;
		// imageWidth serves just as the base for it.
		imageWidth = (screenWidth - (int) (30 * metric.density)) / 2;
		imageheight = (int) (imageWidth * 0.6);

		Story story = (Story) getIntent().getSerializableExtra("story");

		LinearLayout detailsGallery = (LinearLayout) findViewById(R.id.detailsGallery);
		LinearLayout videoGallery = (LinearLayout) findViewById(R.id.videoGallery);

		// Without a story only the failure toast is shown, and the views keep what the layout
		// gives them.
		if (story != null) {
			((TextView) findViewById(R.id.name)).setText(getString(story.name));
			((TextView) findViewById(R.id.bottlerName))
					.setText(story.bottlerName);
			((TextView) findViewById(R.id.bottlingGroup))
					.setText(story.bottlingGroup);
			((TextView) findViewById(R.id.job)).setText(story.job);
			((TextView) findViewById(R.id.workYears)).setText(story.workYears);

			// Each \r and each \n is matched on its own, so a \r\n pair becomes two <br> tags; the
			// achievement text is placed before the experience text.
			Pattern p = Pattern.compile("\r|\n");
			Matcher m = p.matcher(story.experience);
			Matcher n = p.matcher(story.performanceDescribe);
			String text = "<html><body><p align=\"justify\"><font color=\"#eb001d\">"
					+ getResources().getString(R.string.achievement_describe)
					+ "</font><br><br>"
					+ n.replaceAll("<br>")
					+ "<br><br><font color=\"#eb001d\">"
					+ getResources().getString(R.string.experience)
					+ "</font><br><br>"
					+ m.replaceAll("<br>")
					+ "</p> </body></html>";

			// The markup is loaded as an inline UTF-8 string rather than from a URL.
			webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);

			ImageView headImage = (ImageView) findViewById(R.id.headImage);
			headImage.setImageResource(R.drawable.user_portrait);
			// 用真实内容替换掉缺省图象
			new LoadImage(headImage, story.headImageId, null).setImageSize(3,
					imageheight, imageheight).setConner(imageheight / 6)
					.execute();

			// Each thumbnail is a square imageheight on a side, and the value passed to setConner
			// is one sixth of that (49 for a height of 297). Its click listener gets the story and
			// the index i of the tapped image.
			for (int i = 0; i < story.imagesIdList.size(); i++) {
				ImageView image = new ImageView(this);
				image.setImageResource(R.drawable.ls_coca_default);
				// 用真实内容替换掉缺省图象
				new LoadImage(image, story.imagesIdList.get(i), null)
						.setImageSize(3, imageheight, imageheight)
						.setConner(imageheight / 6).execute();
				image.setOnClickListener(new OnBoxStoryDetailsGalleryItemClickListener(
						this, story, i));

				image.setLayoutParams(new LinearLayout.LayoutParams(imageheight,
						imageheight));
				detailsGallery.addView(image);
			}
			// The video divider appears only when there is at least one video; a null list hides
			// it just as an empty one does.
			if (story.videoIdList != null && story.videoIdList.size() > 0) {
				findViewById(R.id.video_line).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.video_line).setVisibility(View.GONE);
			}
			// The null check in the loop condition makes a null videoIdList skip the loop.
			// videoImageIdList is read with the same index, so it must have at least as many
			// entries as videoIdList.
			for (int i = 0; story.videoIdList != null && i < story.videoIdList.size(); i++) {
				String url = story.videoIdList.get(i).toString();

				RelativeLayout rl = new RelativeLayout(this);

				ImageView image1 = new ImageView(this);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				image1.setLayoutParams(lp);
				image1.setImageResource(R.drawable.play);

				ImageView image = new ImageView(this);
				image.setImageResource(R.drawable.ls_coca_default);
				// 用真实内容替换掉缺省图象
				new LoadImage(image, story.videoImageIdList.get(i), null)
						.setImageSize(3, imageheight, imageheight)
						.setConner(imageheight / 6).execute();
				image.setPadding(5, 5, 5, 5);

				image.setOnClickListener(new OnClickPlayVideoListener(url));

				image.setLayoutParams(new RelativeLayout.LayoutParams(
						imageheight, imageheight));
				rl.addView(image);
				// The play icon is added after the thumbnail, so RelativeLayout draws it on top,
				// centred over the thumbnail.
				rl.addView(image1);
				videoGallery.addView(rl);

			}

		} else {
			Toast.makeText(this, R.string.get_message_failed, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void initMainMenu() {
		MainMenuView mainMenu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
	}

	/**
	 * Breaks a name longer than six characters onto two lines after its sixth character, so
	 * "ABCDEFGH" becomes "ABCDEF\nGH"; six characters or fewer are returned unchanged. This
	 * overloads the inherited getString(int), and the story name goes through it.
	 */
	private String getString(String content) {
		StringBuffer s = new StringBuffer();
		int length = content.length();
		if (length > 6) {
			s.append(content.substring(0, 6));
			s.append('\n');
			s.append(content.substring(6));
			content = s.toString();
		}
		return content;
	}
}

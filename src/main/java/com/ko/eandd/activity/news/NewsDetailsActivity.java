/*
 * Shows one news item passed in the launching intent: its text in a WebView, its title and date,
 * and one picture. onCreate reads the item first, and every later step uses it, including the
 * click handler on the picture. When the item has a video URL, an overlay marks the picture and
 * tapping it plays the video; otherwise tapping opens the full image viewer with the same item.
 */
package com.ko.eandd.activity.news;

import android.app.Activity;
import android.common.Guid;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ko.eandd.ImageViewActivity;
import com.ko.eandd.R;
import com.ko.eandd.entities.News;
import com.ko.eandd.listener.OnClickPlayVideoListener;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsDetailsActivity extends Activity {

    private News news;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        Navigationbar nb = new Navigationbar(this);
        nb.setTitle(getIntent().getIntExtra("titleId", R.string.news_head_office));
        ProgressBar loading = (ProgressBar) findViewById(R.id.loading);
        // The "news" extra is required, because the describe text is read a few lines below
        // without a null check.
        news = (News) getIntent().getSerializableExtra("news");
        
        webView = (WebView) findViewById(R.id.web_view);
        // The layout behind the WebView shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Each \r and each \n is matched on its own, so a Windows line break "a\r\nb" becomes
        // "a<br><br>b" and gives an empty line.
        Pattern p = Pattern.compile("\r|\n");
        Matcher m = p.matcher(news.describe);
        String html = "<html><body><p align=\"justify\">"+m.replaceAll("<br>")+"</p> </body></html>";   
        // With a null base URL, the body can only use absolute links and resources.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        
        
        ((TextView)findViewById(R.id.newsDetailsTitle)).setText(news.title);
        ((TextView)findViewById(R.id.newsDetailsDate)).setText(news.getDateFromList(false));
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        Guid imageid = news.imageLiteId;
        // The first id in the list wins over the lite image id; an empty or null list falls back
        // to imageLiteId.
        if (news.imagesIdList != null && news.imagesIdList.size() > 0) {
        	imageid = news.imagesIdList.get(0);
        }
		new LoadImage(imageView, imageid, loading).setImageSize(2, 300, 180)
		.setImageFailedResource(R.drawable.ls_coca_default).execute();
		// The overlay uses the same non-empty test as the click handler, so the overlay is shown
		// exactly when a tap plays video.
		if(news.vedioUrl != null && !TextUtils.isEmpty(news.vedioUrl)) {
			findViewById(R.id.isVedio).setVisibility(View.VISIBLE);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Video takes precedence, and the early return keeps the image viewer from opening
				// as well.
				if(news.vedioUrl != null && !TextUtils.isEmpty(news.vedioUrl)) {
					new OnClickPlayVideoListener(news.vedioUrl).onClick(v);
					return;
				}
				Intent intent = new Intent(NewsDetailsActivity.this,ImageViewActivity.class);
				intent.putExtra("obj", news);
				startActivity(intent);
			}
		});
		
		initMainMenu();
    }
	
	

	private void initMainMenu() {
		MainMenuView mainMenuView = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenuView.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
	}
}

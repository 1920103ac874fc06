/*
 * Shows one or more pictures full screen with pinch zoom, choosing the view from the type of the
 * "obj" intent extra. A Weibo, Story or News entry, or the "comment" keyword with an "imageList"
 * extra, becomes a swipeable pager of image ids. Raw bytes or a local file path become a single
 * zoomable image that closes on a single tap. The "weibo" keyword pages through the shared
 * PublicUser.IMAGESPATH list, where deletions change that list and report back through the
 * activity result.
 */
package com.ko.eandd;

import android.app.Activity;
import android.common.Guid;
import android.common.ImageUtility;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ko.eandd.adapter.ImageLoadingPagerAdapter;
import com.ko.eandd.adapter.WeiBoImageLoadingPagerAdapter;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.entities.News;
import com.ko.eandd.entities.Story;
import com.ko.eandd.entities.Weibo;
import com.ko.eandd.listener.OnDeleteClickListener;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.DensityUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.imagezoom.ImageViewTouchViewPager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查看大图的Activity
 */
public class ImageViewActivity extends Activity {
	private ImageViewTouchViewPager pager;
	private WeiBoImageLoadingPagerAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable obj = getIntent().getSerializableExtra("obj");
		// Order matters only between the String checks below; the instanceof branches here are
		// exclusive, so each extra type lands in exactly one branch.
		if(obj instanceof Weibo){
			//加载图片 DisplayType=FIT_TO_SCREEN
			Weibo weibo = (Weibo)obj;
			
			// An empty id list means the post carries at most one picture, held in getImageId; a
			// non-empty list always goes to the pager.
			if(weibo.getImageIds().size() == 0){
				//单张
				if(!Guid.isNullOrEmpty(weibo.getImageId())){
					ImageViewTouch imageView = new ImageViewTouch(this, null);
					imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
					imageView.setSingleTapListener( new ImageViewTouch.OnImageViewTouchSingleTapListener() {
						@Override
						public void onSingleTapConfirmed() {
							// 单击图片退出
							finish();
						}
					} );
					//加载图片（下载队列里）
					new LoadImage(imageView, weibo.getImageId(), null).setImageFailedResource(R.drawable.ls_coca_default).setFullScreenSize().execute();
					setContentView(imageView);
				}	
			}else{
				//多张
				pager = new ImageViewTouchViewPager(this);
				pager.setAdapter(new ImageLoadingPagerAdapter(weibo.getImageIds()));
				setContentView(pager);
			}
		}else if (obj instanceof byte[]) {
			//显示图片数据 DisplayType=FIT_TO_SCREEN
			byte[] byteArray = (byte[]) obj;
			// The bytes are shown as they are, decoded at full size, unlike the file path branch,
			// which scales to the screen.
			Bitmap bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			
			ImageViewTouch imageView = new ImageViewTouch(this, null);
			imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			imageView.setSingleTapListener( new ImageViewTouch.OnImageViewTouchSingleTapListener() {
				@Override
				public void onSingleTapConfirmed() {
					// 单击图片退出
					finish();
				}
			} );
			//加载已经下载好的图片
			imageView.setImageBitmap(bm);
			setContentView(imageView);
		}else if(obj instanceof String){
			String path = ((String) obj);
			// "weibo" and "comment" are reserved keywords; any other string falls through to the
			// last branch and is read as a file path.
			if (path.equals("weibo")) {
				//从发微博进入
				pager = new ImageViewTouchViewPager(this);
				adapter = new WeiBoImageLoadingPagerAdapter(PublicUser.IMAGESPATH);
				pager.setAdapter(adapter);
				adapter.setListerer(new OnDeleteClickListener() {
					@Override
					public void onDelete(int position) {
						// The position comes from the adapter and indexes the same shared list, so
						// it is removed there and the adapter is handed the list again to redraw.
						PublicUser.IMAGESPATH.remove(position);
						adapter.setImageIds(PublicUser.IMAGESPATH);
						// 222 tells the caller the list changed; when the last picture is removed,
						// 333 overrides it and the viewer closes, since there is nothing left to
						// show.
						setResult(222);
						if(PublicUser.IMAGESPATH.size() == 0){
							//发微博
							setResult(333);
							finish();
						}
					}
				});
				setContentView(pager);
			}else if(path.equals("comment")){
				//从评论进入
				pager = new ImageViewTouchViewPager(this);
				//设置Adapter
				ImageLoadingPagerAdapter adapter = new ImageLoadingPagerAdapter(
						getIntent().getStringArrayListExtra("imageList"));
				pager.setAdapter(adapter);
				setContentView(pager);
			}
			else {
				//从本地照相进行大图显示
				Bitmap bm = ImageUtility.getImageWithFilePathAndSize(path, 
						DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this));
				
				ImageViewTouch imageView = new ImageViewTouch(this, null);
				imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				imageView.setSingleTapListener( new ImageViewTouch.OnImageViewTouchSingleTapListener() {
					@Override
					public void onSingleTapConfirmed() {
						// 单击图片退出
						finish();
					}
				} );
				//加载本地图片
				imageView.setImageBitmap(bm);
				setContentView(imageView);
			}
		}
		else {
			//支持ViewPager 
			ArrayList<String> imageIds = new ArrayList<String>();
			// Any extra that is neither Story nor News, including a missing one, leaves imageIds
			// empty, so the pager shows no pages.
			if(obj instanceof Story){
				Story story = (Story)obj;
				for(Guid id : story.imagesIdList){
					imageIds.add(id.toString());
				}
			}
			if(obj instanceof News){
				News news = (News)obj;
				// A News item with no id list falls back to its single imageId, so the pager still
				// gets one page.
				if(news.imagesIdList.isEmpty()){
					imageIds.add(news.imageId.toString());
				}else{
					for(Guid id : news.imagesIdList){
						imageIds.add(id.toString());
					}
				}
			}
			pager = new ImageViewTouchViewPager(this);
			// 设置Adapter
			pager.setAdapter(new ImageLoadingPagerAdapter(imageIds));
			setContentView(pager);
			// Only a Story opens at the page given by the "position" extra (default 0); the call
			// comes after setAdapter so that the page exists.
			if(obj instanceof Story){
				// 设置选择图片（放大显示图片）
				pager.setCurrentItem(getIntent().getIntExtra("position", 0));
			}
		}
		
	}
}

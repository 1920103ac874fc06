/*
 * Lists videos fetched page by page from the brand engine in a pull-to-refresh list, and opens
 * VideoDetailActivity for a tapped entry. onCreate must build the list and its adapter before the
 * first loadData, because loadData reads the adapter's count. Pulling down reloads from offset 0
 * and replaces the data, and pulling up asks for the next 10 items after those already shown and
 * appends them. Each request's callback branches on the GetDataType it was issued with, which is
 * captured as a final parameter.
 */
package com.ko.eandd.activity.video;

import android.app.Activity;
import android.common.DateTimeUtility;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import brand.standard.entities.ProductEntity;
import brand.standard.invokeitems.product.GetProductsInvokeItem;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.adapter.VideoListAdapter;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.GetDataType;
import com.ko.eandd.configuration.Guids;
import com.ko.eandd.entities.VideoPropertiesId;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

public class VideoListActivity extends Activity {
	private LoadingView loading;
	private PullToRefreshListView videoList;
	private VideoListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		
		new Navigationbar(this).setTitle(R.string.video_title);
		initMainMenu();
		// This is assigned before loadData(FIRST_GET), which starts this indicator.
		loading=(LoadingView)findViewById(R.id.loading);
		initList();
		loadData(GetDataType.FIRST_GET);
	}
	private MainMenuView initMainMenu(){
		MainMenuView mainMenu = (MainMenuView) this.findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(this.findViewById(R.id.showMenuBtn));
		return mainMenu;
	}
	private void initList(){
		videoList=(PullToRefreshListView)findViewById(R.id.videoList);
		
		// BOTH turns on pull-down and pull-up, which the refresh listener below maps to REGET and
		// LOAD_MORE.
		videoList.setMode(PullToRefreshBase.Mode.BOTH);
		videoList.getRefreshableView().setCacheColorHint(0);
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code reads adapter index position-1, so list position 1 maps to adapter item
				// 0.
				ProductEntity p=(ProductEntity)adapter.getItem(position-1);
				Intent intent=new Intent(VideoListActivity.this, VideoDetailActivity.class);
				// Each property is copied only when it is present in propertieMap, so
				// VideoDetailActivity gets null for any missing extra.
				if(p.propertieMap.get(VideoPropertiesId.videoTitle)!=null){
					intent.putExtra("videoTitle", p.propertieMap.get(VideoPropertiesId.videoTitle).stringValue);
				}
				if(p.propertieMap.get(VideoPropertiesId.videoIntroduction)!=null){
					intent.putExtra("videoIntroduction", p.propertieMap.get(VideoPropertiesId.videoIntroduction).stringValue);
				}
				if(p.propertieMap.get(VideoPropertiesId.videoUrl)!=null){
					intent.putExtra("videoUrl", p.propertieMap.get(VideoPropertiesId.videoUrl).stringValue);
				}
				if(p.propertieMap.get(VideoPropertiesId.videoLogo)!=null){
					intent.putExtra("videoLogo", p.propertieMap.get(VideoPropertiesId.videoLogo).stringValue);
				}
				// The UTC publish date is shifted to local time and then formatted as
				// year-month-day, with no time part.
				if(p.publishedDate!=null){
					intent.putExtra("publishedDate",DateTimeUtility.getDateTimeString(DateTimeUtility.convertUtcToLocal(p.publishedDate), "yyyy-MM-dd"));
				}
				startActivity(intent);
			}
		});
		videoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(GetDataType.REGET);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(GetDataType.LOAD_MORE);
			}
		});
		adapter=new VideoListAdapter(this);
		videoList.setAdapter(adapter);
	}
	private void loadData(final GetDataType getDataType){
		// For LOAD_MORE the offset is the count already shown: with 20 items loaded, the next
		// request asks for items 20 to 29, since the page size is 10.
		int start=adapter.getCount();
		int invokeType=HttpInvokeType.SERVER_ONLY;
		// Only the first load shows the full-screen loading view and allows a cached answer; REGET
		// and LOAD_MORE go to the server only.
		if(getDataType==GetDataType.FIRST_GET){
			loading.start();
			start=0;
			invokeType=HttpInvokeType.CACHE_AND_SERVER;
		}
		if(getDataType==GetDataType.REGET){
			start=0;
		}
		GetProductsInvokeItem item = new GetProductsInvokeItem(Guids.videoFamilyId, 99,
				start, 10, false, null);
		KOApplication.getBrandEngine().invokeAsync(item, invokeType, true, new HttpEngineCallback() {
			
			@Override
			public void handleSuccess(HttpInvokeItem item,boolean isCache) {
				// The callback can arrive after the activity has started finishing, and then no
				// view is touched.
				if(!isFinishing()){
					ArrayList<ProductEntity> videos=((GetProductsInvokeItem) item).getOutput();
					// isCache isn't checked here, so any success delivered for FIRST_GET, cached
					// or not, replaces the adapter data.
					if(getDataType==GetDataType.FIRST_GET){
						adapter.setData(videos);
						loading.stop();
					}else if(getDataType==GetDataType.REGET){
						adapter.setData(videos);
						videoList.onRefreshComplete();
					}else if(getDataType==GetDataType.LOAD_MORE){
						// An empty page only adds the toast; addData and onRefreshComplete still
						// run, so the pull-up indicator stops.
						if(videos.isEmpty()){
							Toast.makeText(VideoListActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
						}
						adapter.addData(videos);
						videoList.onRefreshComplete();
					}
				}
			}
			
			@Override
			public void handleFailure(HttpInvokeItem item,boolean isCache) {
				// Failures flagged as cache results are ignored, and any other failure stops both
				// indicators, whichever load type started the request.
				if(!isFinishing() && !isCache ){
					loading.stop();
					videoList.onRefreshComplete();
					Toast.makeText(VideoListActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
				}				
			}
		});
	}
}

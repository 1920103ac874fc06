/*
 * Shows the user's points page: profile name, bottler and avatar, this month's points, redeemable
 * points and a ranking list. getData starts a ranking request and a profile request together; the
 * profile success triggers refresh, which chains the month-points request into the
 * redeemable-points request. refresh also runs from onResume, so both point labels load again each
 * time the screen returns to the foreground. The ranking list drops entries by e-mail and grows
 * its request until more than ten entries remain or the server runs out.
 */
package com.ko.eandd.activity.personal;

import android.app.Activity;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.eandd.R;
import com.ko.eandd.adapter.UserScoreListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.PointSortResult;
import com.ko.eandd.entities.WeiboUser;
import com.ko.eandd.invokeitems.GetAccountInvokeItem;
import com.ko.eandd.invokeitems.GetAccountPointsInvokeItem;
import com.ko.eandd.invokeitems.GetMyPointsInvokeItem;
import com.ko.eandd.invokeitems.GetPointSortInvokeItem;
import com.ko.eandd.listener.OnClickStartActivityListener;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;
import java.util.Calendar;

public class PersonalCenterPointCenterActivity extends Activity {
	private ListView scoreListView;
	private TextView monthPoints;
	private TextView avaiablePoints;
	/**
	 * score holds this month's points and toGiftScore the redeemable points; refresh resets both
	 * to 0, and negative server values are clamped to 0.
	 */
	private int score = 0;
	private ImageView personPortraitImageView;
	private TextView name;
	private TextView bottler;
	private int toGiftScore = 0;
	private ArrayList<PointSortResult> points;
	private UserScoreListAdapter adapter;
	private LoadingView loading;
	/**
	 * Taken once in onCreate, so every date range on this screen is based on when the activity was
	 * created, not on when a request is sent.
	 */
	private Calendar calendar;
	/**
	 * Initial ranking page size; getData receives it as a parameter that shadows this field, and
	 * retries pass doubled values without changing the field.
	 */
	private int count = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_point_center);
		new Navigationbar(this).setTitle(R.string.point_center);
		scoreListView = (ListView) findViewById(R.id.list_view);
		monthPoints = (TextView) findViewById(R.id.personal_score_month_text_view);
		avaiablePoints = (TextView) findViewById(R.id.personal_available_score_text_view);
		personPortraitImageView = (ImageView)findViewById(R.id.person_portrait);
		name = (TextView)findViewById(R.id.personal_name_text_view);
		bottler = (TextView)findViewById(R.id.personal_bottler_text_view);
		loading = (LoadingView)findViewById(R.id.loading);
		calendar = Calendar.getInstance();
		findViewById(R.id.point_history_button).setOnClickListener(
				new OnClickStartActivityListener(PersonalCenterPointHistoryActivity.class));
		findViewById(R.id.point_rule_button).setOnClickListener(
				new OnClickStartActivityListener(PersonalCenterPointRuleActivity.class));
		// Type 0 requests the current month's ranking.
		getData(count, 0);
		initMainMenu();
	}
	
	private void initMainMenu() {
		MainMenuView mainMenu = (MainMenuView)findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
	}
	
	/**
	 * type 0 asks for the current month, any other value for the current calendar year.
	 * Calendar.MONTH is zero-based, hence the +1; for March the range is YYYY-3-01 to YYYY-4-01,
	 * for December YYYY-12-01 to (YYYY+1)-1-01.
	 * For a year it is YYYY-1-01 to (YYYY+1)-1-01.
	 */
	private void getData(final int count,int type) {
		loading.start();
		// The profile request is issued on every call, including each doubled retry, and its
		// success in turn runs refresh.
		this.getAccount();
		String fromTime = null,toTime = null;
		if(type==0){
			fromTime = new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH)+1).append("-").append("01").toString();
			// The next month, so December's range ends on the first of January of the next year.
			Calendar end = (Calendar) calendar.clone();
			end.add(Calendar.MONTH, 1);
			toTime = new StringBuilder().append(end.get(Calendar.YEAR)).append("-").append(end.get(Calendar.MONTH)+1).append("-").append("01").toString();
		}else{
			fromTime = new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-").append("1-01").toString();
			toTime = new StringBuilder().append(calendar.get(Calendar.YEAR)+1).append("-").append("1-01").toString();
		}
		GetPointSortInvokeItem item = new GetPointSortInvokeItem(count,fromTime,toTime);
		KOApplication.getBrandEngine().invokeAsync(item,HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
			
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				// Loading is also stopped in both profile callbacks, so it ends on whichever
				// response arrives first.
				loading.stop();
				ArrayList<PointSortResult> legalPoints = new ArrayList();
				points = ((GetPointSortInvokeItem)item).getOutput();
				// A null output leaves the list as it was, with no message.
				if(points!=null){
					// Example with count 20: 20 entries come back and 13 pass the filter, so the
					// first 10 of them are shown; if only 7 pass, the request goes out again for
					// 40. If that reply holds 35 entries and 9 pass, 35 < 40 ends the loop and
					// those 9 are shown.
					if(points.size()>10){
						for(PointSortResult point :points){
							if(checkEmail(point)){
								legalPoints.add(point);
							}
						}
						// If ten or fewer entries pass the filter, the request is repeated for
						// twice as many (20, then 40, then 80), and always for the current month,
						// until more than ten pass or the server has no more entries than it sent.
						if(legalPoints.size()>10){
							points = new ArrayList();
							// legalPoints keeps the server's order, so the first ten that pass are
							// the ones shown.
							for(int i=0;i<10;i++){
								PointSortResult point = legalPoints.get(i);
								points.add(point);
							}
							adapter = new UserScoreListAdapter(PersonalCenterPointCenterActivity.this, points);
							scoreListView.setAdapter(adapter);
						}else if(points.size()<count){
							adapter = new UserScoreListAdapter(PersonalCenterPointCenterActivity.this, legalPoints);
							scoreListView.setAdapter(adapter);
						}else{
							getData(count*2,0);
						}
					}else{
						// With ten or fewer entries returned there is no retry; whatever passes
						// the filter is shown, even if that is none.
						for(PointSortResult point :points){
								if(checkEmail(point)){
									legalPoints.add(point);
								}
							}
						adapter = new UserScoreListAdapter(PersonalCenterPointCenterActivity.this, legalPoints);
						scoreListView.setAdapter(adapter);
					}
					
					
					
				}
				
				
			}
			
			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				// Failures from the cache are ignored; only a server failure stops loading and
				// shows a toast.
				if(!isCache){
					loading.stop();
					Toast.makeText(PersonalCenterPointCenterActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void getAccount(){
		KOApplication.getBrandEngine().invokeAsync(new GetAccountInvokeItem(AccountCache.getAccountId(this)), HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				loading.stop();
				// refresh runs before the profile output is checked, so the point labels reload
				// even when the account output is null.
				PersonalCenterPointCenterActivity.this.refresh();
				WeiboUser user = ((GetAccountInvokeItem)item).getOutput();
				if(user!=null){
					name.setText(user.getUserName());
					bottler.setText(user.getFactory());
					// The raw icon value is cached before it is parsed, and the portrait is loaded
					// only when it parses to a non-empty Guid; otherwise the layout's image stays.
					AccountCache.setAvatar(PersonalCenterPointCenterActivity.this,user.getUserImageIcon());
					Guid headIconImageId = Guid.parse(user.getUserImageIcon());
					if(!Guid.isNullOrEmpty(headIconImageId)){
					new LoadImage(personPortraitImageView, headIconImageId, null).setImageSize(2, 100, 100)
					.setConner(16).setImageFailedResource(R.drawable.user_portrait).execute();
					}
				}
			}
			
			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				loading.stop();
			}
		});
	}
	
	private void refresh(){
		score = 0;
		toGiftScore = 0;
		// The month's points are requested from the first of the current month at midnight to the
		// first of the next month number; for March, Calendar.MONTH is 2, giving YYYY-3-01
		// 00:00:00 to YYYY-4-01 00:00:00.
		GetMyPointsInvokeItem item = new GetMyPointsInvokeItem(AccountCache.getAccountId(this).toString(),new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH)+1).append("-").append("01").append(" 00:00:00").toString(),new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH)+2).append("-").append("01").append(" 00:00:00").toString());
		KOApplication.getBrandEngine().invokeAsync(item,HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
			
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				score = ((GetMyPointsInvokeItem)item).getOutput();
				if(score<0){
					score = 0;
				}
				monthPoints.setText(getString(R.string.score_month_) + score);
				// The redeemable-points request starts only after the month points arrive, so a
				// failure of the first request also leaves the redeemable label untouched.
				GetAccountPointsInvokeItem pointItem = new GetAccountPointsInvokeItem(AccountCache.getAccountId(PersonalCenterPointCenterActivity.this).toString());
				KOApplication.getBrandEngine().invokeAsync(pointItem,HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
					
					@Override
					public void handleSuccess(HttpInvokeItem item, boolean isCache) {
						int point = ((GetAccountPointsInvokeItem)item).getOutput();
						toGiftScore = point;
						if(toGiftScore<0){
							toGiftScore = 0;
						}
						avaiablePoints.setText(getString(R.string.useable_score_) + toGiftScore);
					}
					
					@Override
					public void handleFailure(HttpInvokeItem item, boolean isCache) {
						// As with the month points, only failures that are not from the cache show
						// a toast, and the label keeps its previous text.
						if(!isCache){
							Toast.makeText(PersonalCenterPointCenterActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
						}
						
					}
				});
			}
			
			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				if(!isCache){
					Toast.makeText(PersonalCenterPointCenterActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads both point labels whenever the screen returns; on first start this runs
		// alongside the refresh that the profile request triggers.
		refresh();
	}
	// Returns false for accounts whose e-mail matches an excluded address.
	private boolean checkEmail(PointSortResult point){
		// Lower-casing the account e-mail makes the match case-insensitive against the lower-case
		// list, and contains lets an entry match anywhere inside the address.
		String netEmail = point.account.email.toLowerCase();
		String[] emails = {"team.one@vendor.example","staff.two@vendor.example","region&d@client.example","regioned@client.example"};
		for(String email:emails){
			if(netEmail.contains(email)){
				return false;
			}
		}
		return true;
	}
}

/*
 * Shows a gift redemption order (name, quantity and total cost) taken from the launching intent,
 * passes it to the address screen, and on a successful return switches from the submit frame to
 * the success frame. The incoming score is lowered by cost times count only after the address
 * screen answers with result code 1. The new score is then handed back to the caller under the
 * same result code.
 */
package com.ko.eandd.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.listener.OnClickFinishListener;

public class PersonalCenterGiftSubmitActivity extends Activity{
	private String giftName;
	/**
	 * All three come from intent extras and default to 0 when absent; the total is always computed
	 * as cost*count, so 50 points for each of 3 gifts shows 150.
	 */
	private int cost,count,myScore;
	private TextView giftNameTV,costTV,countTV,sMyScoreTV,sCostTV;
	private View submitFrame,successFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_gift_submit);
		
		submitFrame = findViewById(R.id.submitFrame);
		successFrame = findViewById(R.id.successFrame);
		
		giftNameTV = (TextView)findViewById(R.id.giftNameTV);
		countTV = (TextView)findViewById(R.id.countTV);
		costTV = (TextView)findViewById(R.id.costTV);
		giftNameTV = (TextView)findViewById(R.id.giftNameTV);
		sCostTV = (TextView)findViewById(R.id.sCostTV);
		sMyScoreTV = (TextView)findViewById(R.id.sMyScoreTV);
		
		Intent intent = getIntent();
		giftName = intent.getStringExtra("giftName");
		cost = intent.getIntExtra("cost", 0);
		count = intent.getIntExtra("count", 0);
		myScore = intent.getIntExtra("myScore", 0);
		
		// When the extra is missing or empty, the name view keeps the text the layout gives it.
		if(!TextUtils.isEmpty(giftName)){
			giftNameTV.setText(giftName);
		}
		countTV.setText(String.valueOf(count));
		costTV.setText(String.valueOf(cost*count));
		sCostTV.setText(String.valueOf(cost*count));
		
		
		findViewById(R.id.backBtn).setOnClickListener(new OnClickFinishListener(this));
		

		findViewById(R.id.successBackBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitFrame.setVisibility(View.VISIBLE);
				successFrame.setVisibility(View.GONE);
				finish();
			}
		});
		
		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterGiftSubmitActivity.this,PersonalCenterGiftAddressActivity.class);
				intent.putExtra("cost", cost);
				intent.putExtra("count", count);
				intent.putExtra("giftName", giftName);
				// Request code 0 is the one onActivityResult checks; the address screen receives
				// the per-item cost and the count, not the total.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the address screen is the only case that switches to the success
		// frame, and the only one that lowers the score by the order's cost.
		if(requestCode == 0 && resultCode == 1){
			myScore = myScore - cost*count;
			submitFrame.setVisibility(View.GONE);
			successFrame.setVisibility(View.VISIBLE);
			
			sMyScoreTV.setText(String.valueOf(myScore));
			Intent intent = new Intent();
			intent.putExtra("myScore", myScore);
			// Result code 1 carrying the updated myScore lets the caller refresh its score; for
			// any other answer from the address screen, no result is set here.
			setResult(1,intent);
		}
	}
	
	
}

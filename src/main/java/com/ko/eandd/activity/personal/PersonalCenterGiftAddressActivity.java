/*
 * Collects a shipping address for a gift redemption and then runs a three-step asynchronous chain.
 * The first step reads the account's current points, the second deducts cost × count, and the
 * third posts a feedback entry that describes the order. If that post fails, the same amount is
 * given back with a second points change. The quantities arrive as the "cost", "count" and
 * "giftName" intent extras. The submit view stays unclickable while the chain runs, and every
 * failure path makes it clickable again; success sets result 1 and finishes.
 */
package com.ko.eandd.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ko.eandd.R;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.Guids;
import com.ko.eandd.invokeitems.AddFeedbackInvokeItem;
import com.ko.eandd.invokeitems.ChangeAccountPointsInvokeItem;
import com.ko.eandd.invokeitems.GetAccountPointsInvokeItem;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.Navigationbar;

public class PersonalCenterGiftAddressActivity extends Activity {

	private LoadingView loading;
	
	private EditText receiverET,addressET,postcodeET,telET;
	private Toast toast;
	
	/**
	 * cost is the points per item and count the number of items, so the total deducted is cost *
	 * count (for example 5000 × 2 = 10000); canUsePoint holds the balance from the latest lookup.
	 */
	private int cost, count, canUsePoint;
	private String giftName;
	
	/**
	 * The deduction and the refund are both sent with changeType; changeReason labels the
	 * deduction and changeReason2 labels the refund.
	 */
	private int changeType = 20;
	private String changeReason = "使用积分兑换礼品", changeReason2 = "使用积分兑换礼品失败返回积分";
	private Resources resources;
	/**
	 * Set on the first submit tap even when validation fails, and never reset, so from then on
	 * leaving the screen asks for confirmation.
	 */
	private boolean flag = false;// 判读是否需要页面提醒（true是需要）
	
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_gift_address);
		resources = this.getResources();
		Intent intent = getIntent();
		// Missing extras default to 0, which makes the total 0 points.
		cost = intent.getIntExtra("cost", 0);
		count = intent.getIntExtra("count", 0);
		giftName = intent.getStringExtra("giftName");
		loading = (LoadingView) findViewById(R.id.loading);
		// The spinner is stopped here and started only when the submit chain begins.
		loading.stop();
		receiverET = (EditText) findViewById(R.id.receiverET);
		addressET = (EditText) findViewById(R.id.addressET);
		postcodeET = (EditText) findViewById(R.id.postcodeET);
		telET = (EditText) findViewById(R.id.telET);
		// One Toast is reused through setText for every validation and failure message.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		Navigationbar navigationbar = new Navigationbar(this);
		navigationbar.showMailBtn(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = true;
				String receiver = receiverET.getText().toString();
				String address = addressET.getText().toString(); 
				String postcode = postcodeET.getText().toString();
				String tel = telET.getText().toString();
				// The order text is built before validation: lines are separated by CRLF, and the
				// receiver, address, postcode and phone are joined with commas.
				String content = "名称: " + giftName 
						+ "\r\n兑换数目: " + count
						+ "\r\n使用积分: " + cost * count
						+ "\r\n收货地址: " + receiver + ", " + address + ", " + postcode + ", " + tel;
				
				// Fields are checked in a fixed order and only the first empty one is reported;
				// TextUtils.isEmpty treats only null or zero length as empty, so blanks pass.
				if (TextUtils.isEmpty(receiver)) {
					toast.setText(getString(R.string.gift_address_name_empty));
					toast.show();
				} else if (TextUtils.isEmpty(address)) {
					toast.setText(getString(R.string.gift_address_address_empty));
					toast.show();
				} else if (TextUtils.isEmpty(postcode)) {
					toast.setText(getString(R.string.gift_address_postcode_empty));
					toast.show();
				} else if (TextUtils.isEmpty(tel)) {
					toast.setText(getString(R.string.gift_address_phone_empty));
					toast.show();
				} else {
					// This blocks a second chain while the first is in flight; each failure branch
					// below makes the view clickable again.
					v.setClickable(false);
					getMyScoreAndSubmit(v, content);
				}
				
			}
		});
		
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back button and the hardware back key share the same confirm-or-finish rule.
				if (flag)
					canBack();
				else 
					finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes a held key act once; returning true consumes the event so the
		// default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK  
				&& event.getRepeatCount() == 0) {
			if (flag)
				canBack();
			else 
				finish();
			return true;
        }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击返回键之后的提醒
	 */
	private void canBack() {
		// Only the positive button finishes the activity; the negative button has no listener and
		// just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.gift_back);
		builder.setPositiveButton(resources.getString(R.string.gift_botton_text), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton(resources.getString(R.string.cancel), null).show();
	}
	
	/**
	 * Step one always asks the server for a fresh balance; with balance 9000, cost 5000 and count
	 * 2, the total of 10000 exceeds it and the failure toast is shown without any deduction.
	 */
	private void getMyScoreAndSubmit(final View v, final String content) {
		loading.start();
		GetAccountPointsInvokeItem pointItem = new GetAccountPointsInvokeItem(AccountCache.getAccountId(this).toString());
		KOApplication.getBrandEngine().invokeAsync(pointItem, HttpInvokeType.SERVER_ONLY, true,
				new HttpEngineCallback() {

					@Override
					public void handleSuccess(HttpInvokeItem item, boolean isCache) {
						canUsePoint = ((GetAccountPointsInvokeItem) item).getOutput();
						if (canUsePoint >= cost * count) {
							// 减少积分数，并提交内容
							changePointAndSubmit(v, content);
						}  else  {
							v.setClickable(true);
							loading.stop();
							Toast.makeText(PersonalCenterGiftAddressActivity.this, R.string.gift_address_submit_failed, Toast.LENGTH_SHORT).show();
						} 
					}

					@Override
					public void handleFailure(HttpInvokeItem item, boolean isCache) {
						v.setClickable(true);
						loading.stop();
						Toast.makeText(PersonalCenterGiftAddressActivity.this, R.string.gift_address_submit_failed, Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * 减少积分数，并提交内容
	 */
	private void changePointAndSubmit(final View v, final String content) { 
		// The deduction is sent as a negative value, 0 - cost*count (for example -10000); only
		// result code 0 moves on to submit, and any other code is handled as a failure.
		ChangeAccountPointsInvokeItem item = new ChangeAccountPointsInvokeItem(AccountCache.getAccountId(this), 0-this.cost * this.count
				, changeType, changeReason);
		KOApplication.getBrandEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
			
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				ChangeAccountPointsInvokeItem.Result result = ((ChangeAccountPointsInvokeItem)item).getOutput();
				if (result.code == 0) 
					submit(v, content);
				else if (!isFinishing()) {
					toast.setText(getString(R.string.gift_address_submit_failed));
					toast.show();
					v.setClickable(true);
					loading.stop();
				}
			}
			
			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				if (!isFinishing()) {
					toast.setText(getString(R.string.gift_address_submit_failed));
					toast.show();
					v.setClickable(true);
					loading.stop();
				}
			}
		});
	}
		
	
	private void submit(final View v, final String content) {
		// The order text is posted under Guids.pointFeedbackFamilyId; this call runs only after
		// the points have already been deducted.
		AddFeedbackInvokeItem invokeItem = new AddFeedbackInvokeItem(Guids.pointFeedbackFamilyId, content, 1);
		KOApplication.getBrandEngine().invokeAsync(invokeItem, HttpInvokeType.SERVER_ONLY, true, 
				new HttpEngineCallback() {
					
					@Override
					public void handleSuccess(HttpInvokeItem item, boolean isCache) {
						// Result code 1 tells the caller that the order went through.
						setResult(1);
						finish();
					}
					@Override
					public void handleFailure(HttpInvokeItem item, boolean isCache) {
						toast.setText(getString(R.string.gift_address_submit_failed));
						toast.show();
						v.setClickable(true);
						loading.stop();
						
						// 积分减少成功，提交失败， 将点数加回
						Guid accountId = AccountCache.getAccountId(PersonalCenterGiftAddressActivity.this);
						int changeValue = cost * count, changeType = PersonalCenterGiftAddressActivity.this.changeType;
						String changeReason = PersonalCenterGiftAddressActivity.this.changeReason2;
						ChangeAccountPointsInvokeItem invokeItem = new ChangeAccountPointsInvokeItem(
								accountId, changeValue, changeType, changeReason);
						KOApplication.getBrandEngine().invokeAsync(invokeItem, HttpInvokeType.SERVER_ONLY, true, null);
					}
				});
	}

}

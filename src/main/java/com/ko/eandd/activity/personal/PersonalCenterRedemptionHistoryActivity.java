/*
 * Reuses the point history screen and swaps in the redemption layout, title, request item and
 * adapter. The date range, the picker and the loading flow come unchanged from the parent.
 */
package com.ko.eandd.activity.personal;

import android.common.HttpInvokeItem;
import android.widget.ListAdapter;

import com.ko.eandd.R;
import com.ko.eandd.adapter.GiftHistoryListAdapter;
import com.ko.eandd.invokeitems.GetFeedbacksByAccountInvokeItem;

/**
 * Lists the account's gift orders (the feedbacks that redeeming files) last changed between two
 * local dates, the whole of both days, in the point history's form.
 */
public class PersonalCenterRedemptionHistoryActivity extends PersonalCenterPointHistoryActivity {
	{
		// The instance initializer runs before onCreate, so the parent's setContentView and
		// setTitle already see these values.
		layoutId = R.layout.activity_personal_center_redemption_history;
		titleId = R.string.redemption_history;
	}

	@Override
	protected HttpInvokeItem newItem(String from, String to, String accountId) {
		// Pairs with newAdapter below, which casts the finished item back to this type.
		return new GetFeedbacksByAccountInvokeItem(from, to, accountId);
	}

	@Override
	protected ListAdapter newAdapter(HttpInvokeItem item) {
		// getOutput() here is passed whole to the adapter, unlike the point history's
		// pointsHistory field.
		return new GiftHistoryListAdapter(this, ((GetFeedbacksByAccountInvokeItem) item).getOutput());
	}
}

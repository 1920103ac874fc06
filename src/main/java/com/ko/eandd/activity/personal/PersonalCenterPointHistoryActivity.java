/*
 * Loads a date-ranged history for the signed-in account and shows it in a list. Two date texts
 * hold the range in yyyy-MM-dd; getData turns them into whole-day timestamps and calls the brand
 * engine asynchronously, with a loading view shown until either callback runs. newItem and
 * newAdapter are the two hooks a subclass overrides, together with layoutId and titleId, to show a
 * different history in the same screen.
 */
package com.ko.eandd.activity.personal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.eandd.R;
import com.ko.eandd.adapter.PointHistoryListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.invokeitems.GetPointHistoryInvokeItem;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.Navigationbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lists the account's point changes between two local dates, the whole of both days. It opens on
 * this month up to today; tapping a date picks another, and sure loads the new range.
 */
public class PersonalCenterPointHistoryActivity extends Activity {
	/** The screen and title; the redemption history shows its own in the same form. */
	protected int layoutId = R.layout.activity_personal_center_point_history;
	/**
	 * Read in onCreate, so a subclass must set it before that call, for example in an instance
	 * initializer.
	 */
	protected int titleId = R.string.point_history;
	private TextView fromTime;
	private TextView toTime;
	private ListView pointListView;
	private LoadingView loading;
	/**
	 * One format serves display, parsing in the picker and the request strings, so all three agree
	 * on yyyy-MM-dd.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		new Navigationbar(this).setTitle(titleId);
		fromTime = (TextView) findViewById(R.id.fromTime);
		toTime = (TextView) findViewById(R.id.toTime);
		pointListView = (ListView) findViewById(R.id.point_listview);
		loading = (LoadingView) findViewById(R.id.loading);
		Calendar calendar = Calendar.getInstance();
		// toTime starts at today, then the same calendar moves to day 1 for fromTime; on the 17th
		// the range is the 1st to the 17th.
		toTime.setText(dateFormat.format(calendar.getTime()));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		fromTime.setText(dateFormat.format(calendar.getTime()));
		fromTime.setOnClickListener(new OnClickPickDateListener());
		toTime.setOnClickListener(new OnClickPickDateListener());
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});
		// The first load runs at once with the default range; later loads happen only through
		// sure.
		getData();
	}

	private void getData() {
		loading.start();
		// The day texts become a full-day window, so one text X gives "X 00:00:00" to "X
		// 23:59:59", in the device's local time.
		HttpInvokeItem item = newItem(fromTime.getText() + " 00:00:00", toTime.getText() + " 23:59:59",
				AccountCache.getAccountId(this).toString());
		KOApplication.getBrandEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				// Both callbacks stop the loading view before anything else, so it never stays
				// spinning after a reply.
				loading.stop();
				// Each success replaces the adapter, dropping the previous range's rows.
				pointListView.setAdapter(newAdapter(item));
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				loading.stop();
				Toast.makeText(PersonalCenterPointHistoryActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Must return an item that newAdapter can cast; the two hooks are overridden as a pair.
	 */
	protected HttpInvokeItem newItem(String from, String to, String accountId) {
		return new GetPointHistoryInvokeItem(from, to, accountId);
	}

	protected ListAdapter newAdapter(HttpInvokeItem item) {
		// The cast relies on newItem having built a GetPointHistoryInvokeItem.
		return new PointHistoryListAdapter(this, ((GetPointHistoryInvokeItem) item).getOutput().pointsHistory);
	}

	/**
	 * Opens a date picker on the tapped date view's date and writes the chosen date back to it.
	 */
	class OnClickPickDateListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final TextView dateView = (TextView) v;
			Calendar calendar = Calendar.getInstance();
			try {
				// If the text cannot be parsed, the calendar stays at the current date and the
				// picker opens there.
				calendar.setTime(dateFormat.parse(dateView.getText().toString()));
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			new DatePickerDialog(PersonalCenterPointHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Calendar picked = Calendar.getInstance();
					// Only the year, month and day are set; the time of day left from now is
					// dropped by the date-only format.
					picked.set(year, monthOfYear, dayOfMonth);
					dateView.setText(dateFormat.format(picked.getTime()));
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		}
	}
}

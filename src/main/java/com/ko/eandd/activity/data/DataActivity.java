/*
 * Shows a map image with five tabs. Each tab swaps the map picture and asks the application's
 * brand engine, asynchronously, for the bottler list of one category, which is then handed to the
 * gesture image view. The map view's tag holds the category of the latest request, and both
 * callbacks compare against it so that a reply for a tab no longer selected is dropped. The
 * loading view is shown when a request starts and hidden when the current request's reply arrives.
 */
package com.ko.eandd.activity.data;

import android.app.Activity;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.eandd.R;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.dataview.GestureImageView;
import com.ko.eandd.entities.Bottler;
import com.ko.eandd.invokeitems.GetDataInvokeItem;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

public class DataActivity extends Activity implements View.OnClickListener {

	private GestureImageView colaMap;
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);

		colaMap = (GestureImageView) findViewById(R.id.colaMap);
		loading = findViewById(R.id.loading);

		new Navigationbar(this).setTitle(R.string.data);

		initMainMenu();
		findViewById(R.id.mapTabAll).setOnClickListener(this);
		findViewById(R.id.mapTab1).setOnClickListener(this);
		findViewById(R.id.mapTab2).setOnClickListener(this);
		findViewById(R.id.mapTab3).setOnClickListener(this);
		findViewById(R.id.mapTab4).setOnClickListener(this);
		// Selecting the first regional tab on start also sets its highlight and starts the first
		// load.
		onClick(findViewById(R.id.mapTab1));
	}

	private MainMenuView initMainMenu() {
		MainMenuView mainMenu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
		return mainMenu;
	}

	/**
	 * The highlighted tab, or null; changeTab turns it back to gray before another tab is
	 * highlighted.
	 */
	private TextView lastView;

	private void changeTab(View v) {
		// A click on a view that is not a TextView only clears the highlight.
		if (v instanceof TextView) {
			if (lastView != null)
				lastView.setTextColor(getResources().getColor(R.color.text_gray));
			lastView = (TextView) v;
			lastView.setTextColor(getResources().getColor(R.color.text_red));
		} else {
			if (lastView != null)
				lastView.setTextColor(getResources().getColor(R.color.text_gray));
			lastView = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mapTabAll:
			colaMap.setImageResource(R.drawable.data_map);
			// Guid.empty is passed for the tab that shows the whole map; each other tab passes its
			// own fixed category id.
			getData(Guid.empty);
			break;
		case R.id.mapTab1:
			colaMap.setImageResource(R.drawable.data_map_big);
			getData(Guid.parse("691ACA09-4729-43EA-B845-967D7D366DA1"));
			break;
		case R.id.mapTab2:
			colaMap.setImageResource(R.drawable.data_map_cofco);
			getData(Guid.parse("A6FFC13F-B670-4066-859F-099A5CD061D8"));
			break;
		case R.id.mapTab3:
			colaMap.setImageResource(R.drawable.data_map_swire);
			getData(Guid.parse("B747F505-28D1-43A9-AC8D-FC7A745FCFC0"));
			break;
		case R.id.mapTab4:
			colaMap.setImageResource(R.drawable.data_map_zh);
			getData(Guid.parse("D0D1DF52-E865-475F-9D07-FE03113CFCD3"));
			break;
		default:
			break;
		}

		// This runs for every click, including ids not handled above.
		changeTab(v);
	}

	private void getData(final Guid categoryId) {
		loading.setVisibility(View.VISIBLE);
		// The tag is set before the call, so a late reply for an older tab fails the equals check
		// in the callbacks.
		colaMap.setTag(categoryId);
		GetDataInvokeItem item = new GetDataInvokeItem(categoryId);
		KOApplication.getBrandEngine().invokeAsync(item, HttpInvokeType.CACHE_SERVER_SAME_RESULT_ONE_CALL, true,
				new HttpEngineCallback() {
					@Override
					public void handleFailure(HttpInvokeItem invokeItem,
							boolean succeedUsingCache) {
						// When the failure was covered by a cached result nothing changes here.
						// Otherwise the map gets an empty list, the toast is shown and loading is
						// hidden.
						if (!isFinishing() && !succeedUsingCache
								&& categoryId.equals(colaMap.getTag())) {
							colaMap.setBottlers(new ArrayList<Bottler>());
							Toast.makeText(DataActivity.this,
									R.string.get_data_failed,
									Toast.LENGTH_SHORT).show();
							loading.setVisibility(View.GONE);
						}
					}

					@Override
					public void handleSuccess(HttpInvokeItem invokeItem,
							boolean usingCache) {
						if (!isFinishing()
								&& categoryId.equals(colaMap.getTag())) {
							// The engine hands back the item that was invoked, so the cast reads
							// its parsed output list.
							ArrayList<Bottler> bottlers = ((GetDataInvokeItem) invokeItem)
									.getOutput();
							colaMap.setBottlers(bottlers);
							loading.setVisibility(View.GONE);
						}
					}
				});
	}
}

/*
 * Shows one bottler passed in the Intent under "Bottler": its name and the images from its
 * excelImageList in a swipeable zoom pager, with two tab buttons kept in step with the pager in
 * both directions. Tab clicks move the pager, and page changes, including swipes, recolour the
 * tabs through setSelected.
 */
package com.ko.eandd.activity.data;

import android.app.Activity;
import android.common.Guid;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.adapter.ImageLoadingPagerAdapter;
import com.ko.eandd.entities.Bottler;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import it.sephiroth.android.library.imagezoom.ImageViewTouchViewPager;

import java.util.ArrayList;

public class DataDetailActivity extends Activity {
	private TextView tab1;
	private TextView tab2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_details);
		new Navigationbar(this).setTitle(R.string.data);

		Bottler bottler = (Bottler) getIntent().getSerializableExtra("Bottler");
		((TextView) findViewById(R.id.bottlerName)).setText(bottler.name);
		ArrayList<String> Ids = new ArrayList<String>();
		for (Guid id : bottler.excelImageList) {
			Ids.add(id.toString());
		}
		// Pad with empty ids so the pager always has two pages
		switch (bottler.excelImageList.size()) {
		// Case 0 falls through to case 1, so no ids gives two Guid.empty entries and one id gives
		// one; two or more are left as they are.
		case 0:
			Ids.add(Guid.empty.toString());
		case 1:
			Ids.add(Guid.empty.toString());
			break;
		default:
			break;
		}

		// Declared final so the click listeners below can use it.
		final ImageViewTouchViewPager pager = (ImageViewTouchViewPager) findViewById(R.id.viewPager);
		ImageLoadingPagerAdapter adapter = new ImageLoadingPagerAdapter(Ids);
		pager.setAdapter(adapter);

		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setSelected(0);
				pager.setCurrentItem(0);
			}
		});
		tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setSelected(1);
				pager.setCurrentItem(1);
			}
		});

		// Swipes update the tab look the same way tab clicks do.
		pager.setOnPageSelectedListener(new ImageViewTouchViewPager.OnPageSelectedListener() {
			@Override
			public void onPageSelected(int position) {
				setSelected(position);
			}
		});

		initMainMenu();
	}

	private MainMenuView initMainMenu() {
		MainMenuView mainMenu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
		return mainMenu;
	}

	/**
	 * Only positions 0 and 1 change the tabs; any later page leaves them as they were. It is not
	 * called in onCreate, so the tabs start with the look from the layout.
	 */
	private void setSelected(int position) {
		switch (position) {
		case 0:
			tab1.setTextColor(Color.WHITE);
			tab1.setBackgroundResource(R.drawable.box_best_practice_left_selected);
			tab2.setTextColor(getResources().getColor(R.color.text_red));
			tab2.setBackgroundResource(R.drawable.box_best_practice_right_normal);
			break;
		case 1:
			tab1.setTextColor(getResources().getColor(R.color.text_red));
			tab1.setBackgroundResource(R.drawable.box_best_practice_left_normal);
			tab2.setTextColor(Color.WHITE);
			tab2.setBackgroundResource(R.drawable.box_best_practice_right_selected);
			break;
		default:
			break;
		}
	}
}

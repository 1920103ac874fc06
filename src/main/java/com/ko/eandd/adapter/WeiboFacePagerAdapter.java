/*
 * Shows three sheet images in a ViewPager and turns a tap on a sheet into a face index. The touch
 * point picks a cell of a 7 by 5 grid, and the sheet's position adds 35 per sheet. The chosen
 * face's token is put into the target EditText with an ImageSpan over it, replacing any selected
 * text.
 */
package com.ko.eandd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ko.eandd.R;
import com.ko.eandd.utilities.WeiboFace;

/**
 * Three face sheets. Each sheet is a grid of COLUMNS x ROWS faces, numbered row by row and
 * sheet after sheet; a tap on a cell puts that face's token into the EditText at the cursor.
 */
public class WeiboFacePagerAdapter extends PagerAdapter {

	private static final int COLUMNS = 7;
	private static final int ROWS = 5;

	/**
	 * Sheet images in pager order. Each must show its faces in the same 7 by 5 grid the touch code
	 * divides it into.
	 */
	private int[] pages = new int[] { R.drawable.weibo_face_page1, R.drawable.weibo_face_page2,
		R.drawable.weibo_face_page3 };

	private Context context;
	private EditText target;

	public WeiboFacePagerAdapter(Context context, EditText target) {
		this.context = context;
		this.target = target;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView page = new ImageView(context);
		page.setImageResource(pages[position]);
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		page.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a tap that ends inside the sheet picks a face; returning true on the down
				// event is what makes the up event arrive here.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The touch point is scaled to a cell, e.g. x 300 on a 700 px wide sheet gives
					// column 3; x equal to the width gives 7 and is dropped below.
					int column = (int) (event.getX() * COLUMNS / v.getWidth());
					int row = (int) (event.getY() * ROWS / v.getHeight());
					if (column >= 0 && column < COLUMNS && row >= 0 && row < ROWS) {
						// Sheets hold 35 faces each, so sheet 1, row 2, column 3 is face 35 + 14 +
						// 3 = 52.
						int face = position * COLUMNS * ROWS + row * COLUMNS + column;
						// Three sheets have 105 cells but there are only 97 faces, so the last 8
						// cells of the third sheet do nothing.
						if (face < WeiboFace.FACES.length) {
							insertFace(face);
						}
					}
				}
				return true;
			}
		});
		((ViewPager) container).addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return page;
	}

	private void insertFace(int face) {
		String token = WeiboFace.getFaceText(face);
		// The text keeps the plain token for sending; the span only shows the face in its place.
		SpannableString faceText = new SpannableString(token);
		Drawable drawable = context.getResources().getDrawable(WeiboFace.FACES[face]);
		// The face is drawn as a square one line high, so it fits the text around it.
		drawable.setBounds(0, 0, target.getLineHeight(), target.getLineHeight());
		faceText.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, token.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A selection index of -1, meaning no cursor, is raised to 0, so the face goes at the
		// start.
		int start = Math.max(target.getSelectionStart(), 0);
		int end = Math.max(target.getSelectionEnd(), 0);
		// Start and end are ordered because a backward selection has its start after its end.
		// Replacing the range overwrites any selected text with the face.
		target.getText().replace(Math.min(start, end), Math.max(start, end), faceText);
	}
}

/*
 * Lists every gallery image path in a grid and lets the user mark positions, which are held in the
 * shared PublicUser.IMAGESCHECKBOX list. The limit counts paths already in PublicUser.IMAGESPATH
 * plus current marks. Confirming copies the marked paths into IMAGESPATH in tap order. Thumbnails
 * decode on a background AsyncTask, and the ImageView tag holds the wanted path so a late result
 * cannot land in a recycled cell.
 */
package com.ko.eandd.activity.weibo;

import android.app.Activity;
import android.common.ImageUtility;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ko.eandd.R;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.DensityUtils;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

/**
 * Picks several images from the gallery. The chosen paths are added to PublicUser.IMAGESPATH,
 * up to nine in all, and the screen returns 222, after which the caller rebuilds its preview from
 * the first path. Leaving with back returns RESULT_CANCELED and adds nothing.
 */
public class WeiboSelectImageActivity extends Activity {

	/**
	 * Custom result code sent back on confirm.
	 */
	private static final int RESULT_SELECTIMAGE = 222;
	/**
	 * The cap on total images, counting earlier selections.
	 */
	private static final int MAX_IMAGES = 9;

	/**
	 * Positions in this list are the indices stored in IMAGESCHECKBOX and used by the grid.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_selectimage);
		new Navigationbar(this).setTitle(R.string.select_photo);
		// The marks reset on every open, while IMAGESPATH keeps earlier picks.
		PublicUser.IMAGESCHECKBOX = new ArrayList<Integer>();
		loadImagePaths();
		GridView grid = (GridView) findViewById(R.id.PhoneImageGrid);
		adapter = new ImageAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The boxed Integer makes remove below use remove(Object), which removes the
				// value; an int would remove by index.
				Integer checked = Integer.valueOf(position);
				if (PublicUser.IMAGESCHECKBOX.contains(checked)) {
					PublicUser.IMAGESCHECKBOX.remove(checked);
				} else if (PublicUser.IMAGESPATH.size() + PublicUser.IMAGESCHECKBOX.size() >= MAX_IMAGES) {
					Toast.makeText(WeiboSelectImageActivity.this, R.string.add_image_num, Toast.LENGTH_LONG).show();
				} else {
					PublicUser.IMAGESCHECKBOX.add(checked);
				}
				// Redraws the cells so the checkboxes match the updated marks.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.selectBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (Integer position : PublicUser.IMAGESCHECKBOX) {
					// Paths are appended in the order the positions were marked.
					PublicUser.IMAGESPATH.add(imagePaths.get(position));
				}
				setResult(RESULT_SELECTIMAGE);
				finish();
			}
		});
	}

	/**
	 * The gallery's images, newest first.
	 */
	private void loadImagePaths() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is the DATA path, the only column requested.
				imagePaths.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int thumbSize;

		public ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// Each thumbnail is decoded square at a third of the screen width.
			thumbSize = DensityUtils.getScreenWidth(context) / 3;
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new cell is inflated once and keeps its views in a Holder tag; recycled cells
			// reuse it.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.weibo_item_gallery, null);
				holder = new Holder();
				holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumbImage);
				holder.itemCheckBox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Check state is recomputed from the marks on every bind, since a recycled cell may
			// carry another position's state.
			boolean checked = PublicUser.IMAGESCHECKBOX.contains(Integer.valueOf(position));
			holder.itemCheckBox.setChecked(checked);
			holder.itemCheckBox.setButtonDrawable(checked ? R.drawable.pitch_on : R.drawable.no_pitch_on);
			String path = imagePaths.get(position);
			// A recycled cell is cleared and loads its new picture, unless it already shows this
			// path.
			if (!path.equals(holder.thumbImage.getTag())) {
				holder.thumbImage.setImageBitmap(null);
				holder.thumbImage.setTag(path);
				// The tag is set before the task starts, so onPostExecute can compare against the
				// latest path.
				AsyncUtils.async(new LoadThumbTask(holder.thumbImage, path, thumbSize));
			}
			return convertView;
		}
	}

	class Holder {
		ImageView thumbImage;
		CheckBox itemCheckBox;
	}

	/**
	 * Decodes one thumbnail off the UI thread and shows it if the cell still shows that path.
	 */
	static class LoadThumbTask extends AsyncTask<Void, Void, Bitmap> {
		private ImageView imageView;
		private String path;
		private int size;

		LoadThumbTask(ImageView imageView, String path, int size) {
			this.imageView = imageView;
			this.path = path;
			this.size = size;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return ImageUtility.getImageWithFilePathAndSize(path, size, size);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// If the cell was rebound to another path while decoding, this bitmap is dropped.
			if (path.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}

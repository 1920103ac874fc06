/*
 * Lists handbooks as a cover flow and, when one is tapped, runs an ImageTask for each of its page
 * images behind a progress dialog before opening the detail viewer with those image names. The
 * category request fills books, and each book's imageIconId goes into coverImages.
 * DownLoadCoverImages processes every cover on a background thread and only then builds the cover
 * adapter. The isCancel flag is shared: dismissing the dialog sets it, and the page loop checks it
 * on each step.
 */
package com.ko.eandd.activity.box;

import android.app.Activity;
import android.app.ProgressDialog;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ko.eandd.R;
import com.ko.eandd.adapter.CoverFlowImageAdapter;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.Handbook;
import com.ko.eandd.invokeitems.GetHandbookCategoryInvokeItem;
import com.ko.eandd.task.ImageTask;
import com.ko.eandd.views.CoverFlow;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.io.IOException;
import java.util.ArrayList;

public class BoxHandbookActivity extends Activity{
	
	private CoverFlow coverFlow;
	private ProgressDialog dialog;
	private ArrayList<String> images;
	private ArrayList<Handbook> books;
	private ArrayList<String> coverImages;
	private CoverFlowImageAdapter adapter;
	private LoadingView loading;
	/**
	 * Set by the dialog's dismiss listener and reset on each tap; the background loop reads it to
	 * stop early.
	 */
	private boolean isCancel = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_handbook);
		Navigationbar nav = new Navigationbar(this);
		nav.setTitle(R.string.execution_toolkits);
		loading = (LoadingView)findViewById(R.id.loading);
		loading.start();
		coverFlow = (CoverFlow) findViewById(R.id.coverflowReflect);
		dialog = new ProgressDialog(this);
		images = new ArrayList<String>();
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle(R.string.download);
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		
		GetHandbookCategoryInvokeItem item = new GetHandbookCategoryInvokeItem();
		KOApplication.getBrandEngine().invokeAsync(item, HttpInvokeType.CACHE_AND_SERVER, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				loading.start();
				books = ((GetHandbookCategoryInvokeItem)item).getOutput();
				// A null or empty list leaves the cover flow without an adapter.
				if (books!=null && books.size()>0) {
					coverImages = new ArrayList<String>();
					for (Handbook book : books) {
						coverImages.add(book.imageIconId);
					}
					new DownLoadCoverImages().execute();
				}
			}
			
			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				loading.stop();
			}
		});
		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped cover position, which indexes books in the same order
				// coverImages was built.
				images = books.get(arg2).images;
				isCancel = false;
				// The bar counts images, so a book with 8 images runs from 0/8 to 8/8.
				dialog.setMax(images.size());
				dialog.setProgress(0);
				dialog.show();
				new DownloadImage(images).execute();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isCancel = true;
			}
		});
		
		initMainMenu();
	}
	
	private void initMainMenu() {
		MainMenuView menu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		menu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
	}

	class DownloadImage extends AsyncTask<Void, Integer, Void> {
		boolean downloadFailed = false;
		private ArrayList<String> _images;
		
		public DownloadImage(ArrayList<String> _images) {
			
			this._images = _images;
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			// Stops at the end of the list, on the first IOException, or once isCancel is set.
			// After image i the dialog shows i+1, so finishing the third image leaves it at 3.
			for (int i = 0; i < _images.size() && !isCancel; i++) {
				try {
					new ImageTask(_images.get(i));
				} catch (IOException e) {
					downloadFailed = true;
					break;
				}
				dialog.setProgress(i+1);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed in every case, which also sets isCancel. The detail screen
			// opens only when the loop ended with no failure and no cancel.
			if (downloadFailed || isCancel) {
				dialog.dismiss();
			} else {
				dialog.dismiss();
				Intent intent = new Intent(BoxHandbookActivity.this,BoxHandbookDetailsActivity.class);
				// Passes the outer images field, which the tap handler set to the same list given
				// to this task.
				intent.putStringArrayListExtra("images", images);
				startActivity(intent);
			}
			super.onPostExecute(result);
		}
	}

	class DownLoadCoverImages extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
		for (int i = 0; i < coverImages.size(); i++) {
			try {
				// A cover that throws IOException is only logged, so the loop goes on and its name
				// stays in coverImages for the adapter.
				new ImageTask(coverImages.get(i));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		loading.stop();
		adapter = new CoverFlowImageAdapter(BoxHandbookActivity.this,coverImages);
		coverFlow.setAdapter(adapter);
	}
}
}

/*
 * Searches for users by a name passed in the launching intent and lists the matches in a
 * pull-to-refresh list. onCreate strips spaces from the name, wires the row-click and pull
 * listeners, then calls loadData once with the full-screen loading view; later pulls call it
 * without that view. loadData sends one asynchronous server request, and on success swaps in a new
 * SearchUserAdapter over the returned users. Both outcomes end the pull header and stop the
 * loading view. Tapping a row opens WeiboMyWeiboActivity for that user's id.
 */
package com.ko.eandd.activity.weibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.WeiboUser;
import com.ko.eandd.invokeitems.GetWeiboUserSearchInvokeItem;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

public class WeiboSearchUserActivity extends Activity {

	private LoadingView loading;
	private PullToRefreshListView searchUserListView;
	/**
	 * The search text with its spaces removed, set once in onCreate and reused by every reload.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_search_user);
		loading = (LoadingView) findViewById(R.id.loading);
		new Navigationbar(this).setTitle(R.string.search);
		// replaceAll takes a regex, and " " matches only a literal space, so tabs and other
		// whitespace stay; "Li Lei" becomes "LiLei".
		name = getIntent().getStringExtra("name").replaceAll(" ", "");
		searchUserListView = (PullToRefreshListView) findViewById(R.id.searchUserListView);
		// A cache color hint of 0 is transparent, so the list does not paint a solid color behind
		// rows while scrolling.
		searchUserListView.getRefreshableView().setCacheColorHint(0);
		searchUserListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WeiboSearchUserActivity.this, WeiboMyWeiboActivity.class);
				// The cast relies on SearchUserAdapter.getItem returning WeiboUser entries; the id
				// travels as a string extra.
				intent.putExtra("ownerId", ((WeiboUser)parent.getItemAtPosition(position)).getId().toString());
				startActivity(intent);
			}
		});
		// Runs once when a pull is released to refresh. It stamps the current time as the
		// last-updated label and reloads without the full-screen loading view, since the list
		// header shows progress.
		searchUserListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(false);
			}
		});
		loadData(true);
	}
	
	@Override
	protected void onRestart() {
		// WeiboActivityController decides whether this activity should close when it comes back to
		// the front, and it does so before super.onRestart.
		WeiboActivityController.finishIfNeed(this);
		super.onRestart();
	}

	/**
	 * An empty name sends no request and shows a no-data toast. Otherwise isShowLoadingView picks
	 * whether the full-screen spinner runs: true for the first load and false for pulls, whose
	 * header already shows progress.
	 */
	public void loadData(boolean isShowLoadingView) {
		if (TextUtils.isEmpty(name)) {
			loading.stop();
			Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
		} else {
			if (isShowLoadingView) {
				loading.start();
			}
			KOApplication.getWeiboEngine().invokeAsync(new GetWeiboUserSearchInvokeItem(name), HttpInvokeType.SERVER_ONLY, true,
					new HttpEngineCallback() {
						@Override
						public void handleSuccess(HttpInvokeItem item, boolean isCache) {
							ArrayList<WeiboUser> users = ((GetWeiboUserSearchInvokeItem) item).getOutput();
							// Each success builds a fresh adapter, so the previous rows are
							// replaced rather than merged.
							searchUserListView.setAdapter(new SearchUserAdapter(WeiboSearchUserActivity.this, users));
							// Both callbacks end the pull header and stop the loading view,
							// whichever one started this load.
							searchUserListView.onRefreshComplete();
							loading.stop();
							if (users.isEmpty()) {
								Toast.makeText(WeiboSearchUserActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem item, boolean isCache) {
							searchUserListView.onRefreshComplete();
							loading.stop();
							Toast.makeText(WeiboSearchUserActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT)
									.show();
						}
					});
		}
	}

	/**
	 * Shows the given users in order, one row each. It keeps the list reference it is handed, and
	 * getItemId is simply the position.
	 */
	class SearchUserAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<WeiboUser> users;

		public SearchUserAdapter(Context context, ArrayList<WeiboUser> users) {
			this.inflater = LayoutInflater.from(context);
			this.users = users;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// A new row is inflated and its five views are looked up once, then stored as the
			// row's tag. A recycled row gets its holder back from the tag, so findViewById is not
			// repeated.
			if (convertView == null) {
				holder = new ItemHolder();
				// Inflating with a null parent is what the InflateParams suppression above covers.
				convertView = inflater.inflate(R.layout.list_item_weibo_friends, null);
				holder.userHeadImage = (ImageView) convertView.findViewById(R.id.avatar);
				holder.factory = (TextView) convertView.findViewById(R.id.factory);
				holder.userName = (TextView) convertView.findViewById(R.id.name);
				holder.group = (TextView) convertView.findViewById(R.id.group);
				holder.post = (TextView) convertView.findViewById(R.id.post);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.factory.setText(users.get(position).getFactory());
			holder.userName.setText(users.get(position).getUserName());
			holder.group.setText(users.get(position).getGroup());
			holder.post.setText(users.get(position).getPosition());
			// The default avatar and no awaited image first, so a recycled row shows neither the
			// previous user's avatar nor its late load.
			holder.userHeadImage.setImageResource(R.drawable.avater_default);
			holder.userHeadImage.setTag(null);
			// Only users with a non-empty icon start an image load; the others keep the default
			// avatar set just above.
			if (!TextUtils.isEmpty(users.get(position).getUserImageIcon())) {
				new LoadImage(holder.userHeadImage, users.get(position).getUserImageIcon(), null).setAvaterImageSize()
						.setConner(16).execute();
			}
			return convertView;
		}

		/**
		 * Holds a row's views between bindings; its fields are filled once, when the row is first
		 * inflated.
		 */
		class ItemHolder {
			ImageView userHeadImage;
			TextView factory, userName, group, post;
		}
	}
}

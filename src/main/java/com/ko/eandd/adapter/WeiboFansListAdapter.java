/*
 * Lists the fans of an account, binding each row's factory, name, group, position and avatar from
 * fansList by position, with a recycled-row ItemHolder. Only when isOwn is set does a row get
 * working follow and mail buttons. The follow button either unfollows or follows through the Weibo
 * engine and shows the shared LoadingView until one of the callbacks runs. The fan's mutual flag
 * and icon change only when the server output is 0. The mail button opens the letter screen with a
 * WeiboTalk for that fan, unless the cached email matches PublicUser.EMAIL, in which case a toast
 * reports insufficient permissions.
 */
package com.ko.eandd.adapter;

import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.eandd.R;
import com.ko.eandd.activity.weibo.WeiboSendLetterActivity;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.entities.Fans;
import com.ko.eandd.entities.WeiboTalk;
import com.ko.eandd.invokeitems.PostWeiboCancleIdolInvokeItem;
import com.ko.eandd.invokeitems.PostWeiboFollowInvokeItem;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.views.LoadingView;

import java.util.ArrayList;

public class WeiboFansListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Read by position in every bind and every click; the constructor stores the caller's list
	 * itself, not a copy.
	 */
	private ArrayList<Fans> fansList;

	private boolean isOwn = false;
	/**
	 * Started on each follow-button tap and stopped in both the success and the failure callback,
	 * so a finished call always hides it.
	 */
	private LoadingView loading; 

	/**
	 * Private preferences file whose "emailCache" entry decides whether the mail button may open
	 * the letter screen.
	 */
	private SharedPreferences emailCacheSP;

	/**
	 * Passed as the follower when following and placed in each WeiboTalk; unfollowing reads the
	 * account id from AccountCache instead.
	 */
	private String accountId;

	public WeiboFansListAdapter(Context context, ArrayList<Fans> fansList,
			LoadingView loading, boolean isOwn, String accountId) {
		this.inflater = LayoutInflater.from(context);
		this.fansList = fansList;
		this.context = context;
		this.loading = loading;
		this.isOwn = isOwn;

		emailCacheSP = context.getSharedPreferences("emailCacheSP",
				Context.MODE_PRIVATE);
		this.accountId = accountId;
	}

	@Override
	public int getCount() {
		return fansList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound from fansList by position, so no item is returned and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ItemHolder holder;

		// A new row is inflated and its views are looked up once; a recycled row reuses the holder
		// from its tag, and all fields below are set again either way.
		if (convertView == null) {

			holder = new ItemHolder();
			convertView = inflater
					.inflate(R.layout.list_item_weibo_friends, null);
			holder.fansImage = (ImageView) convertView.findViewById(R.id.avatar);
			holder.factory = (TextView) convertView.findViewById(R.id.factory);
			holder.fansName = (TextView) convertView.findViewById(R.id.name);
			holder.group = (TextView) convertView.findViewById(R.id.group);
			holder.post = (TextView) convertView.findViewById(R.id.post);

			holder.followImage = (ImageView) convertView
					.findViewById(R.id.follow);
			holder.letterImage = (ImageView) convertView.findViewById(R.id.mail);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		holder.factory.setText(fansList.get(position).getFactory());

		holder.fansName.setText(fansList.get(position).getName());

		holder.group.setText(fansList.get(position).getGroup());

		holder.post.setText(fansList.get(position).getPosition());

		// The default avatar goes in first, so a recycled row neither keeps the previous fan's
		// picture while loading nor shows it for a fan without an image.
		holder.fansImage.setImageResource(R.drawable.avater_default);
		if (!Guid.isNullOrEmpty(fansList.get(position).getImageId())) {
			new LoadImage(holder.fansImage, fansList.get(position).getImageId(), null)
			.setAvaterImageSize().setConner(16).execute();
		}

		// Without isOwn, the follow and mail images get no icon and no listener here and keep what
		// the layout defines.
		if (isOwn) {

			final Fans fans = fansList.get(position);

			// Mutual followers show concern2, and a tap unfollows them; all other fans show
			// concern1, and a tap follows them.
			if (fans.getIsBothFollower()) {
				fans.setIsBothFollower(true);
				holder.followImage
						.setImageResource(R.drawable.weibo_fans_concern2);
			} else {
				fans.setIsBothFollower(false);
				holder.followImage
						.setImageResource(R.drawable.weibo_fans_concern1);
			}

			// A final copy of the holder lets the asynchronous callbacks swap this row's follow
			// icon.
			final ItemHolder holderRef = holder;

			holder.followImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loading.start();
					if (fans.getIsBothFollower()) {
						// The unfollow call pairs the account id from AccountCache for the tapped
						// view's context with the fan's id, both as strings.
						PostWeiboCancleIdolInvokeItem item = new PostWeiboCancleIdolInvokeItem(
								AccountCache.getAccountId(v.getContext())
										.toString(), fansList.get(position)
										.getId().toString());

						KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY,
								true, new HttpEngineCallback() {

									@Override
									public void handleSuccess(
											HttpInvokeItem invokeItem,
											boolean isCacheItem) {

										// Output 0 counts as success; any other value leaves the
										// flag and icon unchanged, though the spinner still stops.
										if (((PostWeiboCancleIdolInvokeItem) invokeItem)
												.getOutput() == 0) {
											fans.setIsBothFollower(false);
											holderRef.followImage
													.setImageResource(R.drawable.weibo_fans_concern1);
										}
										loading.stop();
									}

									@Override
									public void handleFailure(
											HttpInvokeItem invokeItem,
											boolean isSilent) {
										// A failed call only stops the spinner, so the row still
										// shows its previous follow state.
										loading.stop();
									}
								});
					} else {

						// The follow call takes the fan's id first and this adapter's accountId
						// second.
						PostWeiboFollowInvokeItem item = new PostWeiboFollowInvokeItem(
								fansList.get(position).getId(), accountId);

						KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY,
								true, new HttpEngineCallback() {

									@Override
									public void handleSuccess(
											HttpInvokeItem invokeItem,
											boolean isCacheItem) {

										if (((PostWeiboFollowInvokeItem) invokeItem)
												.getOutput() == 0) {
											fans.setIsBothFollower(true);
											holderRef.followImage
													.setImageResource(R.drawable.weibo_fans_concern2);
										}
										loading.stop();
									}

									@Override
									public void handleFailure(
											HttpInvokeItem invokeItem,
											boolean isSilent) {

										loading.stop();
									}
								});
					}
				}
			});

			// The mail icon is set only in own mode, together with its listener.
			holder.letterImage.setImageResource(R.drawable.btn_navigationbar_mail);

			holder.letterImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// equals is called on the constant, so when no "emailCache" entry exists the
					// null default does not throw and sending is allowed.
					if (PublicUser.EMAIL.equals(emailCacheSP.getString(
							"emailCache", null))) {
						Toast.makeText(context,
								R.string.insufficient_permissions,
								Toast.LENGTH_SHORT).show();

					} else {
						Intent intent = new Intent(context,
								WeiboSendLetterActivity.class);
						// The talk carries the account id both as a parsed GUID and as a string,
						// plus the fan's id, name and image id as a string; its other fields are
						// null.
						WeiboTalk talk = new WeiboTalk(null, null, null,
								Guid.parse(accountId), null, null, fansList
										.get(position).getId(), fansList.get(
										position).getName(), fansList.get(
										position).getImageId().toString(),
								accountId);

						intent.putExtra("WeiboTalk", talk);

						context.startActivity(intent);
					}
				}
			});

		}

		return convertView;
	}

	class ItemHolder {
		ImageView fansImage;
		TextView factory;
		TextView fansName;
		TextView group;
		TextView post;
		ImageView followImage;
		ImageView letterImage;
	}

}

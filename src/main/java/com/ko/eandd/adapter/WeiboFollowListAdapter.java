/*
 * Lists the accounts that an account follows, using the same row layout and recycled-row
 * ItemHolder as the fans list. When isOwn is set, each row gets a follow icon that shows whether
 * the follow is mutual, plus a mail button. Tapping the follow icon always sends an unfollow
 * through the Weibo engine, and when the server returns 0 the idol is dropped through removeIdol,
 * which refreshes the list. The mail button opens the letter screen with a WeiboTalk for the idol,
 * unless the cached email equals PublicUser.EMAIL.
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
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.entities.Idol;
import com.ko.eandd.entities.WeiboTalk;
import com.ko.eandd.invokeitems.PostWeiboCancleIdolInvokeItem;
import com.ko.eandd.task.LoadImage;

import java.util.ArrayList;

public class WeiboFollowListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Idol> idolsList;
	/**
	 * Set from the constructor's isShowRight argument, and the only switch for whether rows get
	 * the follow and mail buttons.
	 */
	private boolean isOwn;
	private boolean isShowInfo;

	/**
	 * Sent as the follower in the unfollow call and placed in each WeiboTalk, both as a GUID and
	 * as a string.
	 */
	private String accountId;

	/**
	 * Private preferences whose "emailCache" entry decides whether the mail button may open the
	 * letter screen.
	 */
	private SharedPreferences emailCacheSP;

	public WeiboFollowListAdapter(Context context, ArrayList<Idol> idolsList,
			boolean isShowRight, boolean isShowInfo, String accountId) {
		this.inflater = LayoutInflater.from(context);
		this.idolsList = idolsList;
		this.context = context;
		this.isOwn = isShowRight;
		this.isShowInfo = isShowInfo;

		this.accountId = accountId;

		emailCacheSP = context.getSharedPreferences("emailCacheSP",
				Context.MODE_PRIVATE);

	}

	/**
	 * Removes the idol itself, wherever it now is; an idol no longer listed leaves the list as it
	 * is. notifyDataSetChanged rebinds the rows, so their listeners capture the new positions.
	 */
	public void removeIdol(Idol idol) {
		idolsList.remove(idol);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return idolsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound from idolsList by position, so no item is returned and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ItemHolder holder;
		// A new row is inflated with its views looked up once; a recycled row reuses its tagged
		// holder, and every field below is set again on both paths.
		if (convertView == null) {

			holder = new ItemHolder();
			convertView = inflater
					.inflate(R.layout.list_item_weibo_friends, null);
			holder.idolImage = (ImageView) convertView.findViewById(R.id.avatar);
			holder.factory = (TextView) convertView.findViewById(R.id.factory);
			holder.idolName = (TextView) convertView.findViewById(R.id.name);
			holder.group = (TextView) convertView.findViewById(R.id.group);
			holder.post = (TextView) convertView.findViewById(R.id.post);

			holder.followImage = (ImageView) convertView
					.findViewById(R.id.follow);
			holder.mailImage = (ImageView) convertView.findViewById(R.id.mail);

			convertView.setTag(holder);

		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		holder.factory.setText(idolsList.get(position).getFactory());

		holder.group.setText(idolsList.get(position).getGroup());

		holder.post.setText(idolsList.get(position).getPosition());

		// The default avatar is set before any load, so a recycled row does not keep the previous
		// idol's picture.
		holder.idolImage.setImageResource(R.drawable.avater_default);

		holder.idolName.setText(idolsList.get(position).getName());

		// The portrait is loaded only when its GUID is neither null nor empty.
		if (!Guid.isNullOrEmpty(idolsList.get(position).getPortrait())) {
			new LoadImage(holder.idolImage, idolsList.get(position)
					.getPortrait(), null).setAvaterImageSize()
					.setConner(16).execute();
		}

		// Without isOwn, the follow and mail images get no icon and no listener and keep what the
		// layout defines.
		if (isOwn) {

			// A mutual follow shows concern2 and a one-way follow shows concern3; a tap unfollows
			// in either case.
			if (idolsList.get(position).getIsBothFollower()) {
				holder.followImage
						.setImageResource(R.drawable.weibo_fans_concern2);
			} else {
				holder.followImage
						.setImageResource(R.drawable.weibo_fans_concern3);
			}

			holder.mailImage.setImageResource(R.drawable.btn_navigationbar_mail);

			holder.mailImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// equals is called on the constant, so a missing "emailCache" entry lets the
					// letter screen open rather than throwing.
					if (PublicUser.EMAIL.equals(emailCacheSP.getString(
							"emailCache", null))) {

						Toast.makeText(context,
								R.string.insufficient_permissions,
								Toast.LENGTH_SHORT).show();

					} else {
						Intent intent = new Intent(context,
								WeiboSendLetterActivity.class);
						// The talk holds the account id as a GUID and as a string, plus the idol's
						// id, name and portrait string; its other fields are null.
						WeiboTalk talk = new WeiboTalk(null, null, null,
								Guid.parse(accountId), null, null, idolsList
										.get(position).getId(), idolsList
										.get(position).getName(), idolsList
										.get(position).getPortrait()
										.toString(), accountId);
						intent.putExtra("WeiboTalk", talk);
						context.startActivity(intent);
					}

				}
			});

			// Every tap sends an unfollow; unlike the fans list, there is no follow branch here.
			holder.followImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped idol is kept, as its row can move before the answer comes.
					final Idol idol = idolsList.get(position);
					PostWeiboCancleIdolInvokeItem item = new PostWeiboCancleIdolInvokeItem(
							accountId, idol.getId()
									.toString());

					// server only: an earlier unfollow's cached answer is no answer to this one
					KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, true,
							new HttpEngineCallback() {

								@Override
								public void handleSuccess(
										HttpInvokeItem invokeItem,
										boolean isCacheItem) {

									// Only output 0 removes the idol; any other output, like a
									// failure, leaves the row in place with no message, as this
									// adapter uses no loading view.
									if (((PostWeiboCancleIdolInvokeItem) invokeItem)
											.getOutput() == 0) {
										removeIdol(idol);
									}
								}

								@Override
								public void handleFailure(
										HttpInvokeItem invokeItem,
										boolean isSilent) {
								}
							});
				}
			});
		}

		return convertView;
	}

	class ItemHolder {
		ImageView idolImage;
		TextView factory;
		TextView idolName;
		TextView group;
		TextView post;
		ImageView followImage;
		ImageView mailImage;
	}
}

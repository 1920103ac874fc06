/*
 * Supplies ListView rows for a list of comments, each showing the commenter's full name, the
 * comment text, a date formatted by WeiboTimeFormat and an avatar. setData replaces the backing
 * list and addData appends to it, and both call notifyDataSetChanged to redraw the list. getView
 * inflates a row only when no recycled view is given, and caches its child views in an ItemHolder
 * stored as the view's tag so the lookups run once per inflated row.
 */
package com.ko.eandd.adapter;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import brand.standard.entities.CommentEntity;

import com.ko.eandd.R;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.WeiboTimeFormat;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesCommentListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list, so getCount is 0 until setData is called; after setData this field
	 * holds the caller's list object itself, so a later addData appends into that same object.
	 */
	private List<CommentEntity> blogs;
	private Context context;

	public ActivitiesCommentListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		blogs = new ArrayList<CommentEntity>();
	}

	public void setData(List<CommentEntity> blogs) {
		this.blogs = blogs;
		notifyDataSetChanged();
	}

	public void addData(List<CommentEntity> addBlogs) {
		blogs.addAll(addBlogs);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return blogs.size();
	}

	@Override
	public Object getItem(int position) {
		return blogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow a comment when the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// The comment is read before the view is bound, so an out-of-range position throws here
		// before anything is inflated.
		final CommentEntity blog = blogs.get(position);
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(
					R.layout.list_item_activities_comment, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.user_eventComment_image_view);
			holder.commentUserName = (TextView) convertView
					.findViewById(R.id.user_name_Comment);
			holder.eventCommentText = (TextView) convertView
					.findViewById(R.id.event_item_Comment);
			holder.noLikeEvent = (ImageView) convertView
					.findViewById(R.id.event_Comment_no_like);
			holder.liekEvent = (ImageView) convertView
					.findViewById(R.id.event_Comment_Like);
			holder.commentDate = (TextView) convertView
					.findViewById(R.id.date_Comment);
			convertView.setTag(holder);
		} else {
			// A recycled row still shows the last comment bound to it; every text field is set
			// again below, so none of that content remains.
			holder = (ItemHolder) convertView.getTag();
		}

		// blog.owner must be non-null, because both the name and the avatar branch read it.
		holder.commentUserName.setText(blog.owner.fullName);
		holder.eventCommentText.setText(blog.text);

		// createdDate is turned into a string by DateTimeUtility first, and that string is passed
		// to WeiboTimeFormat together with the context.
		holder.commentDate.setText(WeiboTimeFormat.weiboTimeFormat(
				DateTimeUtility.getDateTimeString(blog.createdDate), context));
		// The avatar is fetched only when a portrait id is present. Otherwise the icon view shows
		// the default, not the image a recycled row last showed.
		if (!Guid.isNullOrEmpty(blog.owner.portrait)) {
			AsyncUtils.async(
					new LoadImage(holder.userIcon, blog.owner.portrait
							.toString(), null).setAvaterImageSize().setConner(16));
		} else {
			holder.userIcon.setImageResource(R.drawable.avater_default);
		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so that getView does not repeat findViewById on
	 * each bind.
	 */
	class ItemHolder {
		ImageView userIcon;
		TextView commentUserName;
		TextView commentDate;
		TextView eventCommentText;
		ImageView noLikeEvent;
		ImageView liekEvent;
	}
}

/*
 * Lists either the comments or the reposts of one Weibo, picked once by the isComment flag given
 * to the constructor, so the row count, row data and row buttons all come from that one list.
 * getView inflates a row only when no recycled view is offered, keeps its child views in an
 * ItemHolder stored as the view's tag, and then rebinds every field and listener for the given
 * position. Comment and repost text goes through WeiboFace.replaceFace and Html.fromHtml, with an
 * ImageGetter that turns numeric image sources into drawables. Tapping an avatar opens that user's
 * Weibo page, and in comment mode a further button opens the send screen to forward the comment.
 */
package com.ko.eandd.adapter;

import android.common.Guid;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.activity.weibo.WeiboMyWeiboActivity;
import com.ko.eandd.activity.weibo.WeiboSendWeiboActivity;
import com.ko.eandd.entities.Weibo;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.WeiboFace;
import com.ko.eandd.utilities.WeiboTimeFormat;

public class WeiboDetailsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Weibo blog;

	/**
	 * Fixed at construction: true binds rows from blog.getComments(), false from
	 * blog.getPosteds().
	 */
	private boolean isComment = true;

	private Context context;

	public WeiboDetailsListAdapter(Context context, Weibo blog,
			boolean isComment) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.blog = blog;
		this.isComment = isComment;

	}

	@Override
	public int getCount() { 

		// The count is the size of whichever list isComment picked, so every position getView
		// receives indexes that same list.
		return isComment ? blog.getComments().size() : blog.getPosteds().size();

	}

	@Override
	public Object getItem(int position) {

		// Rows are bound straight from blog by position in getView, so no item object is returned
		// here and every row reports id 0.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		blog.getComments();

		ItemHolder holder;

		// A new row is inflated and its views are looked up once; a recycled row reuses the holder
		// in its tag. On both paths every field below must be set again.
		if (convertView == null) {

			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.list_item_weibo_details,
					null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.user_imageView);

			holder.timeText = (TextView) convertView
					.findViewById(R.id.user_time);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.text = (TextView) convertView.findViewById(R.id.user_text);

			holder.forwardCommentView = convertView
					.findViewById(R.id.forward_comment);

			holder.forwardCommentImageView = convertView
					.findViewById(R.id.weibo_comment_forword_image);
			convertView.setTag(holder);

		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// Face images in the HTML text carry a drawable resource id as their source
		ImageGetter imgGetter = new ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable d;
				// A source that is not an integer, or names no known resource, yields null instead
				// of an exception, so one bad source does not stop the rest of the text from being
				// built.
				try {
					int id = Integer.parseInt(source);
					d = context.getResources().getDrawable(id);
				} catch (NumberFormatException e) {
					return null;
				} catch (Resources.NotFoundException e) {
					return null;
				}
				if (d == null) {
					return null;
				}
				// Bounds are set to the intrinsic size because a drawable without bounds has zero
				// size and would not be drawn.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};

		// The default avatar and no awaited image first, so a recycled row shows neither the previous
		// user's avatar nor its late load.
		holder.userIcon.setImageResource(R.drawable.avater_default);
		holder.userIcon.setTag(null);
		if (isComment) {
			// Only comment rows show the forward button, and this adapter's mode never changes
			// after construction.
			holder.forwardCommentImageView.setVisibility(View.VISIBLE);

			// The avatar is fetched only when the comment image parses to a non-empty GUID;
			// otherwise the default avatar set above stays.
			if (!Guid.isNullOrEmpty(Guid.parse(blog.getComments().get(position)
					.getCommentImage()))) {
				new LoadImage(holder.userIcon, blog.getComments().get(position)
						.getCommentImage(), null).setAvaterImageSize()
						.setConner(16).execute();
			}

			// Listeners are replaced on every bind, so a recycled row opens the user at its
			// current position, not the one it was first built for.
			holder.userIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							WeiboMyWeiboActivity.class);

					intent.putExtra("ownerId",
							blog.getComments().get(position).getOwnerId());

					context.startActivity(intent);
				}
			});

			// The send screen gets the comment author as the target user, the Weibo's author and
			// id as the original and parent, and the type "forwardcomment".
			holder.forwardCommentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					Intent intent = new Intent(context,
							WeiboSendWeiboActivity.class);
					intent.putExtra("userId", blog.getComments().get(position)
							.getOwnerId());
					intent.putExtra("userName",
							blog.getComments().get(position).getCommentName());
					intent.putExtra("orginaluserId", blog.getOwnerId());
					intent.putExtra("orginaluserName", blog.getName());
					intent.putExtra("parentId", blog.getId());
					intent.putExtra("type", "forwardcomment");
					intent.putExtra("commentOwnerId", blog.getComments()
							.get(position).getOwnerId());

					// The text is prefilled as the fixed prefix, then the comment text, then "//@"
					// with the Weibo author's name run directly into the Weibo text: comment "ok",
					// author "abc" and text "xyz" give the prefix followed by "ok//@abcxyz".
					intent.putExtra("text",
							"评论的内容："
									+ blog.getComments().get(position)
											.getCommentText() + "//@"
									+ blog.getName() + blog.getText());

					context.startActivity(intent);
				}
			});

			holder.nameText.setText(blog.getComments().get(position)
					.getCommentName());

			// The output of replaceFace is parsed as HTML, so any image tags it contains are
			// resolved through imgGetter.
			holder.text.setText(Html.fromHtml(
					WeiboFace.replaceFace(blog.getComments().get(position)
							.getCommentText()), imgGetter, null));
			holder.timeText.setText(WeiboTimeFormat.weiboTimeFormat(blog
					.getComments().get(position).getCommentTime(), context));

		} else {
			// GONE rather than INVISIBLE, so repost rows leave no space for a forward button; no
			// click listener is set on that button in this mode.
			holder.forwardCommentImageView.setVisibility(View.GONE);
			if (!Guid.isNullOrEmpty(Guid.parse(blog.getPosteds().get(position)
					.getPostedImage()))) {
				new LoadImage(holder.userIcon, blog.getPosteds().get(position)
						.getPostedImage(), null).setAvaterImageSize()
						.setConner(16).execute();
			}

			holder.userIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							WeiboMyWeiboActivity.class);
					intent.putExtra("ownerId",
							blog.getPosteds().get(position).getOwnerId());

					context.startActivity(intent);
				}
			});
			holder.nameText.setText(blog.getPosteds().get(position)
					.getPostedName());

			holder.text.setText(Html.fromHtml(
					WeiboFace.replaceFace(blog.getPosteds().get(position)
							.getPostedText()), imgGetter, null));
			holder.timeText.setText(WeiboTimeFormat.weiboTimeFormat(blog
					.getPosteds().get(position).getPostedTime(), context));

		}

		return convertView;
	}

	/**
	 * Child views of one row, looked up once at inflation and kept in the row's tag for reuse.
	 */
	class ItemHolder {
		ImageView userIcon;
		TextView nameText;
		TextView timeText;
		TextView text;

		View forwardCommentView;

		View forwardCommentImageView;

	}

}

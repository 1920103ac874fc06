/*
 * Builds ListView rows for the comments on one product, each showing its text, an avatar, an
 * optional first image, a child-comment count, a like count and whether this account liked it. The
 * caller supplies two maps keyed by comment id through setMap and setAccountMap, one with like
 * counts and one with this account's like state, and each setter refreshes the list. Tapping the
 * comment button opens SendChildCommentsActivity with this comment's id and the product id.
 * Tapping like, when AccountCache has no like recorded for the comment, sends a create-favorite
 * request; on code 0 it marks the button, records the like and then fetches the new count from the
 * server into the row. Images come from the image service's cache when present, and otherwise load
 * asynchronously through LoadImage.
 */
package com.ko.eandd.adapter;

import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.common.ImageUtility;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import brand.standard.entities.CommentEntity;
import brand.standard.invokeitems.account.CreateAccountCommentFavoriteInvokeItem;

import com.ko.eandd.ImageViewActivity;
import com.ko.eandd.R;
import com.ko.eandd.activity.activities.SendChildCommentsActivity;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.invokeitems.GetCommentFavoritesCountsInvokeItem;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.DensityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActivitiesListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CommentEntity> blogs;
	private Context context;
	/**
	 * Like count per comment id; it stays null until setMap is called, and while it is null
	 * getView leaves the count text unchanged.
	 */
	private Map<Guid, Integer> map;
	/**
	 * Per comment id, a nonzero value means this account has liked the comment and 0 means it has
	 * not.
	 */
	private Map<Guid, Integer> accountMap;
	private boolean flag = false;
	private Html.ImageGetter imgGetter;
	private Guid productId;

	public ActivitiesListAdapter(Context context, Guid productId) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.productId = productId;
		blogs = new ArrayList<CommentEntity>();
		imgGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				// The source must be the decimal text of a drawable resource id, because any other
				// text makes parseInt throw NumberFormatException.
				int id = Integer.parseInt(source);
				Drawable d = context.getResources().getDrawable(id);
				// The bounds are set to the drawable's intrinsic size so that it has a size when
				// it is drawn inside text.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};
	}

	public void setData(ArrayList<CommentEntity> blogs) {
		this.blogs = blogs;
		notifyDataSetChanged();
	}

	public void setMap(Map<Guid, Integer> map) {
		this.map = map;
		notifyDataSetChanged();
	}

	public void setAccountMap(Map<Guid, Integer> map) {
		this.accountMap = map;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<CommentEntity> addBlogs) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		final CommentEntity blog = blogs.get(position);
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.list_item_activities, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.user_event_image_view);
			holder.shareImage = (ImageView) convertView.findViewById(R.id.eventImage);
			holder.eventText = (TextView) convertView
					.findViewById(R.id.event_reportContent);
			holder.nolikeEvent = convertView.findViewById(R.id.event_no_like);
			holder.eventComment = convertView.findViewById(R.id.event_Comment);
			holder.nolikeEventNum = (TextView) convertView
					.findViewById(R.id.event_like_num);
			holder.eventCommentNum = (TextView) convertView
					.findViewById(R.id.event_Comment_num);
			holder.image_backgroud = convertView.findViewById(R.id.image_backgroud);
			holder.commentNum = (TextView) convertView.findViewById(R.id.event_Comment_num);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// The default avatar and photo are set on each bind, so a recycled row does not keep the
		// previous comment's pictures while new loads are pending.
		holder.userIcon.setImageResource(R.drawable.avater_default);
		holder.shareImage.setImageResource(R.drawable.photos);

		holder.eventText.setText(blog.text);
		// A new listener is set on each bind so that it captures this row's comment instead of the
		// one the recycled view last showed.
		holder.eventComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SendChildCommentsActivity.class);
				intent.putExtra("parentCommentId", blog.id);
				intent.putExtra("productId", productId);
				context.startActivity(intent);
			}
		});
		holder.nolikeEvent.setOnClickListener(new View.OnClickListener() {
			// These field initializers run each time the listener is created, once per getView
			// call, so accountId is the value at bind time, not at click time.
			Guid commentFamilyId = Guid.parse("9165e0d5-ced6-49ad-8c70-65256aff357es");
			Guid commentFavoriteFamilyId = Guid.parse("D87A62AA-9DE3-46AD-8728-A6CB9BBF8423");
			Guid accountId = AccountCache.getAccountId(context);

			@Override
			public void onClick(View v) {
				// AccountCache keeps a per-comment record of a like, so a comment already liked
				// gets a toast instead of a second request.
				if (!AccountCache.isEventLikeShowedGuid(context, blog.id.toString())) {
					final CreateAccountCommentFavoriteInvokeItem item = new CreateAccountCommentFavoriteInvokeItem(
							accountId, commentFavoriteFamilyId, commentFamilyId, blog.id.toString());
					KOApplication.getBrandEngine().invokeAsync(item, HttpInvokeType.CACHE_AND_SERVER, true, new HttpEngineCallback() {
						@Override
						public void handleSuccess(HttpInvokeItem item, boolean isCache) {
							HttpInvokeItem.HttpInvokeItemStandardOutput outPut = ((CreateAccountCommentFavoriteInvokeItem) item)
									.getOutput();
							// Only code 0 counts as success; any other code leaves the button
							// unselected and AccountCache unchanged.
							if (outPut.code == 0) {
								holder.nolikeEvent.setSelected(true);
								AccountCache.setEventaLikeShowedGuid(context, blog.id.toString());
								Set<Guid> commentIds = new HashSet<Guid>();
								commentIds.add(blog.id);
								final GetCommentFavoritesCountsInvokeItem favoritesCountItem = new GetCommentFavoritesCountsInvokeItem(
										commentFamilyId, commentFavoriteFamilyId, blog.id, commentIds);
								// The count is fetched with SERVER_ONLY so that the number shown
								// includes the like that was just added.
								KOApplication.getBrandEngine().invokeAsync(favoritesCountItem, HttpInvokeType.SERVER_ONLY, true,
										new HttpEngineCallback() {

											@Override
											public void handleFailure(
													HttpInvokeItem invokeItem,
													boolean isCache) {
											}

											@Override
											public void handleSuccess(
													HttpInvokeItem invokeItem,
													boolean isCache) {
												Map<Guid, Integer> map = favoritesCountItem
														.getOutput();
												// The count text changes only when the response map
												// has an entry for this comment; otherwise the old
												// number stays.
												if (map != null) {
													if (map.get(blog.id) != null) {
														int num = map.get(blog.id);
														holder.nolikeEventNum.setText(new StringBuilder(
																String.valueOf(num))
																.toString());
													}
												}
											}
										});
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem item,
								boolean isCache) {
						}

					});
				} else {
					Toast.makeText(context, R.string.like_event, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// With no portrait id the default avatar set above stays. A cache hit is rounded with
		// radius 16 and shown at once, and a miss starts LoadImage with the avatar size and the
		// same radius.
		if (!Guid.isNullOrEmpty(blog.owner.portrait)) {
			Bitmap bitmap = KOApplication.imageService.getBitmapFromCache(
					blog.owner.portrait, 3, 100, 100, "jpg");
			if (bitmap == null) {
				Log.d("---->>", "not found from cache.");
				holder.userIcon.setImageResource(R.drawable.avater_default);
				AsyncUtils.async(
						new LoadImage(holder.userIcon, blog.owner.portrait.toString(), null).setAvaterImageSize().setConner(16));
			} else {
				bitmap = ImageUtility.getRoundedCornerBitmap(bitmap, 16);
				holder.userIcon.setImageBitmap(bitmap);
			}
		}

		// When the map has a count for this comment, it is shown as decimal text, for example 5 as
		// "5"; with no entry the text view is not touched.
		if (map != null) {
			if (map.get(blog.id) != null) {
				int num = map.get(blog.id);
				if (num == 0) {
					holder.nolikeEventNum.setText(new StringBuilder(
							String.valueOf(num)).toString());
				} else {
					holder.nolikeEventNum.setText(new StringBuilder(
							String.valueOf(num)).toString());
				}
				
			}
		}
		// A value of 0 clears the selection; a nonzero value selects the button and records the
		// like in AccountCache, so a later tap shows the toast instead of sending a request. With
		// no entry the selection is left as it was.
		if (accountMap != null) {
			if (accountMap.get(blog.id) != null) {
				int num = accountMap.get(blog.id);
				if (num == 0) {
					holder.nolikeEvent.setSelected(false);
				} else {
					holder.nolikeEvent.setSelected(true);
					AccountCache.setEventaLikeShowedGuid(context, blog.id.toString());
				}
				
			}
		}
		holder.commentNum.setText(new StringBuilder(String.valueOf(blog.childCount)).toString());
		// imageList must be non-null; only its first id is used for the thumbnail, and the click
		// opens the whole list.
		if(blog.imageList.size()!=0){
			holder.shareImage.setVisibility(View.VISIBLE);
			holder.image_backgroud.setVisibility(View.VISIBLE);
			
			// The cache key is the first image id parsed as a Guid, with a square size of 100dp in
			// pixels. At density 2.0 that is 200 by 200 pixels, with a corner radius of 200 / 6 =
			// 33 after integer division.
			Bitmap bitmap = KOApplication.imageService.getBitmapFromCache(Guid.parse(blog.imageList.get(0)), 3, DensityUtils.dp2Px(context, 100), DensityUtils.dp2Px(context, 100), "jpg");
			if (bitmap == null) {
				Log.d("---->>", "not found from cache.");
				holder.shareImage.setImageResource(R.drawable.photos);
				AsyncUtils.async(new LoadImage(holder.shareImage, blog.imageList.get(0), null).setImageSize(3, DensityUtils.dp2Px(context, 100), DensityUtils.dp2Px(context, 100)).setConner(DensityUtils.dp2Px(context, 100) / 6));
			} else {
				bitmap = ImageUtility.getRoundedCornerBitmap(bitmap, DensityUtils.dp2Px(context, 100) / 6);
				holder.shareImage.setImageBitmap(bitmap);
			}
			holder.shareImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageViewActivity.class);
					intent.putExtra("obj", "comment");
					// The cast requires imageList to be an ArrayList at runtime; any other List
					// type throws ClassCastException here.
					intent.putStringArrayListExtra("imageList", (ArrayList<String>) blog.imageList);
					context.startActivity(intent);
				}
			});
		}else{
			// With no images, the thumbnail and its background are both removed from the layout,
			// so the row closes up.
			holder.shareImage.setVisibility(View.GONE);
			holder.image_backgroud.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ItemHolder {
		ImageView userIcon;
		ImageView shareImage;
		TextView eventText;
		View nolikeEvent;
		View eventComment;
		TextView nolikeEventNum;
		TextView eventCommentNum;
		View image_backgroud;
		TextView commentNum;
	}
}

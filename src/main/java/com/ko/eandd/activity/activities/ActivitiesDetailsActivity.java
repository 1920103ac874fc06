/*
 * Shows the details of one comment: its author, images, text, date, like count and like state, and
 * a list of its replies. onCreate reads the comment and product ids from the launching Intent,
 * fixes the family ids and account id, builds the menu and then calls loadData. loadData sends one
 * request for the comment. Its success callback binds the author fields and the images, wires the
 * like button and starts four more requests: author account, like count, liked state and replies.
 * Those nested callbacks write into view fields assigned earlier in the same callback, so the
 * order of steps inside it matters.
 */
package com.ko.eandd.activity.activities;

import android.app.Activity;
import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import brand.standard.entities.CommentEntity;
import brand.standard.invokeitems.account.CreateAccountCommentFavoriteInvokeItem;
import brand.standard.invokeitems.comment.GetProductCommentDescendantsInvokeItem;

import com.ko.eandd.ImageViewActivity;
import com.ko.eandd.R;
import com.ko.eandd.adapter.ActivitiesCommentListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.GetDataType;
import com.ko.eandd.entities.WeiboUser;
import com.ko.eandd.invokeitems.GetAccountInvokeItem;
import com.ko.eandd.invokeitems.GetCommentFavoriteCountsInvokeItem;
import com.ko.eandd.invokeitems.GetEventCommentInvokeItem;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.DensityUtils;
import com.ko.eandd.views.EventMainMenuView;
import com.ko.eandd.views.EventNavigationbar;
import com.ko.eandd.views.LoadingView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActivitiesDetailsActivity extends Activity {

	private LoadingView loading;

	private ImageView userImageView;
	private TextView userName;
	private TextView userAddress;
	private ImageView eventImageView;

	private TextView commentText;
	private TextView dateTime;

	private ImageView likeImageView;

	private TextView likeNum;

	private ListView eventList;
	private ActivitiesCommentListAdapter adapter;

	private Guid commentId;
	/**
	 * Set holding only commentId; the favorite count requests take a set of ids and return a map
	 * keyed by those ids, which is then read back with commentId.
	 */
	private Set<Guid> commentIds;
	private Guid productId;
	private Guid commentFamilyId;
	private Guid accountId;
	private Guid productFamilyId;
	private Guid commentFavoriteFamilyId;

	// 默认按照创建时间倒序排序
	private String sort = "CreatedDateDescending";

	private boolean isComment = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_details);

		Intent intent = getIntent();
		// getSerializableExtra returns null when the "blog" extra is absent, so commentId and the
		// single element of commentIds would both be null.
		commentId = (Guid) (intent.getSerializableExtra("blog"));// 评论id
		commentIds = new HashSet<Guid>();
		commentIds.add(commentId);
		productId = (Guid) intent.getSerializableExtra("productId");

		// These family ids are passed to every request below to identify the comment, product and
		// favorite groups on the server side.
		commentFamilyId = Guid.parse("9165e0d5-ced6-49ad-8c70-65256aff357es");
		productFamilyId = Guid.parse("1783df88-0897-4ade-9ae6-fa5c57274d65");
		commentFavoriteFamilyId = Guid
				.parse("D87A62AA-9DE3-46AD-8728-A6CB9BBF8423");

		// The cached account id is sent both when creating a favorite and when querying counts, so
		// the counts can reflect this account.
		accountId = AccountCache.getAccountId(this);

		initMainMenu();

		initNavigationbar(initMainMenu());
		// loading must be assigned before loadData runs, because loadData calls loading.start()
		// first.
		loading = (LoadingView) findViewById(R.id.loading);

		loadData(GetDataType.FIRST_GET);
	}

	/**
	 * 获取数据
	 */
	public void loadData(GetDataType getDataType) {
		loading.start();
		// 加载评论数据
		final GetEventCommentInvokeItem item = new GetEventCommentInvokeItem(
				commentFamilyId, commentId);
		// The callback receives an isCache flag that tells cached results apart from server
		// results; the failure branch below uses it.
		KOApplication.getBrandEngine().invokeAsync(item, HttpInvokeType.CACHE_AND_SERVER, true,
				new HttpEngineCallback() {

					@Override
					public void handleSuccess(final HttpInvokeItem item,
							boolean isCache) {
					
						final CommentEntity activitiesOnce = ((GetEventCommentInvokeItem) item)
								.getOutput();
						// Every view is looked up inside the success callback, so each delivery of
						// the comment rebinds the same views with fresh data.
						userImageView = (ImageView) findViewById(R.id.user_image);
						// 头像
						if (!Guid.isNullOrEmpty(activitiesOnce.owner.portrait)) {
							userImageView.setImageResource(R.drawable.ic_images);
							AsyncUtils.async(new LoadImage(
									userImageView, activitiesOnce.owner.portrait, null)
									.setImageSize(
											3,
											DensityUtils.dp2Px(
													ActivitiesDetailsActivity.this, 100.0F),
											DensityUtils.dp2Px(
													ActivitiesDetailsActivity.this, 100.0F))
									.setConner(
											DensityUtils.dp2Px(
													ActivitiesDetailsActivity.this,
													100.0F) / 6));
						}

						// 用户昵称
						userName = (TextView) findViewById(R.id.user_name);
						userName.setText(activitiesOnce.owner.fullName);

						userAddress = (TextView) findViewById(R.id.user_address);
						// 用户地址
						if (!Guid.isNullOrEmpty(activitiesOnce.owner.id)) {
							final GetAccountInvokeItem items = new GetAccountInvokeItem(
									activitiesOnce.owner.id);
							KOApplication.getBrandEngine().invokeAsync(
									items,
									HttpInvokeType.CACHE_AND_SERVER,
									true, new HttpEngineCallback() {

										@Override
										public void handleSuccess(
												final HttpInvokeItem item,
												boolean isCache) {
											WeiboUser weiboUser = ((GetAccountInvokeItem) item)
													.getOutput();
											userAddress.setText(weiboUser.getFactory());
										}

										@Override
										public void handleFailure(
												HttpInvokeItem failedItem,
												boolean isCache) {

										}
									});
						}
						
						// 评论图片
						eventImageView = (ImageView) findViewById(R.id.event_images);
						eventImageView.setImageResource(R.drawable.image_bottom);
						if (activitiesOnce.imageList.size() != 0) {
							eventImageView.setVisibility(View.VISIBLE);
							// Each image id string is parsed and loaded into the same single
							// ImageView, so the view ends up showing whichever load finishes last.
							for (int i = 0; i < activitiesOnce.imageList.size(); i++) {
								Guid guid = Guid
										.parse(activitiesOnce.imageList.get(i));
								AsyncUtils.async(new LoadImage(eventImageView, guid,
										null).setImageSize(3,
												DensityUtils.dp2Px(ActivitiesDetailsActivity.this, 100.0F),
												DensityUtils.dp2Px(ActivitiesDetailsActivity.this, 100.0F))
										.setConner(DensityUtils.dp2Px(ActivitiesDetailsActivity.this, 100.0F) / 6));
							}

							// 图片的点击事件
							eventImageView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(ActivitiesDetailsActivity.this, 
													ImageViewActivity.class);
											intent.putExtra("obj", "comment");
											// The cast requires imageList to be an ArrayList at
											// runtime; any other List type would throw
											// ClassCastException when the image is tapped.
											intent.putStringArrayListExtra("imageList",
													(ArrayList<String>) activitiesOnce.imageList);
											startActivity(intent);
										}
									});
						}else{
							// When there are no images, the view is removed from the layout and
							// gets no click handler.
							eventImageView.setVisibility(View.GONE);
						}
					

						// 评论内容
						commentText = (TextView) findViewById(R.id.event_text);
						commentText.setText(activitiesOnce.text);
						
						//评论时间
						dateTime = (TextView) findViewById(R.id.event_date);
						dateTime.setText(DateTimeUtility
								.getDateTimeString(activitiesOnce.createdDate));

						// 点赞
						likeImageView = (ImageView) findViewById(R.id.event_like);
						likeImageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Creates a favorite record linking this account to the comment.
								// The like count text is not changed here; it shows only what the
								// count request returned.
								CreateAccountCommentFavoriteInvokeItem item = new CreateAccountCommentFavoriteInvokeItem(
										accountId, commentFavoriteFamilyId,
										commentFamilyId, commentId.toString());

								KOApplication.getBrandEngine().invokeAsync(
										item,
										HttpInvokeType.CACHE_AND_SERVER,
										true, new HttpEngineCallback() {

											@Override
											public void handleSuccess(
													final HttpInvokeItem item,
													boolean isCache) {
												HttpInvokeItem.HttpInvokeItemStandardOutput httpCode = ((CreateAccountCommentFavoriteInvokeItem) item)
														.getOutput();
												// Only code 0 counts as success; any other code
												// leaves the button's selected state as it was.
												if (httpCode.code == 0) {
													likeImageView.setSelected(true);
												}

											}

											@Override
											public void handleFailure(
													HttpInvokeItem item,
													boolean isCache) {

											}
										});
							}
						});

						// 点赞文本数目
						likeNum = (TextView) findViewById(R.id.event_num_like);
						// 点赞数量
						final GetCommentFavoriteCountsInvokeItem likeCount = new GetCommentFavoriteCountsInvokeItem(
								commentFamilyId, commentFavoriteFamilyId,
								commentIds, accountId);
						// SERVER_ONLY bypasses the cache so the count is current. A null map or a
						// missing key leaves the text as it is. For example, a value of 3 is shown
						// as "3" through number + "".
						KOApplication.getBrandEngine().invokeAsync(likeCount,
								HttpInvokeType.SERVER_ONLY, true,
								new HttpEngineCallback() {

									@Override
									public void handleSuccess(
											final HttpInvokeItem item, boolean isCache) {
										Map<Guid, Integer> map = likeCount.getOutput();
										if (map != null) {
											if (map.get(commentId) != null) {
												int number = map.get(commentId);
												likeNum.setText(number + "");
											}
										}
									}

									@Override
									public void handleFailure(
											HttpInvokeItem failedItem, boolean isCache) {
										// A toast is shown only for a server failure while the
										// activity is still active, which avoids messages after
										// the user has left.
										if (!isFinishing()) {
											if (!isCache) {
												Toast.makeText(
														ActivitiesDetailsActivity.this,
														R.string.get_data_failed,
														Toast.LENGTH_SHORT).show();
											}
										}
									}
								});

						// 判断是否点赞过
						final GetCommentFavoriteCountsInvokeItem favoriteState = new GetCommentFavoriteCountsInvokeItem(
								commentFamilyId, commentFavoriteFamilyId,
								commentIds, accountId);
						// Same query and inputs as the count request, but here the value only
						// drives the button state: 0 means not selected, any other number means
						// selected.
						KOApplication.getBrandEngine().invokeAsync(favoriteState,
								HttpInvokeType.SERVER_ONLY, true,
								new HttpEngineCallback() {

									@Override
									public void handleSuccess(
											final HttpInvokeItem item, boolean isCache) {
										Map<Guid, Integer> map = favoriteState
												.getOutput();
										if (map != null) {
											if (map.get(commentId) != null) {
												int number = map.get(commentId);
												if (number == 0) {
													likeImageView.setSelected(false);
												} else {
													likeImageView.setSelected(true);
												}
											}
										}
									}

									@Override
									public void handleFailure(
											HttpInvokeItem failedItem, boolean isCache) {
										if (!isFinishing()) {
											if (!isCache) {
												Toast.makeText(
														ActivitiesDetailsActivity.this,
														R.string.get_data_failed,
														Toast.LENGTH_SHORT).show();
											}
										}
									}
								});
						
						// 评论数据
						eventList = (ListView) findViewById(R.id.event_comment);

						// A new adapter is created on each delivery of the comment, replacing any
						// list shown before.
						adapter = new ActivitiesCommentListAdapter(
								ActivitiesDetailsActivity.this);
						eventList.setAdapter(adapter);
						// Replies are requested with the comment's parent id and the comment id,
						// ordered by the sort field.
						final GetProductCommentDescendantsInvokeItem items = new GetProductCommentDescendantsInvokeItem(
								productFamilyId, activitiesOnce.parentId,
								commentFamilyId, commentId, 2, 0, 10, 5, sort);
						KOApplication.getBrandEngine().invokeAsync(items, HttpInvokeType.CACHE_AND_SERVER, true,
								new HttpEngineCallback() {

									@Override
									public void handleSuccess(
											final HttpInvokeItem item, boolean isCache) {
										ArrayList<CommentEntity> activitiesOnce = ((GetProductCommentDescendantsInvokeItem) item)
												.getOutput();
										// The whole reply list replaces the adapter's data; a
										// failure leaves the list as it is.
										adapter.setData(activitiesOnce);
									}

									@Override
									public void handleFailure(HttpInvokeItem item,
											boolean isCache) {
									}
								});

					}

					@Override
					public void handleFailure(HttpInvokeItem failedItem,
							boolean isCache) {
						// Cached failures are ignored so that a server result can still arrive;
						// only a server failure stops the loading view and shows a toast.
						if (!isCache) {
							loading.stop();
							Toast.makeText(ActivitiesDetailsActivity.this,
									R.string.get_data_failed, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
		loading.stop();
	}

	/**
	 * 初始化导航条
	 */
	public EventNavigationbar initNavigationbar(final EventMainMenuView mainMenu) {
		// Builds a navigation bar with the back button behaviour and the send title set; the
		// mainMenu argument is not read here.
		EventNavigationbar navBar = new EventNavigationbar(this);
		navBar.setBackBtnNeedToWeiboMain();
		navBar.setTitle(R.string.send);
		return navBar;
	}

	private EventMainMenuView initMainMenu() {
		EventMainMenuView mainMenu = (EventMainMenuView) findViewById(R.id.mainMenuFrame);
		// Registers the showMenuBtn view as the control that opens this menu frame.
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
		return mainMenu;
	}
}

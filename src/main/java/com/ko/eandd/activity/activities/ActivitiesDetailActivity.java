/*
 * Shows one event comment in detail with its like button and its replies. onCreate takes the
 * comment id from the launching intent, adds an inflated header above the reply list and calls
 * loadData. The success callback of the comment request fills the header (portrait, author name,
 * images, highlighted text, date) and then starts four more requests: the author's account for the
 * address line, whether the current account already liked the comment, the total like count, and
 * the replies passed to the adapter. The like button checks and records a per-comment flag in
 * AccountCache and displays the count stored by the count request plus one.
 */
package com.ko.eandd.activity.activities;

import android.app.Activity;
import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.entities.WeiboUser;
import com.ko.eandd.invokeitems.GetAccountCommentFavoriteCountsInvokeItem;
import com.ko.eandd.invokeitems.GetAccountInvokeItem;
import com.ko.eandd.invokeitems.GetCommentFavoritesCountsInvokeItem;
import com.ko.eandd.invokeitems.GetEventCommentInvokeItem;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.DensityUtils;
import com.ko.eandd.utilities.WeiboTimeFormat;
import com.ko.eandd.views.EventMainMenuView;
import com.ko.eandd.views.EventNavigationbar;
import com.ko.eandd.views.LoadingView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Header view fields stay null until the first successful comment response assigns them, so the
 * nested callbacks and click handlers depend on that response having arrived.
 */
public class ActivitiesDetailActivity extends Activity {
	private LoadingView loading;
	private ListView eventLists;
	private Guid productId, commentFamilyId, productFamilyId, commentId,
			commentFavoriteFamilyId, accountId;
	private View headerView;
	private ImageView userImageView, eventImageView, likeImageView;
	private TextView userName, userAddress, commentText, dateTime, likeNum, commentNum;
	private boolean isComment = false;
	private ActivitiesCommentListAdapter adapter;// 适配器
	private String sort = "CreatedDateDescending";
	private SharedPreferences nameShared;
	private String name;
	private ListView eventList;
	private int count;
	/**
	 * Holds only commentId; the two favorite-count requests take a set of ids and return a map
	 * keyed by id, which is then read back with commentId.
	 */
	private Set<Guid> commentIds;
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);

		// The stored event name must be read here, before
		// initNavigationbar compares it.
		nameShared = getSharedPreferences(PublicUser.nameFile, MODE_PRIVATE);
		// Without a stored eventName this is null, and initNavigationbar's name.equals call then
		// throws, so the preference must be written before this screen opens.
		name = nameShared.getString("eventName",null);
		
		Intent intent = getIntent();
		// The extra named "blog" carries the comment's Guid; it is both the request key and the
		// key looked up in every result map below.
		commentId = (Guid) intent.getSerializableExtra("blog");
		commentIds = new HashSet<Guid>();
		commentIds.add(commentId);
		productId = (Guid) intent.getSerializableExtra("productId");
		commentFamilyId = Guid.parse("9165e0d5-ced6-49ad-8c70-65256aff357es");
		productFamilyId = Guid.parse("1783df88-0897-4ade-9ae6-fa5c57274d65");
		commentFavoriteFamilyId = Guid
				.parse("D87A62AA-9DE3-46AD-8728-A6CB9BBF8423");

		// The current account id is sent with the like request and with the per-account favorite
		// lookup.
		accountId = AccountCache.getAccountId(this);

		initMainMenu();
		initNavigationbar(initMainMenu());

		// 获得事件列表的布局文件
		loading = (LoadingView) findViewById(R.id.loading);
		eventLists = (ListView) findViewById(R.id.event_List);
		headerView = LayoutInflater.from(this).inflate(R.layout.event_list,
				null);
		// The header must be added before setAdapter so that it stays at the top of the list above
		// the replies.
		eventLists.addHeaderView(headerView);

		View commentTab = headerView.findViewById(R.id.event_commentTab);
		int top = commentTab.getPaddingTop();
		int bottom = commentTab.getPaddingBottom();
		commentTab.setBackgroundResource(R.drawable.weibo_details_choose_line);
		// Horizontal padding is cleared while the layout's top and bottom padding is kept, because
		// setBackgroundResource can replace the view's padding with the drawable's.
		commentTab.setPadding(0, top, 0, bottom);
		adapter = new ActivitiesCommentListAdapter(this);
		eventLists.setAdapter(adapter);

		loadData(GetDataType.FIRST_GET);
	}

	// 加载
	public void loadData(GetDataType getDataType) {
		loading.start();
		GetEventCommentInvokeItem item = new GetEventCommentInvokeItem(
				commentFamilyId, commentId);
		// The success handler receives isCache, so with CACHE_AND_SERVER it can run for a cached
		// result and again for the server result; each run refills the header and sends the nested
		// requests again.
		KOApplication.getBrandEngine().invokeAsync(item, HttpInvokeType.CACHE_AND_SERVER, true,
				new HttpEngineCallback() {

					@Override
					public void handleSuccess(HttpInvokeItem item, boolean isCache) {

						final CommentEntity activitiesOnce = ((GetEventCommentInvokeItem)item).getOutput();
						userImageView = (ImageView) headerView
								.findViewById(R.id.user_image);
						userImageView.setImageResource(R.drawable.ic_images);
						// A placeholder is set first so a recycled or missing portrait never
						// shows; the real image loads only when the owner has a non-empty portrait
						// id.
						if (!Guid.isNullOrEmpty(activitiesOnce.owner.portrait)) {
							userImageView
									.setImageResource(R.drawable.ic_images);
							AsyncUtils
									.async(new LoadImage(userImageView,
											activitiesOnce.owner.portrait, null)
											.setImageSize(
													3,
													DensityUtils
															.dp2Px(ActivitiesDetailActivity.this,
																	100),
													DensityUtils
															.dp2Px(ActivitiesDetailActivity.this,
																	100))
											.setConner(DensityUtils
													.dp2Px(ActivitiesDetailActivity.this,
															100) / 6));
						}
						userName = (TextView) headerView
								.findViewById(R.id.user_name);
						userName.setText(activitiesOnce.owner.fullName);
						userAddress = (TextView) headerView
								.findViewById(R.id.user_address);
						// The address line is filled from the author's account only when the owner
						// id is non-empty; on failure it keeps whatever text it had.
						if(!Guid.isNullOrEmpty(activitiesOnce.owner.id)){
							GetAccountInvokeItem items = new GetAccountInvokeItem(activitiesOnce.owner.id);
							KOApplication.getBrandEngine().invokeAsync(items, HttpInvokeType.CACHE_AND_SERVER, true,
									new HttpEngineCallback() {

								@Override
								public void handleSuccess(
										HttpInvokeItem item, boolean isCache) {
									WeiboUser weiboUser = ((GetAccountInvokeItem)item).getOutput();
									userAddress.setText(weiboUser.getFactory());
								}

								@Override
								public void handleFailure(
										HttpInvokeItem item, boolean isCache) {
								}
							});
						}

						eventImageView = (ImageView) headerView
								.findViewById(R.id.event_images);
						eventImageView.setImageResource(R.drawable.image_bottom);
						if (activitiesOnce.imageList.size() != 0) {
							eventImageView.setVisibility(View.VISIBLE);
							// Every entry in imageList is parsed as a Guid and loaded into the
							// same single image view.
							for (int i = 0; i < activitiesOnce.imageList.size(); i++) {
								AsyncUtils.async(new LoadImage(eventImageView,
										Guid.parse(activitiesOnce.imageList
												.get(i)), null).setImageSize(3,
										DensityUtils.dp2Px(
												ActivitiesDetailActivity.this, 100),
										DensityUtils.dp2Px(
												ActivitiesDetailActivity.this, 100)));
							}

							eventImageView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(ActivitiesDetailActivity.this,
											ImageViewActivity.class);
									intent.putExtra("obj", "comment");
									// The cast requires imageList to be an ArrayList at runtime;
									// the viewer activity gets the whole list, not only the image
									// shown here.
									intent.putStringArrayListExtra("imageList", (ArrayList<String>) activitiesOnce.imageList);
									startActivity(intent);
								}
							});
						} else {
							eventImageView.setVisibility(View.GONE);
						}

						commentText = (TextView) headerView
								.findViewById(R.id.event_text);
						String text = activitiesOnce.text;
						SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
								text);
						// highlight the first seven characters (all of a shorter text) in red
						mSpannableStringBuilder
								.setSpan(new ForegroundColorSpan(0xFFFF0000), 0,
										Math.min(7, text.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						commentText.setText(mSpannableStringBuilder);

						dateTime = (TextView) headerView
								.findViewById(R.id.event_date);
						dateTime.setText(WeiboTimeFormat
								.weiboTimeFormat(DateTimeUtility
										.getDateTimeString(activitiesOnce.createdDate),
										ActivitiesDetailActivity.this));

						likeImageView = (ImageView) headerView
								.findViewById(R.id.event_like);

						likeImageView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The local flag keyed by the comment id decides the
										// action: if unset, a favorite is created on the server;
										// if set, only a toast appears and nothing is sent.
										if (!AccountCache.isEventLikeShowedGuid(
												ActivitiesDetailActivity.this,
												commentId.toString())) {
											CreateAccountCommentFavoriteInvokeItem item = new CreateAccountCommentFavoriteInvokeItem(
													accountId,
													commentFavoriteFamilyId,
													commentFamilyId, commentId
															.toString());
											KOApplication.getBrandEngine()
													.invokeAsync(
															item,
															HttpInvokeType.CACHE_AND_SERVER,
															true,
															new HttpEngineCallback() {

																@Override
																public void handleSuccess(
																		HttpInvokeItem item,
																		boolean isCache) {
																	HttpInvokeItem.HttpInvokeItemStandardOutput httpCode = ((CreateAccountCommentFavoriteInvokeItem) item)
																			.getOutput();
																	// Code 0 is treated as success; only then is the
																	// button selected and the flag stored, so a failed
																	// or nonzero response leaves the comment likeable
																	// again.
																	if (httpCode.code == 0) {
																		likeImageView
																				.setSelected(true);

																		AccountCache
																				.setEventaLikeShowedGuid(
																						ActivitiesDetailActivity.this,
																						commentId
																								.toString());
																		// Shows the total count + 1.
																		likeNum.setText(new StringBuilder()
																				.append(count + 1)
																				.toString());
																		flag = true;
																	}
																}

																@Override
																public void handleFailure(
																		HttpInvokeItem item,
																		boolean isCache) {

																}
															});
										} else {
											Toast.makeText(
													ActivitiesDetailActivity.this,
													R.string.like_event,
													Toast.LENGTH_SHORT).show();
										}
									}
								});

						likeNum = (TextView) headerView
								.findViewById(R.id.event_num_like);

						GetAccountCommentFavoriteCountsInvokeItem accountFavoritesItem = new GetAccountCommentFavoriteCountsInvokeItem(
								commentFamilyId, commentFavoriteFamilyId,
								commentIds, accountId);
						KOApplication.getBrandEngine().invokeAsync(accountFavoritesItem, HttpInvokeType.SERVER_ONLY,
								true, new HttpEngineCallback() {

									@Override
									public void handleSuccess(
											HttpInvokeItem item, boolean isCache) {
										// Results arriving after the activity starts finishing are
										// dropped so no views of a closing screen are touched.
										if (!isFinishing()) {
											Map<Guid, Integer> map = ((GetAccountCommentFavoriteCountsInvokeItem) item)
													.getOutput();
											if (map != null) {
												// A missing entry leaves the button as it is; a zero
												// count clears the selection, while any other count
												// also writes the local flag so later taps show the
												// toast instead of sending another like.
												if (map.get(commentId) != null) {
													if (map.get(commentId) == 0) {
														likeImageView.setSelected(false);
													} else {
														AccountCache.setEventaLikeShowedGuid(
																ActivitiesDetailActivity.this,
																commentId
																		.toString());
														
														likeImageView.setSelected(true);
													}
												}
											}
										}
									}

									@Override
									public void handleFailure(
										HttpInvokeItem item, boolean isCache) {
										if (!isFinishing()) {
											// Only server failures toast; a failed cache lookup
											// stays silent because the server answer still
											// follows.
											if (!isCache)
												Toast
														.makeText(
																ActivitiesDetailActivity.this,
																R.string.get_data_failed,
																Toast.LENGTH_SHORT)
														.show();
										}

									}
								});

						GetCommentFavoritesCountsInvokeItem commentFavoritesItem = new GetCommentFavoritesCountsInvokeItem(
								commentFamilyId, commentFavoriteFamilyId,
								commentId, commentIds);
						KOApplication.getBrandEngine().invokeAsync(commentFavoritesItem, HttpInvokeType.SERVER_ONLY,
								true, new HttpEngineCallback() {

									@Override
									public void handleSuccess(
											HttpInvokeItem item, boolean isCache) {

										// Reads the captured commentFavoritesItem rather than the callback
										// argument; both refer to the request passed to
										// invokeAsync.
										Map<Guid, Integer> map = commentFavoritesItem.getOutput();
										if (map != null) {
											if (map.get(commentId) != null) {
												// The stored count is the base that the like handler
												// adds one to, so a tap before this response arrives
												// shows 1.
												count = map.get(commentId);
												if (count == 0) {
													likeNum.setText(new StringBuilder().append(count).toString());
												} else {
													likeNum.setText(new StringBuilder().append(count).toString());
												}
											}
										}
									}
									

									@Override
									public void handleFailure(
											HttpInvokeItem item, boolean isCache) {
										if (!isFinishing()) {
											if (!isCache)
												Toast
														.makeText(
																ActivitiesDetailActivity.this,
																R.string.get_data_failed,
																Toast.LENGTH_SHORT)
														.show();
										}

									}
								});

						commentNum = (TextView) headerView.findViewById(R.id.event_comment_num_text);
						// Replies are requested for the comment under its parent product, sorted
						// by the sort field (newest first by default).
						GetProductCommentDescendantsInvokeItem items = new GetProductCommentDescendantsInvokeItem(productFamilyId,activitiesOnce.parentId,commentFamilyId,commentId,2,0,10,5,sort);
						KOApplication.getBrandEngine().invokeAsync(items, HttpInvokeType.CACHE_AND_SERVER, true,
								new HttpEngineCallback() {
							@Override
									public void handleSuccess(HttpInvokeItem item,
											boolean isCache) {
										ArrayList<CommentEntity> activitiesOnce = ((GetProductCommentDescendantsInvokeItem)item).getOutput();
										// The number shown is the size of the returned reply list,
										// so it counts only the replies this request loaded.
										commentNum.setText(new StringBuilder().append(activitiesOnce.size()).toString());
										adapter.setData(activitiesOnce);
									}

									@Override
									public void handleFailure(
											HttpInvokeItem item, boolean isCache) {
									}
								});
					}

					@Override
					public void handleFailure(HttpInvokeItem item, boolean isCache) {
						// A failed cache read is ignored; only a server failure stops the loading
						// view and shows a toast.
						if(!isCache){
							loading.stop();
							
							Toast.makeText(ActivitiesDetailActivity.this,
									R.string.get_data_failed, Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
		// This runs as soon as the request is queued, so the loading view is stopped before either
		// callback has run.
		loading.stop();
	}

	public EventNavigationbar initNavigationbar(EventMainMenuView mainMenu) {
		EventNavigationbar navigationbar = new EventNavigationbar(this);
		navigationbar.setBackBtnNeedToWeiboMain();
		navigationbar.setTitle(R.string.send);

		navigationbar.showDropMenuButton(mainMenu);
		
		// "Kick Off" selects activity index 0 and "Workshop" index 1; any other name leaves
		// PublicUser.currentActivity at its previous value.
		if(name.equals("Kick Off")){
			PublicUser.currentActivity = 0;
		}
		if(name.equals("Workshop")){
			PublicUser.currentActivity = 1;
		}
		return navigationbar;
	}

	/**
	 * Looks up the menu frame already in the layout and registers the show-menu button with it;
	 * onCreate calls this twice, and the second result is passed to the navigation bar.
	 */
	private EventMainMenuView initMainMenu() {
		EventMainMenuView mainMenu = (EventMainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
		return mainMenu;
	}
}

/*
 * Shows the signed-in account's profile (name, factory, department, signature, portrait) and its
 * points for the current month and in total, and lets the user change the portrait and the
 * signature. onCreate binds the views and calls refreshData, which fetches the account and on
 * success calls refresh, which chains the two points requests one after the other. Tapping the
 * portrait opens a menu to take or pick a photo; the result passes through a square crop, then
 * DataUpLoad uploads the JPEG bytes and posts the new image id to the account. Tapping the
 * signature opens a dialog capped at 140 characters that posts the new text. The fields
 * toUploadData, isFristHead and loading carry state between these asynchronous steps.
 */
package com.ko.eandd.activity.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.common.ImageUtility;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.eandd.AboutActivity;
import com.ko.eandd.FeedbackActivity;
import com.ko.eandd.R;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.WeiboUser;
import com.ko.eandd.invokeitems.GetAccountInvokeItem;
import com.ko.eandd.invokeitems.GetAccountPointsInvokeItem;
import com.ko.eandd.invokeitems.GetMyPointsInvokeItem;
import com.ko.eandd.invokeitems.PlanetUpdateAccountActionInvokeItem;
import com.ko.eandd.invokeitems.PostAccountBriefInvokeItem;
import com.ko.eandd.invokeitems.PostPointRuleInvokeItem;
import com.ko.eandd.invokeitems.UploadImage;
import com.ko.eandd.listener.OnClickStartActivityListener;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class PersonalCenterDetailProfileActivity extends Activity {
	
	/**
	 * The three request codes tell onActivityResult which step returned: camera, gallery pick, or
	 * the crop that both of them lead to.
	 */
	public static final int REQUESTCODE_SYS_TAKEPHOTO = 100;
	public static final int REQUESTCODE_SELECTIMAGE = 101;
	public static final int CUT_PHOTO_REQUEST_CODE = 102;
	
	private TextView bottlerTextView,name,bottler;
	private ImageView personPortraitImageView;
	private TextView nameTextView,departmentTextView;
	private TextView monthPoints,avaiablePoints;
	private TextView signatureTextView;
	private LoadingView loading;
	private Resources resources;
	/**
	 * Captured once in onCreate, so refresh always queries the month the screen was opened in,
	 * even if it stays open past the month's end.
	 */
	private Calendar calendar;
	/**
	 * Set true only when the fetched account has an empty portrait Guid; it is read and cleared
	 * after a portrait update succeeds, so the first-portrait point rule is posted once per
	 * screen.
	 */
	private Boolean isFristHead = false;
	/**
	 * Written on the main thread in onActivityResult just before DataUpLoad runs, then read in its
	 * doInBackground.
	 */
	private byte[] toUploadData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_personal_center_detail_profile);
		Navigationbar nav = new Navigationbar(this);
		nav.setTitle(R.string.detail_material);
		loading = (LoadingView) findViewById(R.id.loading);
		resources = getResources();
		// Stopped in either callback of refreshData, so the spinner covers the account fetch.
		loading.start();
		nameTextView = (TextView) findViewById(R.id.name_text_view);
		bottlerTextView = (TextView) findViewById(R.id.bottler_text_view);
		bottler = (TextView) findViewById(R.id.personal_bottler_text_view);
		name = (TextView) findViewById(R.id.personal_name_text_view);
		signatureTextView = (TextView) findViewById(R.id.signature_text_view);
		departmentTextView = ((TextView) findViewById(R.id.department_text_view));
		monthPoints = (TextView) findViewById(R.id.personal_score_month_text_view);
		avaiablePoints = (TextView) findViewById(R.id.personal_available_score_text_view);
		personPortraitImageView = (ImageView) findViewById(R.id.person_portrait);
		calendar = Calendar.getInstance();
		
		findViewById(R.id.feed_back_button).setOnClickListener(new OnClickStartActivityListener(FeedbackActivity.class));
		findViewById(R.id.about_button).setOnClickListener(new OnClickStartActivityListener(AboutActivity.class));
		
		refreshData();
		
		personPortraitImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain tap opens the same menu that registerForContextMenu below attaches to a
				// long press.
				PersonalCenterDetailProfileActivity.this.openContextMenu(personPortraitImageView);
			}
        });
		registerForContextMenu(personPortraitImageView);
		signatureTextView.setOnClickListener(new changeDialogListener(this));
		initMainMenu();

	}
	
	private void initMainMenu(){
		MainMenuView mainMenu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(this.findViewById(R.id.showMenuBtn));
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only the portrait gets the upload menu; other views fall through to the superclass with
		// an empty menu.
		if(v == personPortraitImageView) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.image_upload_normal, menu);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		boolean handled = true;
		switch (menuItem.getItemId()) {
		case R.id.takePhotoMenuItem:
			Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(i, REQUESTCODE_SYS_TAKEPHOTO);
			break;
		case R.id.selectImageMenuItem:
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUESTCODE_SELECTIMAGE);
			break;
		default:
			// Items this screen does not own report whatever the superclass returns instead of
			// true.
			handled = super.onContextItemSelected(menuItem);
			break;
		}
		
		return handled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery results are not uploaded directly; each is forwarded to a crop
		// activity whose result comes back under CUT_PHOTO_REQUEST_CODE.
		if (requestCode == REQUESTCODE_SYS_TAKEPHOTO || requestCode == REQUESTCODE_SELECTIMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				if(requestCode == REQUESTCODE_SYS_TAKEPHOTO) {
					// The capture intent was started without an output location, so the picture is
					// read as a Bitmap from the "data" extra; if that is null nothing further
					// happens.
					Bitmap toCutBm = (Bitmap) data.getParcelableExtra("data");
					if(toCutBm != null)
					{
						// The camera path hands the bitmap itself to the crop, asking for a 1:1
						// frame of 132 by 132 pixels returned inline as data.
						Intent intent = new Intent("com.android.camera.action.CROP"); 
	                    intent.setType("image/*");
	                    intent.putExtra("data", toCutBm);
	                    intent.putExtra("crop", "true");
	                    // aspectX aspectY 是宽高的比例
		                intent.putExtra("aspectX", 1);
	                    intent.putExtra("aspectY", 1);
		                // outputX outputY 是裁剪图片宽高
	                    intent.putExtra("outputX", 132);
	                    intent.putExtra("outputY", 132);
                        intent.putExtra("noFaceDetection", true); //no face detection
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
					}
				} else if (requestCode == REQUESTCODE_SELECTIMAGE) {
					// The gallery path hands the crop the picked content URI instead of a bitmap,
					// and asks for 100 by 100 pixels.
					if(data.getData() != null) {
						Intent intent = new Intent("com.android.camera.action.CROP");
	                    intent.setType("image/*");
	                    intent.setData(data.getData());
	                    intent.putExtra("crop", "true");
	                    intent.putExtra("aspectX", 1);// 裁剪框比例
	                    intent.putExtra("aspectY", 1);
	                    intent.putExtra("outputX", 100);// 输出图片大小
	                    intent.putExtra("outputY", 100);
                        intent.putExtra("noFaceDetection", true); //no face detection
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE); 
					}
				}
			}
		}
		else if(requestCode == CUT_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Bitmap bm = (Bitmap) data.getParcelableExtra("data");
			ByteArrayOutputStream boss = new ByteArrayOutputStream();
			// Encoding at JPEG quality 100 into a byte array gives DataUpLoad its payload through
			// toUploadData.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, boss);
    		toUploadData = boss.toByteArray();
    		(new DataUpLoad()).execute();
			loading.start();
			// The preview is updated before the upload finishes, rounded with a radius of one
			// sixth of the width: 132 px gives 22, and 100 px gives 16 by integer division.
			bm = ImageUtility.getRoundedCornerBitmap(bm, bm.getWidth()/6);
            personPortraitImageView.setImageBitmap(bm);
		}
	}

	public void refreshData() {

		GetAccountInvokeItem getAccountItem = new GetAccountInvokeItem(
				AccountCache.getAccountId(this));
		// The request goes to the server only, and the success callback both fills the profile
		// views and starts the points requests.
		KOApplication.getBrandEngine().invokeAsync(getAccountItem, HttpInvokeType.SERVER_ONLY, true,
				new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpInvokeItem item, boolean isCache) {
						loading.stop();
						// refresh is started before the null check on the user, so the points load
						// even when the account body is missing.
						refresh();
						WeiboUser user = ((GetAccountInvokeItem) item)
								.getOutput();
						if (user != null) {
							signatureTextView.setText(user.getIntroduction());
							name.setText(user.getUserName());
							nameTextView.setText(user.getUserName());
							bottler.setText(user.getFactory());
							bottlerTextView.setText(user.getFactory());
							// The department comes from the local account cache, not from this
							// response.
							departmentTextView.setText(AccountCache.getDepartment(PersonalCenterDetailProfileActivity.this));
							// The cache is updated with whatever icon id the server returned, so
							// later screens see the same portrait.
							AccountCache.setAvatar(PersonalCenterDetailProfileActivity.this, user.getUserImageIcon());

							// A non-empty Guid loads the image asynchronously, falling back to the
							// default portrait drawable on failure; an empty Guid marks the
							// account as having no portrait yet; a null from parse takes neither
							// branch.
							Guid headIconImageId = Guid.parse(user.getUserImageIcon());
							if (!Guid.isNullOrEmpty(headIconImageId)) {
								(new LoadImage(personPortraitImageView, headIconImageId,null)).setImageSize(
	                                		 	2,
	                                		 	100,
	                                		 	100).setConner(16)
	                                			 .setImageFailedResource(R.drawable.user_portrait).execute();
							}else if (headIconImageId != null && headIconImageId.isEmpty()) {
								// No portrait uploaded yet
								isFristHead = true;
							}
						}
					}

					@Override
					public void handleFailure(HttpInvokeItem item, boolean isCache) {
						// A failed account fetch only stops the spinner, with no message and no
						// points request.
						loading.stop();
					}
				});
	}

	private void refresh() {
		// Points are counted from the first of this month to the first of next month
		Calendar nextMonth = (Calendar) calendar.clone();
		nextMonth.add(Calendar.MONTH, 1);
		// Calendar.MONTH is zero-based, hence the +1, and the month is not zero-padded: March
		// gives "YYYY-3-01 00:00:00".
		GetMyPointsInvokeItem myPointsInvokeItem = new GetMyPointsInvokeItem(
				AccountCache.getAccountId(PersonalCenterDetailProfileActivity.this)
						.toString(), calendar.get(Calendar.YEAR) + "-"
						+ (calendar.get(Calendar.MONTH) + 1) + "-" + "01"
						+ " 00:00:00", nextMonth.get(Calendar.YEAR) + "-"
						+ (nextMonth.get(Calendar.MONTH) + 1) + "-" + "01"
						+ " 00:00:00");
		KOApplication.getBrandEngine().invokeAsync(myPointsInvokeItem, HttpInvokeType.SERVER_ONLY,
				true, new HttpEngineCallback() {

					@Override
					public void handleSuccess(HttpInvokeItem item, boolean isCache) {
						int pointsMonth = ((GetMyPointsInvokeItem) item)
								.getOutput();
						// A negative count from the server is shown as 0.
						if (pointsMonth < 0) {
							pointsMonth = 0;
						}
						monthPoints.setText(String.valueOf(pointsMonth));

						// The available-points request is issued only after the monthly request
						// succeeds, so a monthly failure leaves both counts unfilled.
						GetAccountPointsInvokeItem getAccountPointsInvokeItem = new GetAccountPointsInvokeItem(
								AccountCache.getAccountId(
										PersonalCenterDetailProfileActivity.this)
										.toString());
						KOApplication.getBrandEngine().invokeAsync(
								getAccountPointsInvokeItem, HttpInvokeType.SERVER_ONLY, true,
								new HttpEngineCallback() {
									@Override
									public void handleSuccess(HttpInvokeItem item, boolean isCache) {
										int avaiableScore = ((GetAccountPointsInvokeItem) item)
												.getOutput();
										if (avaiableScore < 0) {
											avaiableScore = 0;
										}

										avaiablePoints.setText(String
												.valueOf(avaiableScore));

									}

									@Override
									public void handleFailure(HttpInvokeItem item, boolean isCache) {
										// Only failures that are not from the cache show a toast.
										if(!isCache) 
											Toast.makeText(PersonalCenterDetailProfileActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
									}

								});

					}

					@Override
					public void handleFailure(HttpInvokeItem item, boolean isCache) {
						if(!isCache) 
							Toast.makeText(PersonalCenterDetailProfileActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
					}

				});
	}
	
	/**
	 * Uploads toUploadData off the main thread, then, back on the main thread, links the returned
	 * image id to the account.
	 */
	class DataUpLoad extends AsyncTask<Void, Void, Void> {
		private String imageId;
		@Override
		protected Void doInBackground(Void... params) {
			// getImageId is called inside doInBackground, so whatever work it does stays off the
			// UI thread.
			imageId = new UploadImage(toUploadData).getImageId();
			if(imageId != null) {
				// The cache takes the new id as soon as the upload returns one, before the account
				// update is confirmed.
				AccountCache.setAvatar(PersonalCenterDetailProfileActivity.this, imageId);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null or empty id counts as a failed upload and skips the account update.
			if(!TextUtils.isEmpty(imageId)) {
			PlanetUpdateAccountActionInvokeItem item = new PlanetUpdateAccountActionInvokeItem(
					imageId,
					AccountCache.getAccountId(
							PersonalCenterDetailProfileActivity.this)
							.toString());
			KOApplication
					.getBrandEngine()
					.invokeAsync(item, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
						@Override
						public void handleSuccess(HttpInvokeItem item, boolean isCache) {
							Toast.makeText(
									PersonalCenterDetailProfileActivity.this,
									R.string.upload_success,
									Toast.LENGTH_SHORT).show();
					    	loading.stop();
					    	// refreshData runs asynchronously, so the isFristHead check below
					    	// still sees the value from the earlier fetch.
					    	refreshData();
							if(isFristHead) {
								// The point rule is posted with no callback, so its outcome is not
								// reported.
								KOApplication
								.getPointRuleEngine()
								.invokeAsync(
										new PostPointRuleInvokeItem(
												new String[] { "FirstUploadPortrait" },
												AccountCache
														.getAccountId(PersonalCenterDetailProfileActivity.this)
														.toString()), 
										HttpInvokeType.SERVER_ONLY, false, null);
								isFristHead = false;
							}
						}

						@Override
						public void handleFailure(HttpInvokeItem item, boolean isCache) {
							Toast.makeText(
									PersonalCenterDetailProfileActivity.this,
									R.string.upload_failed,
									Toast.LENGTH_SHORT).show();
					    	loading.stop();
						}
					});
		} else {
			Toast.makeText(PersonalCenterDetailProfileActivity.this,
					R.string.upload_failed, Toast.LENGTH_SHORT).show();
	    	loading.stop();
		}
		}
		
	}
	
	/**
	 * Handles clicks only for the signature view; any other id does nothing.
	 */
	public class changeDialogListener implements View.OnClickListener {
		private Context context;

		public changeDialogListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.signature_text_view:
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				final EditText eT = new EditText(context);
				// Single-line mode keeps the signature on one line in the dialog.
				eT.setSingleLine();
				eT.addTextChangedListener(new TextWatcher() {
					private CharSequence  temp;
					private int selectionStart;
					private int selectionEnd;
					private Toast toast=null;
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The latest text is kept so afterTextChanged can measure it.
						temp = s;
						
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						// 这个应该比较好理解，s:变化之前的文本，start：字符开始位置，count:需要改变的字数，
						// after为变化后的字数
						
						
					}
					@Override
					public void afterTextChanged(Editable s) {
						selectionStart = eT.getSelectionStart();  //记住当前光标的位置
						selectionEnd = eT.getSelectionEnd();  //记住当前光标的位置
					
						// 判断文本是否大于规定的字数，然后对其进行处理
						if (temp.length() > 140   ) {
							s.delete(selectionStart - 1, selectionEnd);
							int tempSelection = selectionEnd;
							eT.setText(s);  
							eT.setSelection(tempSelection); //恢复光标位置
                             // The toast is built once per dialog and reused, so repeated
                             // overflows reshow one message instead of stacking new ones.
                             if(toast==null)
							   toast=Toast.makeText(context,
									R.string.number_exceed, Toast.LENGTH_SHORT);// 提示已超过规定字数
							    toast.show();
						}

					}

				});
				dialog.setTitle(resources.getString(R.string.change_sign))
						.setView(eT);
				dialog.setPositiveButton(
						resources.getString(R.string.make_sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String text = eT.getText().toString();
								// Empty input only warns; the positive button still closes the
								// dialog, so nothing is posted.
								if (TextUtils.isEmpty(text)) {
									Toast.makeText(
											PersonalCenterDetailProfileActivity.this,
											R.string.input_content,
											Toast.LENGTH_SHORT).show();
								} else {
									loading.start();
									KOApplication
											.getBrandEngine()
											.invokeAsync(
													new PostAccountBriefInvokeItem(
															text,
															AccountCache
																	.getAccountId(PersonalCenterDetailProfileActivity.this)
																	.toString()),
													HttpInvokeType.SERVER_ONLY, true,
													new HttpEngineCallback() {

														@Override
														public void handleSuccess(HttpInvokeItem item, boolean isCache) {
															int result = ((PostAccountBriefInvokeItem) item)
																	.getOutput();
															// Only a result of 0 counts as success; any other
															// value updates nothing and shows no message.
															if (result == 0) {
																refreshData();
																Toast.makeText(
																		PersonalCenterDetailProfileActivity.this,
																		R.string.change_success,
																		Toast.LENGTH_SHORT)
																		.show();

																// The introduction point rule is posted after every
																// successful change, with no local flag limiting it
																// to the first.
																KOApplication
																		.getPointRuleEngine()
																		.invokeAsync(
																				new PostPointRuleInvokeItem(
																						new String[] { "FirstInputIntroduction" },
																						AccountCache
																								.getAccountId(PersonalCenterDetailProfileActivity.this)
																								.toString()),
																				HttpInvokeType.SERVER_ONLY,
																				false,
																				null);
															}
															// The spinner is hidden for every result, whether or
															// not the change was accepted.
															loading.setVisibility(View.GONE);
														}

														@Override
														public void handleFailure(HttpInvokeItem item, boolean isCache) {
															Toast.makeText(
																	PersonalCenterDetailProfileActivity.this,
																	R.string.change_failed,
																	Toast.LENGTH_SHORT)
																	.show();
															loading.setVisibility(View.GONE);
														}

													});

								}
							}
						});
				// Cancel has no listener, so it only closes the dialog and the signature stays as
				// it was.
				dialog.setNegativeButton(resources.getString(R.string.cancel),
						null).show();
			}
		}
	}
}

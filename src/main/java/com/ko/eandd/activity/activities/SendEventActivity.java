/*
 * Composes and publishes an event post as a product comment, in one of two modes chosen by the
 * "flag" extra: mode 1 needs longer text plus at least three images, and mode 2 needs short text
 * only. Image paths live in the shared static PublicUser.IMAGESPATH list. onCreate resets that
 * list, and the context menu, camera and picker results and the preview screen's result codes
 * update it. A text watcher keeps remaining-character counters that the send button checks before
 * calling publishWeibo. publishWeibo uploads re-encoded images through ImageUpLoad when hasImage
 * is set, then sendEventComment posts the comment asynchronously, with loading and loaded locking
 * the inputs around the request.
 */
package com.ko.eandd.activity.activities;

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
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import brand.standard.entities.CommentEntity;
import brand.standard.invokeitems.comment.CreateProductCommentInvokeItem;
import brand.standard.serializers.CommentEntityFormat;

import com.ko.eandd.ImageViewActivity;
import com.ko.eandd.R;
import com.ko.eandd.activity.weibo.WeiboSelectImageActivity;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.listener.OnUpLoadListener;
import com.ko.eandd.task.ImageUpLoad;
import com.ko.eandd.utilities.DensityUtils;
import com.ko.eandd.utilities.PhotoUtils;
import com.ko.eandd.views.EventMainMenuView;
import com.ko.eandd.views.EventNavigationbar;
import com.ko.eandd.views.LoadingView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 【活动】事件发布界面
 **/
public class SendEventActivity extends Activity {
	/**系统拍照请求*/
	public static final int REQUESTCODE_SYS_TAKEPHOTO = 100;
	/**选择图片请求*/
	public static final int REQUESTCODE_SELECTIMAGE = 101;
	public static final int REQUESTCODE_ATWEIBO = 102;
	
	private View addphotos;
	private View sendEventBtn;
	private EditText editTextContent;
	
	private LoadingView loading ;
	private Resources resources;
	private SharedPreferences nameShared;
	private String name;
	private TextView textPhotosMostCool,textNewPower;
	private Intent intent;
	/**
	 * flag holds the mode from the launching intent. number1 to number3 are limits minus the
	 * trimmed text length, recomputed by the text watcher; they stay 0 until the text first
	 * changes, so sending with untouched input fails the checks in either mode.
	 */
	private int flag , number1 , number2 , number3 ;
	/**
	 * In mode 1 the trimmed text must be longer than num2 (120) and at most num1 (300) characters;
	 * for example, 150 characters gives number1 150 and number2 -30, which passes. In mode 2 it
	 * must be longer than num3 (9).
	 */
	private int num1 = 300 , num2 = 120 ,num3 = 9;
	private Guid commentFamilyId ,productId,productFamilyId ;
	private CommentEntity  comment;
	private CommentEntityFormat  commentFormat;
	private Guid parentCommentId;
	private String text;
	/**
	 * Set once an image has been encoded or previewed; publishWeibo uses it to choose between
	 * uploading images and a text-only comment, and canBack treats it as unsaved content.
	 */
	private boolean hasImage = false;
	private boolean isShowFaceFrame = false;
	/**
	 * Capture path returned by PhotoUtils.takePhoto, used in onActivityResult when the result
	 * intent yields no path.
	 */
	private String takePhotoPath;
	
	private InputMethodManager imm; //软键盘
	private View eventImageLiteFrame;
	private ImageView eventImageLite;
	private HashMap<String,String> atIdMaps = new HashMap<String,String>();
	/**
	 * Screen-sized JPEG bytes of each previewed image; publishWeibo uploads ImagesBytes, not this
	 * list.
	 */
	private ArrayList<byte[]> ImagesByte = new ArrayList<byte[]>();
	private ArrayList<byte[]> ImagesBytes = new ArrayList<byte[]>();//存放byte[]集合
	private byte[] toUploadData;
	/**
	 * True from the send click until the comment request's callback runs; while true, canBack
	 * finishes without asking.
	 */
	private boolean isSending = false;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_event);
		
		resources = getResources();
		nameShared = getSharedPreferences(PublicUser.nameFile, MODE_PRIVATE);
		name = nameShared.getString("eventName", null);
		
		// Fixed family ids passed to CreateProductCommentInvokeItem; productId comes from the
		// launching intent below.
		commentFamilyId = Guid.parse("9165e0d5-ced6-49ad-8c70-65256aff357es");
		productFamilyId = Guid.parse("1783df88-0897-4ade-9ae6-fa5c57274d65");
		comment = new CommentEntity();
		commentFormat = new CommentEntityFormat();
		
		// Format flags sent with the comment: text is set here for every post, imageList only in
		// mode 1, and publishWeibo adds type1 or type2.
		commentFormat.text = true;
		// Resets the shared path list so paths from an earlier visit do not count toward the image
		// limits checked below.
		PublicUser.IMAGESPATH = new ArrayList<String>();
		
		
		
		textPhotosMostCool = (TextView)findViewById(R.id.text_photos_MostCool);
		textNewPower = (TextView)findViewById(R.id.text_the_NewPower);
		addphotos = findViewById(R.id.addphotos);
		sendEventBtn = findViewById(R.id.sendEventBtn);
		editTextContent = (EditText)findViewById(R.id.editTextContent);
		
		loading = (LoadingView) findViewById(R.id.loading);
		eventImageLiteFrame = findViewById(R.id.eventImageLiteFrame);
		eventImageLite = (ImageView) findViewById(R.id.eventImageLite);
		
		loading.stop();
		
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		intent = this.getIntent();
		flag = intent.getIntExtra("flag", 0);
		
		productId = (Guid) intent.getSerializableExtra("productId");
		
		// Mode 1 shows the photo prompt and the add-photos button and marks the image list in the
		// format; mode 2 only shows its own prompt text.
		if(flag == 1){
			textPhotosMostCool.setVisibility(View.VISIBLE);
			addphotos.setVisibility(View.VISIBLE);
			commentFormat.imageList = true;
		}
		
		if(flag == 2){
			textNewPower.setVisibility(View.VISIBLE);
		}
		
		initMainMenu();
		
		// initMainMenu only looks up the frame view, so calling it again here returns the same
		// view.
		initNavigationbar(initMainMenu());
		
		addphotos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nine paths is the cap: a tap at size 9 gets a toast instead of the menu,
				// matching the size<9 check in onActivityResult.
				if(PublicUser.IMAGESPATH != null && PublicUser.IMAGESPATH.size() > 8){
					Toast.makeText(SendEventActivity.this, R.string.add_image_num, Toast.LENGTH_LONG).show();
				}else{
					openContextMenu(addphotos);
				}
				
			} 
		});
		
		// Registration is needed for openContextMenu to show the menu built in
		// onCreateContextMenu.
		registerForContextMenu(addphotos);
		
		
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				canBack();
			}
		});
		
		sendEventBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				text = editTextContent.getText().toString().trim();
				
				// The checks below are independent, so text of 50 characters (number1 250, number2
				// 70) shows only the too-short toast and sends nothing.
				if(flag ==1){
					if(number1 < 0){
						Toast.makeText(SendEventActivity.this, R.string.num_event_text, Toast.LENGTH_SHORT).show();
					}
					
					if(number2 >= 0){
						Toast.makeText(SendEventActivity.this, R.string.event_text_num, Toast.LENGTH_SHORT).show();
					}
					
					if(number1 >= 0 && number2 < 0){
						// Mode 1 needs at least three chosen images; with two paths, the
						// send_image toast shows and nothing is sent.
						if(PublicUser.IMAGESPATH != null && PublicUser.IMAGESPATH.size() < 3){
							Toast.makeText(SendEventActivity.this, R.string.send_image, Toast.LENGTH_SHORT).show();
						}else{
							imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0);
							isSending=true;

							// Each path is re-encoded at 150 by 225 into ImagesBytes, the list
							// publishWeibo uploads; a file that fails to decode is skipped without
							// a toast.
							if (PublicUser.IMAGESPATH.size() != 0) {
								Bitmap toUploadBm;
								for (int i = 0; i < PublicUser.IMAGESPATH.size(); i++) {
									toUploadBm = ImageUtility.getImageWithFilePathAndSize(PublicUser.IMAGESPATH.get(i), 150, 225);
									ByteArrayOutputStream bos = new ByteArrayOutputStream();
									if (toUploadBm != null) {
										toUploadBm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
										toUploadData = bos.toByteArray();
										ImagesBytes.add(toUploadData);
										hasImage = true;
										eventImageLite.setEnabled(false);
									}

								}
							}

							publishWeibo(text);
							
						}	
					}

				}
				
				// Mode 2 sends text only once the trimmed text exceeds nine characters; no images
				// are encoded here.
				if(flag ==2){
					if(number3 >= 0){
						Toast.makeText(SendEventActivity.this, R.string.event_num_text, Toast.LENGTH_SHORT).show();
					}else{
						imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0);
						isSending=true;
						publishWeibo(text);
					}
				}
			}
		});
		
		editTextContent.addTextChangedListener(new TextWatcher() {
			//输入框内改变
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
						
			}
			//输入框内事件前
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			//输入框内事件后
			public void afterTextChanged(Editable s) {
				// Lengths are trimmed, so leading or trailing spaces do not count toward the
				// limits.
				if(flag == 1){
					number1 = num1 - s.toString().trim().length();
					number2 = num2 - s.toString().trim().length();
				}
				if(flag == 2){
					number3 = num3 - s.toString().trim().length();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Re-enables the controls that the preview click disables before opening
		// ImageViewActivity.
		sendEventBtn.setEnabled(true);
		eventImageLite.setEnabled(true);
		super.onResume();
	}

	
	/**
	 * 区分上下文菜单项
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		// The menu with a clear entry appears only when paths already exist, which makes the
		// clearImageMenuItem case below reachable.
		if (v == addphotos) {
			MenuInflater inflater = getMenuInflater();
			if(PublicUser.IMAGESPATH != null && PublicUser.IMAGESPATH.size() != 0){
				inflater.inflate(R.menu.image_upload_hasclear, menu);
			}else {
				inflater.inflate(R.menu.image_upload_normal, menu);
			}
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}
	 
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// This local shadows the flag field and only carries the return value.
		boolean flag = true;
		switch (menuItem.getItemId()) {
		case R.id.takePhotoMenuItem:
			imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0);
			//拍照上传
			takePhotoPath = PhotoUtils.takePhoto(this,REQUESTCODE_SYS_TAKEPHOTO);
			break;
		case R.id.selectImageMenuItem: //选择图片
			 Intent intent = new Intent(SendEventActivity.this,WeiboSelectImageActivity.class);
			 startActivityForResult(intent,REQUESTCODE_SELECTIMAGE);
			break;
		// Clearing empties the shared path list and hides the preview; the send click builds
		// upload bytes from this list, so cleared images are not uploaded.
		case R.id.clearImageMenuItem:
			hasImage = false;
			PublicUser.IMAGESPATH.clear();
			eventImageLiteFrame.setVisibility(View.GONE);
			break;
		default:
			flag = super.onContextItemSelected(menuItem);
			break;
		}
		return flag;
	}	
	
	@Override	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The preview launches ImageViewActivity with REQUESTCODE_SYS_TAKEPHOTO, so its
		// results 333 and 222 arrive in this branch too.
		if(requestCode==REQUESTCODE_SYS_TAKEPHOTO || requestCode == REQUESTCODE_SELECTIMAGE) {
			if(resultCode == RESULT_OK) {				
				// A null path is the camera case: the path saved by takePhoto is used and
				// appended, up to nine entries. A non-null path is only previewed here, not
				// appended.
				String imagePath = PhotoUtils.getPath(SendEventActivity.this, intent);
				if(imagePath == null){
					imagePath = takePhotoPath;
					if(PublicUser.IMAGESPATH==null){
						PublicUser.IMAGESPATH = new ArrayList<String>();
					}
					if(PublicUser.IMAGESPATH != null && PublicUser.IMAGESPATH.size()<9){
						PublicUser.IMAGESPATH.add(imagePath);
					}
				}
				
				// Decoded at screen size for the preview; these bytes go to ImagesByte, not to the
				// upload list.
				Bitmap toUploadBm = ImageUtility.getImageWithFilePathAndSize(imagePath,
						DensityUtils.getScreenWidth(SendEventActivity.this), 
						DensityUtils.getScreenHeight(SendEventActivity.this));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				if(toUploadBm != null) {
					toUploadBm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					toUploadData = bos.toByteArray();
					ImagesByte.add(toUploadData);
					eventImageLite.setImageBitmap(toUploadBm);
					eventImageLiteFrame.setVisibility(View.VISIBLE);
					hasImage = true;
					// Tapping the preview opens ImageViewActivity under the camera request code,
					// so its results come back through this method.
					eventImageLite.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							sendEventBtn.setEnabled(false);
							eventImageLite.setEnabled(false);
							Intent intent=new Intent(SendEventActivity.this,ImageViewActivity.class);
							intent.putExtra("obj", "weibo");
							startActivityForResult(intent, REQUESTCODE_SYS_TAKEPHOTO);
						}				
					});
				} else {
					Toast.makeText(this, R.string.add_image_failed, Toast.LENGTH_SHORT).show();
				}
			} else if(resultCode == 333) {
				// Result 333 hides the preview without changing the path list here.
				eventImageLiteFrame.setVisibility(View.GONE);
			} else if (resultCode == 222) {     //多张图片重新发布
				// The first remaining path becomes a 200 by 200 preview; an empty list leaves the
				// preview as it was.
				if(PublicUser.IMAGESPATH.size() > 0) {
					String path = PublicUser.IMAGESPATH.get(0);
					Bitmap toUploadBm = ImageUtility.getImageWithFilePathAndSize(path,200,200);
					if(toUploadBm != null) {
						eventImageLite.setImageBitmap(toUploadBm);
						eventImageLiteFrame.setVisibility(View.VISIBLE);
						hasImage = true;
						eventImageLite.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								sendEventBtn.setEnabled(false);
								eventImageLite.setEnabled(false);
								Intent intent = new Intent(SendEventActivity.this,ImageViewActivity.class);
								intent.putExtra("obj", "weibo");
								startActivityForResult(intent, REQUESTCODE_SYS_TAKEPHOTO);
							}
						});
					} else {
						Toast.makeText(this, R.string.add_image_failed, Toast.LENGTH_SHORT).show();
					}
				}
			} 
		}
	}
	
	/**
	 * With hasImage, ImagesBytes is uploaded first, and the returned image ids go into the comment
	 * before sendEventComment. Without it, the text-only tag and type2 are applied and the comment
	 * is sent at once. An upload failure unlocks the inputs with a toast.
	 */
	private void publishWeibo(final String text1){
		
		loading();
		
		if(hasImage) {
			ImageUpLoad task = new ImageUpLoad(ImagesBytes
				,new OnUpLoadListener() {
					public void onUploadSuccess(ArrayList<String> imageId) {
						comment.text = "#照片我最炫#"+text1;
						commentFormat.type1 = true ;
						
						comment.imageList = imageId;
						sendEventComment(imageId, text1);
					}
					
					public void onUploadFailed() {
						Toast.makeText(SendEventActivity.this, R.string.image_upload_failed, Toast.LENGTH_SHORT).show();
						loaded();
					}
				});
			task.execute();
		} else {

			comment.text = "#新食力主张#"+text1;
			commentFormat.type2 = true ;
			sendEventComment(null,text1);
		}
		
		
	}
	
	/**
	 * The first argument is not read; the request uses the shared comment and commentFormat filled
	 * by publishWeibo, with Guid.empty as the parent comment id.
	 */
	private void sendEventComment(Object object, final String  text1){
		
		 CreateProductCommentInvokeItem createProductCommentItem= new CreateProductCommentInvokeItem
		    		(productFamilyId, productId, commentFamilyId, Guid.empty, comment, commentFormat);
	
		 	KOApplication.getBrandEngine().invokeAsync(createProductCommentItem,
					HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {

						@Override
						public void handleSuccess(HttpInvokeItem item,
								boolean isCache) {
							isSending = false;
							CreateProductCommentInvokeItem output = (CreateProductCommentInvokeItem) item; 
				    		CreateProductCommentInvokeItem.Result result = output.getOutput();
				    		// Code 0 nulls the shared path list, forwards the launching intent's
				    		// "code" extra to SuccessActivity and closes this screen. Any other
				    		// code keeps the screen open with a toast; loaded then unlocks the
				    		// inputs.
				    		if (result.code == 0) {
				    			PublicUser.IMAGESPATH = null;
				    			
				    			Intent intentSuccess = new Intent(SendEventActivity.this,SuccessActivity.class);
				    			intentSuccess.putExtra("code", intent.getStringExtra("code"));
				    			startActivity(intentSuccess);
				    			SendEventActivity.this.finish();
				    			
							} else {
								Toast.makeText(SendEventActivity.this,R.string.publish_failed, Toast.LENGTH_SHORT).show();
							}
				    		loaded();
						}

						@Override
						public void handleFailure(HttpInvokeItem item,
								boolean isCache) {
							
							// A request failure clears isSending and re-enables the preview and
							// inputs so the post can be retried.
							isSending = false;
							eventImageLite.setEnabled(true);
				    		Toast.makeText(SendEventActivity.this,R.string.publish_text_failed , Toast.LENGTH_SHORT).show();
				    		loaded();
						}
						
					});
		
		 
	}

	@Override	
    public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// The repeat count check runs canBack once when the key is held down. The key is
		// consumed, so only canBack closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			canBack();			
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * With no text, no image and no send running, the screen closes at once. A running send closes
	 * it with a toast. Otherwise a dialog asks before discarding text or images.
	 */
	private void canBack() {
		String contentText = editTextContent.getText().toString();		
		if (TextUtils.isEmpty(contentText) && !hasImage && !isSending) {
			finish();			
		} else if (isSending) {
			Toast.makeText(SendEventActivity.this, R.string.weibo_sending_back, Toast.LENGTH_SHORT).show();
			finish();
		}else {			
			AlertDialog.Builder dialog = new AlertDialog.Builder(SendEventActivity.this);			
			dialog.setMessage(R.string.is_sure_to_give_up_edit);			
			dialog.setPositiveButton(resources.getString(R.string.give_up_edit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {					
					SendEventActivity.this.finish();
				}
			}).setNegativeButton(resources.getString(R.string.cancel), null).show();
			
		}		
	}

	/**
	 * Locks input while a request runs so the content cannot change or be sent twice; loaded
	 * reverses each step.
	 */
	private void loading() {
		addphotos.setEnabled(false);
		editTextContent.setEnabled(false);
		sendEventBtn.setEnabled(false);
		loading.start();
	}
	
	private void loaded() {
		addphotos.setEnabled(true);
		editTextContent.setEnabled(true);
		sendEventBtn.setEnabled(true);
		loading.stop();
	}
	
	/**
	 * Builds a navigation bar, calls setBackBtnNeedToWeiboMain and sets the send title; the passed
	 * menu view is not read.
	 */
	public EventNavigationbar initNavigationbar(EventMainMenuView mainMenu) {
		EventNavigationbar navigationbar = new EventNavigationbar(this);	
		navigationbar.setBackBtnNeedToWeiboMain();    
		navigationbar.setTitle(R.string.send);
		return navigationbar;
	}
	
	
	/**
	 * Returns the menu frame from the layout; no view is created.
	 */
	private EventMainMenuView initMainMenu() {
		EventMainMenuView mainMenu = (EventMainMenuView) findViewById(R.id.mainMenuFrame);
		return mainMenu;
	}
	
	
	
}

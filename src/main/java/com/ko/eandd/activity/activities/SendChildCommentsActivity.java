/*
 * Lets the user write a reply to an existing comment and post it. onCreate reads the product and
 * parent comment ids from the intent, sets up fixed family ids and a text-only format, and wires
 * the send and back controls. Send trims the text and requires it to be non-empty (unless
 * hasImage) and at most num characters. It then hides the keyboard, locks the inputs and posts a
 * CreateProductCommentInvokeItem asynchronously. Result code 0 closes the screen, and any other
 * code shows a toast. Back, from the button or the key, closes at once on an empty box and
 * otherwise asks for confirmation.
 */
package com.ko.eandd.activity.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import brand.standard.entities.CommentEntity;
import brand.standard.invokeitems.comment.CreateProductCommentInvokeItem;
import brand.standard.serializers.CommentEntityFormat;

import com.ko.eandd.R;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.views.EventMainMenuView;
import com.ko.eandd.views.EventNavigationbar;
import com.ko.eandd.views.LoadingView;

public class SendChildCommentsActivity extends Activity {
	private InputMethodManager imm;
	private View sendEventBtn;
	private EditText editTextContent;
	private Intent intent;
	private Guid productId;
	private Guid parentCommentId;
	private Resources resources;
	private Guid commentFamilyId;
	private Guid productFamilyId;
	private CommentEntity comment;
	private CommentEntityFormat commentFormat;
	/**
	 * Maximum length, in characters, of the trimmed text that send accepts.
	 */
	private int num = 300;
	private LoadingView loading;
	/**
	 * While this is false, sending requires non-empty text.
	 */
	private boolean hasImage = false;
	
	public static final int REQUESTCODE_SYS_TAKEPHOTO = 100;
	public static final int REQUESTCODE_SELECTIMAGE = 101;
	public static final int REQUESTCODE_ATWEIBO = 102;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_child_event);
		
		resources = getResources();
		commentFamilyId = Guid.parse("9165e0d5-ced6-49ad-8c70-65256aff357es");
		// Both fixed family ids are passed to every create request, together with the product and
		// parent ids.
		productFamilyId = Guid.parse("1783df88-0897-4ade-9ae6-fa5c57274d65");
		comment = new CommentEntity();
		commentFormat = new CommentEntityFormat();
		// Marks the comment format as text only.
		commentFormat.text = true;
		sendEventBtn = findViewById(R.id.sendEventBtn);
		editTextContent = (EditText) findViewById(R.id.editTextContent);
		loading = (LoadingView) findViewById(R.id.loading);
		// The loading indicator stays hidden until a send starts.
		loading.stop();
		imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		intent = getIntent();
		productId = (Guid) intent.getSerializableExtra("productId");
		// A missing extra leaves this null, and that value goes into the create request unchanged.
		parentCommentId = (Guid) intent.getSerializableExtra("parentCommentId");
		
		EventMainMenuView mainMenu = initMainMenu();
		initNavigationbar(mainMenu);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { canBack(); }
		});
		sendEventBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = editTextContent.getText().toString().trim();
				// Text of only spaces, such as "   ", trims to empty. With hasImage false, that
				// shows the input_content toast.
				if ((!TextUtils.isEmpty(content)) || hasImage) {
					// Length is counted after trimming: 300 characters are sent, while 301 show
					// number_exceed.
					if (content.length() <= num) {
						imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0); // 隐藏软键盘
						publishWeibo(content);
					} else {
						Toast.makeText(SendChildCommentsActivity.this, R.string.number_exceed, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SendChildCommentsActivity.this, R.string.input_content, Toast.LENGTH_SHORT).show();
				}
			}
		});
		editTextContent.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			public void afterTextChanged(Editable s) { 
				int num = SendChildCommentsActivity.this.num - s.length();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key triggers canBack only once. The key is
		// consumed, so only canBack closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			canBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Checks the untrimmed text, so a box holding only spaces still asks before discarding.
	 */
	private void canBack() {
		String content = editTextContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.is_sure_to_give_up_edit);
			builder.setPositiveButton(resources.getString(R.string.give_up_edit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton(resources.getString(R.string.cancel), null).show();
		}
	}
	private void publishWeibo(String content) {
		// Disables the text box and send button first, so a second tap cannot post the same reply
		// twice while one request is in flight.
		loading();
		// The same CommentEntity is reused across sends, and its text is overwritten on each
		// attempt.
		comment.text = content;
		// Passing null for the image argument means only the text is sent.
		sendEventComment(null, content);
	}
	
	private void sendEventComment(Object bitmap, String content) {
		CreateProductCommentInvokeItem eventCommentInvoke = new CreateProductCommentInvokeItem(
				productFamilyId, productId, commentFamilyId, parentCommentId, comment, commentFormat);
		KOApplication.getBrandEngine().invokeAsync(eventCommentInvoke, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean fromCache) {
				CreateProductCommentInvokeItem.Result result = ((CreateProductCommentInvokeItem)item).getOutput();
				// Code 0 means success and closes the screen. loaded() still runs afterward on the
				// closing screen.
				if (result.code == 0) {
					finish();
				} else {
					Toast.makeText(SendChildCommentsActivity.this, R.string.publish_failed, Toast.LENGTH_SHORT).show();
				}
				loaded();
			}
			@Override
			public void handleFailure(HttpInvokeItem item, boolean fromCache) {
				// A failed request re-enables the inputs, so the text can be edited or sent again.
				loaded();
			}
		});
	}
	
	private void loading() {
		editTextContent.setEnabled(false);
		sendEventBtn.setEnabled(false);
		loading.start();
	}
	private void loaded() {
		editTextContent.setEnabled(true);
		sendEventBtn.setEnabled(true);
		loading.stop();
	}
	
	/**
	 * Creates a navigation bar for this screen with the send title and its back behaviour set.
	 */
	public EventNavigationbar initNavigationbar(EventMainMenuView mainMenu) {
		EventNavigationbar navigationbar = new EventNavigationbar(this);
		navigationbar.setBackBtnNeedToWeiboMain();
		navigationbar.setTitle(R.string.send);
		return navigationbar;
	}
	/**
	 * The view with id mainMenuFrame must be an EventMainMenuView, or the cast fails.
	 */
	private EventMainMenuView initMainMenu() {
		EventMainMenuView mainMenu = (EventMainMenuView) findViewById(R.id.mainMenuFrame);
		return mainMenu;
	}
}

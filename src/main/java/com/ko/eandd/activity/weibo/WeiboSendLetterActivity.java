/*
 * Shows a private-message conversation with one other user and sends new messages to them.
 * onCreate reads a WeiboTalk from the intent to pick the other party's id, avatar and title, then
 * loads the newest page. Each successful page load prepends older letters and, the first time,
 * starts a repeating timer whose task polls for letters newer than getId and appends them. Sending
 * posts the text and, on a zero result code, appends a local copy. All of these share the letters
 * list, which grows at both ends, and every change rebuilds the adapter over it.
 */
package com.ko.eandd.activity.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ko.eandd.R;
import com.ko.eandd.adapter.WeiboFacePagerAdapter;
import com.ko.eandd.adapter.WeiboLetterListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.WeiboLetter;
import com.ko.eandd.entities.WeiboTalk;
import com.ko.eandd.invokeitems.GetWeiboLetterDetailListInvokeItem;
import com.ko.eandd.invokeitems.GetWeiboOtherLetterDetailListInvokeItem;
import com.ko.eandd.invokeitems.PostWeiboCreateLetterInvokeItem;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WeiboSendLetterActivity extends Activity {

	/**
	 * Runs loadData every 10 seconds after a 1-second delay, once the first page load has
	 * returned; cancelled in onDestroy.
	 */
	private TimerTask getNewWeiboTimerTask;
	private InputMethodManager imm;
	private PullToRefreshListView talkList;
	private LoadingView loading;
	private String recevierId;
	private String receiverImageId;
	private EditText toSendText;
	/**
	 * Count of letters fetched by refreshList so far, used as the start offset of the next older
	 * page; sent and polled letters are not counted.
	 */
	private int loaded = 0;
	private final int loadOnceCount = 10;
	/**
	 * Set by a pull so that refreshList skips the full-screen loading view; refreshList clears it
	 * again.
	 */
	private boolean isPullRefresh = false;
	/**
	 * Timer(true) runs its tasks on a daemon thread.
	 */
	private Timer getNewWeiboTimer = new Timer(true);
	/**
	 * The conversation in display order, oldest first: older pages are prepended, while polled and
	 * sent letters are appended.
	 */
	private ArrayList<WeiboLetter> letters = new ArrayList<WeiboLetter>();
	/**
	 * Ensures the timer task is scheduled only once, since scheduling a TimerTask a second time
	 * throws IllegalStateException.
	 */
	private boolean isRunning = false;
	/**
	 * Marks where the next poll should continue from; it starts as Guid.empty and is updated by
	 * loadData.
	 */
	private Guid getId = Guid.empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_sendletter);
		talkList = (PullToRefreshListView) findViewById(R.id.talkList);
		ListView listView = talkList.getRefreshableView();
		listView.setCacheColorHint(0);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		toSendText = (EditText) findViewById(R.id.toSendText);
		// Limits the message to 140 characters
		toSendText.addTextChangedListener(new TextWatcher() {

			// The latest text from onTextChanged, kept so that afterTextChanged can check its
			// length.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private Toast toast = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editText) {
				selectionStart = toSendText.getSelectionStart();
				selectionEnd = toSendText.getSelectionEnd();
				// Above 140 characters, the character before the cursor is cut, then the edited
				// text is written back and the cursor is placed again.
				if (temp.length() > 140) {
					editText.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					toSendText.setText(editText);
					toSendText.setSelection(tempSelection);
					// One Toast is created and reused, so repeated overflow does not stack new
					// toasts.
					if (toast == null) {
						toast = Toast.makeText(WeiboSendLetterActivity.this, R.string.number_exceed, Toast.LENGTH_SHORT);
					}
					toast.show();
				}
			}
		});
		loading = (LoadingView) findViewById(R.id.loading);
		// Calls loadData on the timer's own thread.
		getNewWeiboTimerTask = new TimerTask() {
			public void run() {
				loadData();
			}
		};
		talkList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullRefresh = true;
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull asks for the next older page after the letters already loaded; after 10
				// loaded, this requests start 10 and count 10.
				refreshList(loaded, loadOnceCount);
			}
		});
		findViewById(R.id.sendBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {
				// The keyboard is hidden first. Empty text stops the spinner and returns without
				// sending any request.
				imm.hideSoftInputFromWindow(toSendText.getWindowToken(), 0);
				loading.start();
				final String text = toSendText.getText().toString();
				if (TextUtils.isEmpty(text)) {
					loading.stop();
					Toast.makeText(WeiboSendLetterActivity.this, R.string.input_message, Toast.LENGTH_SHORT).show();
					return;
				}
				PostWeiboCreateLetterInvokeItem item = new PostWeiboCreateLetterInvokeItem(AccountCache
						.getAccountId(view.getContext()).toString(), recevierId, text);
				KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
					@Override
					public void handleFailure(HttpInvokeItem item, boolean isCache) {
						Toast.makeText(WeiboSendLetterActivity.this, R.string.publish_failed, Toast.LENGTH_SHORT)
								.show();
						loading.stop();
					}

					@Override
					public void handleSuccess(HttpInvokeItem item, boolean isCache) {
						int code = ((PostWeiboCreateLetterInvokeItem) item).getOutput();
						// A result code of 0 is treated as success, and any other code is shown as
						// a publish failure.
						if (code == 0) {
							loading.stop();
							// The sent letter is appended locally with a blank id and the current
							// time in UTC, so it shows without waiting for a poll.
							letters.add(new WeiboLetter("", text, Guid.parse(recevierId), AccountCache
									.getAccountId(view.getContext()), DateTimeUtility
									.getDateTimeString(DateTimeUtility.convertLocalToUtc(new Date())),
									AccountCache.getAccountId(view.getContext()).toString()));
							talkList.setAdapter(new WeiboLetterListAdapter(WeiboSendLetterActivity.this, letters,
									receiverImageId));
							toSendText.setText("");
						} else {
							Toast.makeText(WeiboSendLetterActivity.this, R.string.publish_failed, Toast.LENGTH_SHORT)
									.show();
							loading.stop();
						}
					}
				});

			}
		});
		final WeiboTalk talk = (WeiboTalk) getIntent().getSerializableExtra("WeiboTalk");
		Navigationbar navigationbar = initNavigationbar(initMainMenu());
		if (talk.isFromMe) {
			recevierId = talk.receiverId.toString();
			receiverImageId = talk.receiverHeadId;
			navigationbar.setTitle(talk.receiverName);
		} else {
			recevierId = talk.senderId.toString();
			receiverImageId = talk.senderHeadId;
			navigationbar.setTitle(talk.senderName);
		}
		// The first page is read from offset 0, with the loading view shown.
		refreshList(0, loadOnceCount);
		initFacePager();
	}

	private Navigationbar initNavigationbar(MainMenuView mainMenu) {
		Navigationbar navigationbar = new Navigationbar(WeiboSendLetterActivity.this);
		navigationbar.setBackBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(toSendText.getWindowToken(), 0);
				canBack();
			}
		});
		navigationbar.showDropMenuButton(mainMenu, R.id.weiboMessage);
		return navigationbar;
	}

	@Override
	protected void onRestart() {
		WeiboActivityController.finishIfNeed(this);
		super.onRestart();
	}

	private MainMenuView initMainMenu() {
		MainMenuView mainMenu = (MainMenuView) findViewById(R.id.mainMenuFrame);
		mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
		return mainMenu;
	}

	/**
	 * Requests count letters starting at offset start. An empty page shows a no-more-data toast;
	 * otherwise the page is prepended. In both cases the first success starts the poll timer. A
	 * failure reported from cache is ignored, and only a non-cache failure shows a toast and ends
	 * the refresh.
	 */
	private void refreshList(int start, int count) {
		if (isPullRefresh) {
			isPullRefresh = false;
		} else {
			loading.start();
		}
		KOApplication
				.getWeiboEngine()
				.invokeAsync(
						new GetWeiboLetterDetailListInvokeItem(recevierId, start, count, AccountCache.getAccountId(
								WeiboSendLetterActivity.this).toString()), HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
							@Override
							public void handleSuccess(HttpInvokeItem item, boolean isCache) {
								ArrayList<WeiboLetter> newLetters = ((GetWeiboLetterDetailListInvokeItem) item)
										.getOutput();
								loading.stop();
								if (newLetters.isEmpty()) {
									Toast.makeText(WeiboSendLetterActivity.this, R.string.no_more_data,
											Toast.LENGTH_SHORT).show();
									talkList.onRefreshComplete();
									if (!isRunning) {
										isRunning = true;
										// First poll after 1000 ms, then one every 10000 ms.
										getNewWeiboTimer.schedule(getNewWeiboTimerTask, 1000, 10000);
									}
								} else {
									// Older letters go to the top of the conversation
									letters.addAll(0, reversalArray(newLetters));
									talkList.setAdapter(new WeiboLetterListAdapter(WeiboSendLetterActivity.this,
											letters, receiverImageId));

									// loaded grows by the page size, so two full pages bring it
									// from 10 to 20.
									loaded += newLetters.size();
									talkList.onRefreshComplete();
									if (!isRunning) {
										isRunning = true;
										getNewWeiboTimer.schedule(getNewWeiboTimerTask, 1000, 10000);
									}
								}
							}

							@Override
							public void handleFailure(HttpInvokeItem item, boolean isCache) {
								if (!isCache) {
									Toast.makeText(WeiboSendLetterActivity.this, R.string.get_data_failed,
											Toast.LENGTH_SHORT).show();
									loading.stop();
									talkList.onRefreshComplete();
								}
							}
						});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 keeps a held back key from triggering this more than once. The key is
		// taken here, so leaving is up to canBack.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			canBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes at once when the input box is empty. Otherwise it asks first; the cancel button has
	 * no listener, so it only closes the dialog.
	 */
	private void canBack() {
		if (TextUtils.isEmpty(toSendText.getText().toString())) {
			WeiboSendLetterActivity.this.finish();
		} else {
			Builder dialog = new AlertDialog.Builder(WeiboSendLetterActivity.this);
			dialog.setMessage(R.string.is_sure_to_give_up_edit);
			dialog.setPositiveButton(getString(R.string.give_up_edit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					WeiboSendLetterActivity.this.finish();
				}
			}).setNegativeButton(getString(R.string.cancel), null).show();
		}
	}

	/**
	 * Returns a new list in reverse order and leaves the input unchanged; [c, b, a] becomes [a, b,
	 * c]. Each server result is reversed before it joins letters.
	 */
	private ArrayList<WeiboLetter> reversalArray(ArrayList<WeiboLetter> list1) {
		ArrayList<WeiboLetter> list2 = new ArrayList<WeiboLetter>();
		for (int i = list1.size(); i > 0; i--) {
			list2.add(list1.get(i - 1));
		}
		return list2;
	}

	/**
	 * The timer's poll: it asks for letters after getId, and an empty result changes nothing.
	 */
	private void loadData() {
		GetWeiboOtherLetterDetailListInvokeItem item = new GetWeiboOtherLetterDetailListInvokeItem(recevierId, getId,
				AccountCache.getAccountId(this).toString());
		KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpInvokeItem item, boolean isCache) {
				ArrayList<WeiboLetter> letters2 = ((GetWeiboOtherLetterDetailListInvokeItem) item).getOutput();
				if (letters2.isEmpty()) {
					return;
				}
				// The first entry of the batch becomes the next getId; after reversal, that entry
				// is the last one appended.
				getId = Guid.parse(letters2.get(0).id);
				letters.addAll(reversalArray(letters2));
				talkList.setAdapter(new WeiboLetterListAdapter(WeiboSendLetterActivity.this, letters, receiverImageId));
			}

			@Override
			public void handleFailure(HttpInvokeItem item, boolean isCache) {
				if (!isCache) {
					Toast.makeText(WeiboSendLetterActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Whether the face pager is showing. addFace toggles it, and touching the text box clears it.
	 */
	boolean isShowFaceFrame = false;

	private void initFacePager() {
		final ViewPager weiboFacePager = (ViewPager) findViewById(R.id.weiboFacePager);
		final View addFace = findViewById(R.id.addFace);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;
		// The height scales 277/480 of the screen width; 720 px wide gives 720 / 480 * 277 =
		// 415.5, cut to 415.
		int faceImageHeight = (int) (((float) screenWidth / 480) * 277);
		LayoutParams params = (LinearLayout.LayoutParams) weiboFacePager.getLayoutParams();
		// When no layout params exist yet, new LinearLayout params are made; the cast above
		// expects the pager's parent to be a LinearLayout.
		if (params != null) {
			params.height = faceImageHeight;
			params.width = screenWidth;
		} else {
			params = new LinearLayout.LayoutParams(screenWidth, faceImageHeight);
		}
		weiboFacePager.setLayoutParams(params);
		addFace.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isShowFaceFrame) {
					isShowFaceFrame = false;
					weiboFacePager.setVisibility(View.GONE);
				} else {
					// The keyboard is hidden while faces show, so the two do not cover the screen
					// together.
					imm.hideSoftInputFromWindow(toSendText.getWindowToken(), 0);
					isShowFaceFrame = true;
					weiboFacePager.setVisibility(View.VISIBLE);
				}
			}
		});
		weiboFacePager.setAdapter(new WeiboFacePagerAdapter(WeiboSendLetterActivity.this, toSendText));
		toSendText.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				isShowFaceFrame = false;
				weiboFacePager.setVisibility(View.GONE);
				// Returning false lets the EditText still handle the touch, for focus, cursor and
				// keyboard.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task prevents any further polls from running.
		getNewWeiboTimerTask.cancel();
		super.onDestroy();
	}

}

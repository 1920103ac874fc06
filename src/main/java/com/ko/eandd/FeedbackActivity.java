package com.ko.eandd;

import android.app.Activity;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.Guids;
import com.ko.eandd.invokeitems.AddFeedbackInvokeItem;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.Navigationbar;

public class FeedbackActivity extends Activity {

	private View submitView;
	private LoadingView loading;
	private EditText feedbackEditText;
	private String feedbackContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		Navigationbar nb = new Navigationbar(this);
		nb.setTitle(R.string.feed_back);

		submitView = findViewById(R.id.submit_button);
		loading = (LoadingView) findViewById(R.id.loading);
		// The spinner stays hidden until a submit starts.
		loading.stop();

		feedbackEditText = (EditText) findViewById(R.id.feedback_edit_text);
		feedbackEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Keeps submit enabled only while the text is non-empty.
				if (TextUtils.isEmpty(arg0.toString())) {
					submitView.setEnabled(false);
				} else {
					submitView.setEnabled(true);
				}
			}
		});

		// Starts disabled because the watcher only fires once the text changes.
		submitView.setEnabled(false);
		submitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedbackContent = feedbackEditText.getText().toString();
				if (!TextUtils.isEmpty(feedbackContent)) {
					// Disabled while the request runs to block duplicate submits. Only the failure
					// path enables it again.
					submitView.setEnabled(false);
					loading.start();
					String emailAdress = AccountCache
							.getEmail(FeedbackActivity.this);
					// The account email is appended directly after the text, with no separator.
					feedbackContent += emailAdress;
					KOApplication
							.getBrandEngine()
							.invokeAsync(
									new AddFeedbackInvokeItem(
											Guids.feedbackFamilyId,
											feedbackContent, 0), HttpInvokeType.SERVER_ONLY, true,
									new HttpEngineCallback() {

										@Override
										public void handleSuccess(
												HttpInvokeItem item,
												boolean fromCache) {
											// Success closes the screen, so the button is never
											// re-enabled.
											finish();
											Toast.makeText(FeedbackActivity.this,
													R.string.feedback_send_success, Toast.LENGTH_SHORT).show();
										}

										@Override
										public void handleFailure(
												HttpInvokeItem item,
												boolean fromCache) {
											submitView.setEnabled(true);
											loading.stop();
											Toast.makeText(FeedbackActivity.this,
													R.string.feedback_send_failed, Toast.LENGTH_SHORT).show();
										}
									});
				}
			}
		});
	}
}

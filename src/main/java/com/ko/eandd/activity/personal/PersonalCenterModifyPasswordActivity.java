/*
 * Lets the user change the account password: the old password and a new one typed twice are
 * checked locally, then sent off the UI thread through AccountManager.changePassword, and the
 * returned code picks a toast or a dialog. The e-mail and an optional old password arrive as
 * intent extras, and the old password pre-fills its field. The submit button is disabled while a
 * request runs and enabled again when it ends, unless the activity is finishing by then.
 */
package com.ko.eandd.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ko.AccountManager;
import com.ko.AccountManagerResult;
import com.ko.eandd.R;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.listener.ConfirmTextWatcher;
import com.ko.eandd.utilities.AlertDialogUtils;
import com.ko.eandd.utilities.AmsText;
import com.ko.eandd.views.Navigationbar;

public class PersonalCenterModifyPasswordActivity extends Activity {
	/**
	 * email and password come from the launching intent; oldPsd is read from the field on each
	 * submit and then used by ChangePasswordTask on its background thread.
	 */
	private String email, oldPsd, password;
	private EditText oldPsdText, newPsdText, newPsdConfirmText;
	private View submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_modify_password);
		new Navigationbar(this).setTitle(R.string.change_password_title);
		email = getIntent().getStringExtra("email");
		password = getIntent().getStringExtra("password");
		oldPsdText = (EditText)findViewById(R.id.oldPsdText);
		if (!TextUtils.isEmpty(password)) {
			oldPsdText.setText(password);
		}
		newPsdText = (EditText)findViewById(R.id.newPwdText);
		newPsdConfirmText = (EditText)findViewById(R.id.newPwdAgainText);
		// One watcher instance is attached to both new-password fields.
		TextWatcher textWatcher = new ConfirmTextWatcher(newPsdText, newPsdConfirmText);
		newPsdText.addTextChangedListener(textWatcher);
		newPsdText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					// Shown every time the new-password field gains focus, not only the first
					// time.
					AlertDialogUtils.showDialog(arg0.getContext(), R.string.password_illegal);
				}
			}
		});
		newPsdConfirmText.addTextChangedListener(textWatcher);
		submit = findViewById(R.id.change_password_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oldPsd = oldPsdText.getText().toString();
				String newPsd = newPsdText.getText().toString();

				String newConfirmPsd = newPsdConfirmText.getText().toString();
				// The else branch checks in the same order, so only the first failing rule is
				// reported: an empty old password before an empty new one, and both before a
				// mismatch.
				if (!TextUtils.isEmpty(newPsd) && !TextUtils.isEmpty(oldPsd) && newPsd.equals(newConfirmPsd)) {
					// Disabling the button keeps a second tap from starting another task while
					// this one runs.
					submit.setEnabled(false);
					new ChangePasswordTask(newPsd).execute();
				} else {
					if (TextUtils.isEmpty(oldPsd)) {
						AlertDialogUtils.showDialog(v.getContext(), AmsText.getString(v.getContext(),"SignInPasswordEmpty"));
					} else if (TextUtils.isEmpty(newPsd)) {
						AlertDialogUtils.showDialog(v.getContext(), getString(R.string.enter_new_pwd));
					} else if (!newPsd.equals(newConfirmPsd)) {
						AlertDialogUtils.showDialog(v.getContext(), getString(R.string.enter_pwd_different));
					}
				}
			}
		});
	}

	class ChangePasswordTask extends AsyncTask<Void, Void, Void> {
		private String newPsd;
		private boolean isError = false;
		private AccountManagerResult _result;

		public ChangePasswordTask(String newPsd) {
			this.newPsd = newPsd;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any exception, not only a network failure, sets isError, and onPostExecute then
				// reports it as no network.
				_result = AccountManager.changePassword(email, oldPsd, newPsd);
			} catch (Exception e) {
				isError = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// When the activity is already finishing, no dialog is shown and the button is left as
			// it is.
			if (!isFinishing()) {
				if (isError) {
					AlertDialogUtils.showDialog(PersonalCenterModifyPasswordActivity.this, getString(R.string.no_network));
				} else {
					showErrorDialog(_result.getCode());
				}
				submit.setEnabled(true);
			}
		}
	}

	/**
	 * Maps the server code to feedback: 0 shows a success toast and closes the screen, -5 reopens
	 * this screen, and any code not listed falls through to the generic network error text.
	 */
	private void showErrorDialog(int code) {
		switch (code) {
			case 0:
				Toast.makeText(this, AmsText.getString(this,"ChangePasswordSuccess"), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case -3:
				AlertDialogUtils.showDialog(this, AmsText.getString(this,"ChangePasswordPolicyViolation"));
				break;
			case -2:
				AlertDialogUtils.showDialog(this, AmsText.getString(this,"ForgetPasswordAccountNotExist"));
				break;
			case -4:
				AlertDialogUtils.showDialog(this, AmsText.getString(this,"ChangePasswordIncorrectPassword"));
				break;
			case -5:
				Intent intentChangePassword = new Intent(this, PersonalCenterModifyPasswordActivity.class);
				intentChangePassword.putExtra("email", AccountCache.getEmail(this));
				// Passing the stored password on makes the new instance pre-fill its old-password
				// field with it, when that value is not empty.
				intentChangePassword.putExtra("password", password);
				startActivity(intentChangePassword);
				finish();
				break;
			case -10:
				AlertDialogUtils.showDialog(this, AmsText.getString(this,"ServerGeneralError"));
				break;
			case -16:
				AlertDialogUtils.showDialog(this, AmsText.getString(this,"ChangePasswordDuplicatePassword"));
				break;
			default:
				AlertDialogUtils.showDialog(this, AmsText.getString(this,"NetworkError"));
				break;
		}
	}

	@Override
	protected void onResume() {
		// This only warns; the submit button stays usable without a network.
		if (!isOpenNetwork()) {
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields false; otherwise the result is that network's availability
		// flag.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}

/*
 * Requests a password reset for an email in the background and reports the outcome in a
 * confirm-only dialog built in the constructor. An empty email skips the request and shows the
 * forgot-password description. An exception during the call shows the network error; otherwise the
 * result code picks the message.
 */
package com.ko.eandd.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ko.AccountManager;
import com.ko.AccountManagerResult;

public class FecthPassword extends AsyncTask<Void, Void, Void> {

	private Activity context;
	private AccountManagerResult result;

	private String email;
	/**
	 * Set on the background thread and read in onPostExecute on the UI thread.
	 */
	private Boolean isError = false;
	private AlertDialog.Builder builder;
	public FecthPassword(Activity context, String email) {
		this.context = context;
		this.email = email;
		builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", null);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		if (!TextUtils.isEmpty(email))
			try {
				result = AccountManager.fetchPassword(email);
			} catch (Exception e) {
				isError = true;
			}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// No dialog is shown once the activity is finishing.
		if (context.isFinishing())
			return;
		if (TextUtils.isEmpty(email)) {
			builder.setMessage(AmsText.getString(context, "ForgetPasswordDscription"));
			builder.create().show();
		} else if (isError) {
			builder.setMessage(AmsText.getString(context, "NetworkError"));
			builder.create().show();
		} else {
			// Codes -100 and -99 show the network error, -10 the server error, -2 the
			// missing-account text and 0 the success text. Any other code shows nothing.
			switch (this.result.getCode()) {
			case -100:
			case -99:
				builder.setMessage(AmsText.getString(context, "NetworkError"));
				builder.create().show();
				break;
			case -10:
				builder.setMessage(AmsText.getString(context, "ServerGeneralError"));
				builder.create().show();
				break;
			case -2:
				builder.setMessage(AmsText.getString(context, "ForgetPasswordAccountNotExist"));
				builder.create().show();
				break;
			case 0:
				builder.setMessage(AmsText.getString(context, "ForgetPasswordSuccess"));
				builder.create().show();
				break;
			}
		}
	}
}

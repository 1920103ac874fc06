/*
 * Signs a user in from LoginActivity in the background and handles the outcome on the UI thread.
 * The constructor puts the screen into its loading state, and doInBackground calls
 * AccountManager.signIn only when both email and password are non-empty. onPostExecute shows the
 * matching dialog or, on code 0, caches the account, starts HomeActivity, fires follow-up server
 * calls and closes the login screen. The loading state is lifted for every other outcome unless
 * the activity is finishing.
 */
package com.ko.eandd.utilities;

import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.Intent;
import android.infrastructure.PlanetConfiguration;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ko.AccountManager;
import com.ko.AccountManagerResult;
import com.ko.eandd.HomeActivity;
import com.ko.eandd.LoginActivity;
import com.ko.eandd.activity.personal.PersonalCenterModifyPasswordActivity;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.entities.WeiboUser;
import com.ko.eandd.invokeitems.GetAccountInvokeItem;
import com.ko.eandd.invokeitems.PostAccountUpdateInvokeItem;
import com.ko.eandd.notification.NotificationUpdateInvokeItem;

public class SignIn extends AsyncTask<Void, Void, Void> {

	private LoginActivity context;
	private AccountManagerResult result;

	private String email;
	private String password;
	/**
	 * Set when the sign-in call throws; it takes priority over the empty-field checks in
	 * onPostExecute.
	 */
	private boolean error = false;

	public SignIn(LoginActivity context, String email, String password) {
		this.context = context;
		this.email = email;
		this.password = password;
		context.loading();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
			try {
				result = AccountManager.signIn(email, password);

			} catch (Exception e) {
				error = true;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!context.isFinishing()) {

			if (error) {
				AlertDialogUtils.showDialog(context, AmsText.getString(context, "NetworkError"));
			} else {
				if (TextUtils.isEmpty(email)) {
					AlertDialogUtils.showDialog(context, AmsText.getString(context, "SignInEmailEmpty"));
				} else if (TextUtils.isEmpty(password)) {
					AlertDialogUtils.showDialog(context, AmsText.getString(context, "SignInPasswordEmpty"));
				} else {
					// Reached only when both fields were filled and signIn returned without
					// throwing.
					showErrorDialog(this.result.getCode());
				}
			}
			// On success the screen stays in its loading state, because the code-0 branch finishes
			// it.
			if (error || this.result == null || this.result.getCode() != 0)
				context.loaded();
		}
		super.onPostExecute(result);
	}

	/**
	 * Maps the result code to feedback. Most failures show a localized dialog, and -6 and -11
	 * share the SignInWaitForApproval text. Code -5 shows a toast and opens the change-password
	 * screen with the email and password as extras. Code 0 completes sign-in, and any unknown code
	 * shows the network error.
	 */
	private void showErrorDialog(int errorCode) {
		switch (errorCode) {
		case -99:
			AlertDialogUtils.showDialog(context, AmsText.getString(context, "NetworkError"));
			break;
		case -10:
			AlertDialogUtils.showDialog(context, AmsText.getString(context, "ServerGeneralError"));
			break;
		case -2:
			AlertDialogUtils.showDialog(context, AmsText.getString(context, "SignInIncorrectEmail"));
			break;
		case -4:
			AlertDialogUtils.showDialog(context, AmsText.getString(context, "SignInIncorrectPassword"));
			break;
		case -5:
			Toast.makeText(context, AmsText.getString(context, "SignInChangePassword"), Toast.LENGTH_SHORT).show();
			Intent intentChangePassword = new Intent(context, PersonalCenterModifyPasswordActivity.class);
			intentChangePassword.putExtra("email", email);
			intentChangePassword.putExtra("password", password);
			context.startActivity(intentChangePassword);
			break;
		case -6:
		case -11:
			AlertDialogUtils.showDialog(context, AmsText.getString(context, "SignInWaitForApproval"));
			break;
		case -7:
			AlertDialogUtils.showDialog(context, AmsText.getString(context, "SignInDisabledAccount"));
			break;
		case -17:
			AlertDialogUtils.showDialog(context, AmsText.getString(context, "SignIn90DayChangePassword"));
			break;
		case 0:
			AccountCache.setEmail(context, result.getAccount().getEmail());
			// The department name comes from the Department object when present; otherwise it
			// comes from the account's own department name field.
			AccountCache.setDepartment(context,
					result.getAccount().getDepartment() == null ? result.getAccount().getDepartmentName() : result.getAccount().getDepartment()
							.getDepartmentName());
			AccountCache.keepAccountId(context, result.getAccount().getId().toString());
			AccountCache.keepAccessToken(context, result.getAccount().getAccessTokenString());
			// The password is remembered (or forgotten) only once it has proved right.
			context.rememberPassword(password);

			Intent intent = new Intent(context, HomeActivity.class);
			context.startActivity(intent);
			// The account id becomes the client installation id, and the notification service is
			// then told about this client and account. That call passes no callback.
			PlanetConfiguration.setPlanetClientInstallationId(Guid.parse(result.getAccount().getId().toString()));
			NotificationUpdateInvokeItem item = new NotificationUpdateInvokeItem(PlanetConfiguration.getAppClientId(), result.getAccount().getId()
					.toString());
			KOApplication.getNotificationHttpEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY,false,null);

			// Reads the account id back from AccountCache, which keepAccountId filled just above,
			// so this call must stay after that one.
			GetAccountInvokeItem getItem = new GetAccountInvokeItem(AccountCache.getAccountId(context));

			KOApplication.getBrandEngine().invokeAsync(getItem, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
				@Override
				public void handleSuccess(HttpInvokeItem item, boolean islocalData) {
					WeiboUser output = ((GetAccountInvokeItem) item).getOutput();
					// This may run after the login activity has finished. handleFailure is empty,
					// so a failed fetch leaves the avatar as it was.
					AccountCache.setAvatar(SignIn.this.context, output.getUserImageIcon());
				}

				@Override
				public void handleFailure(HttpInvokeItem item, boolean islocalData) {
				}
			});
			
			PostAccountUpdateInvokeItem postItem = new PostAccountUpdateInvokeItem(result.getAccount());
			KOApplication.getBrandEngine().invokeAsync(postItem, HttpInvokeType.SERVER_ONLY, false,null);

			// The login screen closes right after the follow-up calls are queued; their replies
			// arrive without it.
			context.finish();
			break;
		default:
			AlertDialogUtils.showDialog(context, AmsText.getString(context, "NetworkError"));
			break;
		}
	}
}

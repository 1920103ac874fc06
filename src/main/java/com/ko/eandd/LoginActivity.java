/*
 * Runs the sign-in screen: it fills the email from AccountCache and the password from the private
 * "password" preferences, then hands valid input to a SignIn task. The task's caller uses
 * loading() and loaded() to lock and unlock the form, and rememberPassword() to store or clear the
 * password according to the toggle. The same screen starts the background service, initializes
 * AccountManager, opens registration for a result and sends password-recovery requests. It also
 * switches the app language between Simplified Chinese and English in place.
 */
package com.ko.eandd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.AccountManager;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.configuration.Guids;
import com.ko.eandd.configuration.Urls;
import com.ko.eandd.utilities.AlertDialogUtils;
import com.ko.eandd.utilities.AmsText;
import com.ko.eandd.utilities.FecthPassword;
import com.ko.eandd.utilities.GetAmsTextTask;
import com.ko.eandd.utilities.LanguageUtils;
import com.ko.eandd.utilities.NetworkUtils;
import com.ko.eandd.utilities.SignIn;
import com.ko.eandd.views.LoadingView;

import java.util.Locale;

public class LoginActivity extends Activity {
	private Button registerBtn;
	private Button loginBtn;
	private Button fetchPasswordBtn;
	private EditText emailEdit;
	private EditText pwdEdit;
	private LoadingView loading;
	private SharedPreferences sharedPreferences;
	private TextView remember;
	/**
	 * Mirrors the selected state of the remember view; rememberPassword reads it, so the two must
	 * always be changed together.
	 */
	private boolean flag = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		loading = (LoadingView)findViewById(R.id.loading);
		
		// This must run before the saved password is restored below, because that step writes into
		// pwdEdit, which initEditText looks up.
		initEditText();
		
		remember = (TextView) findViewById(R.id.remember_password);
		remember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!flag) {
					remember.setSelected(true);
					flag = true;
				} else {
					remember.setSelected(false);
					flag = false;
				}
			}
		});
		
		sharedPreferences = getSharedPreferences("password", Activity.MODE_PRIVATE);
		
		//如果上次选择记住密码，进入页面自动填充密码
		if (sharedPreferences.getString("password", null) != null) {
			pwdEdit.setText(sharedPreferences.getString("password", null));
			remember.setSelected(true);
			flag = true;
		}
		
		loading.stop();
		
		// 登录按钮
		initLoginBtn();
		// 初始化注册按钮
		initRegisterBtn();
		// 初始化找回密码按钮
		initFetchPasswordBtn();
		// 初始化语言切换按钮
		initLanguageBtn();
		
		initAms();
	}
	
	//loading
	public void loading(){
		loading.start();
		loginBtn.setEnabled(false);
		emailEdit.setEnabled(false);
		pwdEdit.setEnabled(false);
		registerBtn.setEnabled(false);
		fetchPasswordBtn.setEnabled(false);
	}
	public void loaded(){
		loading.stop();
		loginBtn.setEnabled(true);
		emailEdit.setEnabled(true);
		pwdEdit.setEnabled(true);
		registerBtn.setEnabled(true);
		fetchPasswordBtn.setEnabled(true);
	}
	
	//初始化emailEdit
	private void initEditText(){
		emailEdit = (EditText) findViewById(R.id.emailEdit);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		String emailCache = AccountCache.getEmail(this);
		if(!TextUtils.isEmpty(emailCache)){
			emailEdit.setText(emailCache);
		}
	}
	//登录按钮
	private void initLoginBtn(){
		loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!NetworkUtils.isOpenNetwork(arg0.getContext())) {
					Toast.makeText(LoginActivity.this, AmsText
							.getString(LoginActivity.this, "NoNetwork"),
							Toast.LENGTH_SHORT).show();
				} else {
					String email = emailEdit.getText().toString().trim();
					// The email is trimmed but the password is not, so leading or trailing spaces
					// count as part of the password.
					String pwd = pwdEdit.getText().toString();
					if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
						AlertDialogUtils.showDialog(arg0.getContext(),
								getString(R.string.imput_num_pwd));
					} else {
						LoginActivity.this.loading();
						new SignIn(LoginActivity.this, email, pwd).execute();
					}
				}
			}
		});
	}
	
	//登录成功后，按是否记住密码保存或清除密码
	public void rememberPassword(String pwd) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// With the box unticked the key is removed, so the next launch finds null and leaves the
		// field empty and the toggle off.
		if (flag) {
			editor.putString("password", pwd);
		} else {
			editor.remove("password");
		}
		editor.commit();
	}
	
	//初始化ams
	private void initAms(){
		// The service is started and AccountManager is initialized before GetAmsTextTask runs, so
		// that task runs after both set-up steps.
		Intent service = new Intent("com.ko.eandd.service.KOService"); 
        startService(service); 
		AccountManager.initialize(Urls.amsRootUrl,
				Guids.amsAppId);
		
		new GetAmsTextTask().execute();
	}
	
	//注册按钮
	private void initRegisterBtn(){
		registerBtn = (Button) findViewById(R.id.registerBtn);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				// Request code 0 is the code that onActivityResult checks to recognise a returning
				// registration.
				startActivityForResult(intent, 0);
			}
		});
	}
	//找回密码
	private void initFetchPasswordBtn(){
		fetchPasswordBtn = (Button) findViewById(R.id.fetchPasswordBtn);
		fetchPasswordBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(arg0.getContext())
				.setTitle(getString(R.string.tip))
				.setMessage(getString(R.string.send_to_email))
				.setPositiveButton(getString(R.string.make_sure),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The email is sent as typed, without trimming or an empty check, unlike
						// the login path.
						new FecthPassword(LoginActivity.this,emailEdit.getText().toString()).execute();
					}
				})
				.setNegativeButton(getString(R.string.cancel), null).create().show();
			}
		});
	}
	//改变语言
	private void initLanguageBtn() {
		Locale locale = LanguageUtils.getLanguage(getResources());
		View languageBtn = findViewById(R.id.languageBtn);
		// Any locale other than Simplified Chinese counts as English here, so from such a locale a
		// tap switches to Chinese.
		if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
			languageBtn.setBackgroundResource(R.drawable.btn_cn);
		} else {
			languageBtn.setBackgroundResource(R.drawable.btn_en);
		}
		languageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Activity context = (Activity) arg0.getContext();
				Resources resouces = context.getResources();
				Locale locale = LanguageUtils.getLanguage(resouces);
				if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
					LanguageUtils.changeLanguage(resouces, Locale.ENGLISH);
					arg0.setBackgroundResource(R.drawable.btn_en);
				} else {
					LanguageUtils.changeLanguage(resouces,Locale.SIMPLIFIED_CHINESE);
					arg0.setBackgroundResource(R.drawable.btn_cn);
				}
				refresh();
			}

			// Views already on screen do not pick up the new locale by themselves, so each visible
			// text and hint is set again from resources.
			private void refresh() {
				emailEdit.setHint(R.string.email_hint);
				pwdEdit.setHint(R.string.pwd_hint);
				registerBtn.setText(R.string.register);
				fetchPasswordBtn.setText(R.string.forget);
				loginBtn.setText(R.string.login);
				remember.setText(R.string.remember);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from request 0 is registration success; the new email is filled in and the
		// password field is cleared for the new account.
		if(requestCode == 0 && resultCode == 1){
			//注册成功
			String email = data.getStringExtra("email");
			emailEdit.setText(email);
			pwdEdit.setText("");
			AlertDialogUtils.showDialog(this, getString(R.string.register_success));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including the first start, so the offline warning shows whenever
		// the screen returns without a network.
		if (!NetworkUtils.isOpenNetwork(this)) {
			Toast.makeText(this, getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}

}

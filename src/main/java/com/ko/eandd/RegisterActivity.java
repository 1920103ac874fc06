/*
 * Drives a sign-up form. It loads a captcha image and the bottling group and department lists in
 * the background, and it checks the entered email with the server when the email box loses focus.
 * On submit it makes sure each field it requires is filled before sending the sign-up request.
 * Picking a bottling group starts a second background load of that group's bottlers, and the
 * selected group or bottler id, the department id and the captcha id all go into the sign-up call.
 * Background tasks and the UI share plain fields (result, verifyCodeResult, the lists and
 * adapters), and one switch turns server reply codes from both the email check and sign-up into
 * dialogs.
 */
package com.ko.eandd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.ko.AccountManager;
import com.ko.AccountManagerResult;
import com.ko.Bottler;
import com.ko.BottlingGroup;
import com.ko.Department;
import com.ko.Guid;
import com.ko.VerifyCodeResult;
import com.ko.eandd.adapter.KoSpinnerAdapter;
import com.ko.eandd.utilities.AlertDialogUtils;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.Navigationbar;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RegisterActivity extends Activity {


    /**
     * Starts disabled and is re-enabled only when an email check, a bottler list load or a sign-up
     * attempt finishes, so submitting first needs one of these to complete.
     */
    private View submitBtn;
    private String email;
    private String password;
    private String chineseName;
    private String englishName;
    private int gender;
    private String position;
    private String phone;
    private String companyPhone;
    private EditText emailText;
    private EditText passwordText;
    private EditText chineseNameText;
    private EditText englishNameText;
    private EditText positionText;

    private Spinner bottlerGroupSpinner;
    private Spinner bottlerSpinner;
    private Spinner departmentSpinner;
    private EditText phoneText;
    private EditText companyPhoneText;
    /**
     * Shared by the email check and the sign-up task: each writes the server's reply here. Their
     * onPostExecute methods read it back through RegisterActivity.this.result because their own
     * parameter of the same name hides it.
     */
    private AccountManagerResult result = null;

    private LoadingView loading;
    /**
     * Filled from background tasks; each entry's index matches the position of its name in the
     * matching spinner, so the selection listeners look items up by position.
     */
    ArrayList<BottlingGroup> bottlingGroups = new ArrayList<BottlingGroup>();
    ArrayList<Bottler> bottlers = new ArrayList<Bottler>();
    ArrayList<Department> departmentsList = new ArrayList<Department>();

    /**
     * Holds the chosen group's id after a group is picked and is overwritten by a bottler's id
     * once one is picked, so whichever was selected last is what sign-up sends.
     */
    private Guid bottlerId;//装瓶集团/瓶厂ID
    private Guid departmentId;//部门
    private String departmentName;

    private AlertDialog.Builder builder;
    private Resources resources;
    /**
     * Set by each captcha fetch, and left null when every attempt fails; submit refuses to proceed
     * without it and sends its id together with the typed code.
     */
    private VerifyCodeResult verifyCodeResult;
    private EditText imageText;
    private String imageTextStr;
    private ImageView imageView;
    private EditText departmentNameText;


    /**
     * Wires up the views, starts the captcha fetch and the group/department load side by side, and
     * shows a welcome dialog while both loads run.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register);
        Navigationbar nav = new Navigationbar(this);
        nav.setTitle(R.string.register);
        resources = this.getResources();
        submitBtn = this.findViewById(R.id.button);
        submitBtn.setEnabled(false);
        emailText = (EditText) this.findViewById(R.id.editText);
        passwordText = (EditText) this.findViewById(R.id.editText2);
        chineseNameText = (EditText) this.findViewById(R.id.editText3);
        englishNameText = (EditText) this.findViewById(R.id.editText4);
        positionText = (EditText) this.findViewById(R.id.editText5);
        phoneText = (EditText) this.findViewById(R.id.editText6);
        companyPhoneText = (EditText) this.findViewById(R.id.editText7);

        bottlerGroupSpinner = (Spinner) this.findViewById(R.id.bottlerGroupSpinner);
        bottlerSpinner = (Spinner) this.findViewById(R.id.bottlerSpinner);
        departmentSpinner = (Spinner) this.findViewById(R.id.departmentSpinner);
        loading = (LoadingView) this.findViewById(R.id.loading);
        // Hidden at start; only a submit shows it, and the sign-up and bottler tasks hide it
        // again.
        loading.stop();
        imageText = (EditText) this.findViewById(R.id.editText10);
        imageView = (ImageView) this.findViewById(R.id.imageView);
        departmentNameText = (EditText) this.findViewById(R.id.departmentET);
        // Pulling focus onto a spinner when it is touched makes the field being edited, such as
        // the email box, lose focus and run its check. Returning false lets the spinner still
        // handle the touch and open its list.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        };
        bottlerGroupSpinner.setOnTouchListener(touchListener);
        bottlerSpinner.setOnTouchListener(touchListener);
        departmentSpinner.setOnTouchListener(touchListener);

        // 检查Email
        emailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The email is stored on every focus change, but the server check runs only when
                // the box loses focus with text in it; an empty box is never sent.
                email = emailText.getText().toString();
                if (!hasFocus && !TextUtils.isEmpty(email)) {
                    new CheckEmail().execute();
                }
            }
        });

        //密码框获得焦点时提示密码规则
        passwordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Shown each time the box gains focus, including on every return to it.
                    AlertDialogUtils.showDialog(v.getContext(), R.string.password_illegal);
                }
            }
        });

        //获取验证码
        new GetVerifyCodeResult().execute();

        // 获取装瓶集团集合及部门集合
        new GetBottlingGroupsAndDepartments().execute();

        // One builder serves every dialog on this screen. Title and OK button are set once here,
        // and each later setMessage replaces the previous text before a new dialog is created.
        builder = new AlertDialog.Builder(this);
        builder.setTitle(resources.getString(R.string.tip));
        builder.setPositiveButton(resources.getString(R.string.make_sure), null);

        builder.setMessage(resources.getString(R.string.register_welcome));
        builder.create().show();

        // 注册
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chineseName = chineseNameText.getText().toString();
                englishName = englishNameText.getText().toString();
                phone = phoneText.getText().toString();
                companyPhone = companyPhoneText.getText().toString();
                email = emailText.getText().toString();
                position = positionText.getText().toString();
                password = passwordText.getText().toString();
                imageTextStr = imageText.getText().toString();
                departmentName = departmentNameText.getText().toString();
                // Checks run in a fixed order and stop at the first failure, so only one message
                // appears per tap: captcha availability first, then email, password, Chinese name,
                // English name, position, mobile, office phone and typed captcha. The department
                // name box is not checked.
                if (verifyCodeResult == null) {
                    builder.setMessage(resources.getString(R.string.verify_code_getfailed));
                    builder.create().show();
                    return;
                }
                if (Guid.isNullOrEmpty(verifyCodeResult.id)) {
                    builder.setMessage(resources.getString(R.string.verify_code_getfailed));
                    builder.create().show();
                    return;
                }

                if (TextUtils.isEmpty(email)) {
                    builder.setMessage(resources.getString(R.string.email_empty_warining));
                    builder.create().show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    builder.setMessage(resources.getString(R.string.password_empty_warining));
                    builder.create().show();
                    return;
                }

                if (TextUtils.isEmpty(chineseName)) {
                    builder.setMessage(resources.getString(R.string.chinese_empty_warining));
                    builder.create().show();
                    return;
                }

                if (TextUtils.isEmpty(englishName)) {
                    builder.setMessage(resources.getString(R.string.english_empty_warining));
                    builder.create().show();
                    return;
                }

                if (TextUtils.isEmpty(position)) {
                    builder.setMessage(resources.getString(R.string.position_empty_warining));
                    builder.create().show();
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    builder.setMessage(resources.getString(R.string.mobile_phone_empty_warining));
                    builder.create().show();
                    return;
                }

                if (TextUtils.isEmpty(companyPhone)) {
                    builder.setMessage(resources.getString(R.string.telephone_empty_warining));
                    builder.create().show();
                    return;
                }

                if (TextUtils.isEmpty(imageTextStr)) {
                    builder.setMessage(resources.getString(R.string.verify_code_empty));
                    builder.create().show();
                    return;
                }


                // Disabled while the request runs so a second tap can't send another sign-up; the
                // task enables it again when it finishes.
                submitBtn.setEnabled(false);
                loading.start();
                new Register().execute();
            }

        });

    }


    /**
     * Asks the server whether the email may be used and reports the reply code through
     * showErrorDialog with isRegister false, so code 0 shows nothing and each mapped failure code
     * shows its message.
     */
    class CheckEmail extends AsyncTask<Void, Void, Void> {
        boolean isErro = false;

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                result = AccountManager.checkEmail(email);
            } catch (Exception e) {
                isErro = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // An exception during the call only shows a short failure toast, because no reply code
            // is available then.
            if (isErro) {
                Toast.makeText(RegisterActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
            } else {
                showErrorDialog(false, RegisterActivity.this.result.getCode());
            }
            // Runs whatever the outcome, so a failed or rejected email check still lets the user
            // submit, and the sign-up reply then decides.
            submitBtn.setEnabled(true);


        }

    }

    /**
     * Always sends gender 0, birthday "1900-1-1" and an empty bottler name; the local gender hides
     * the field of the same name. The other values come from the fields read on submit.
     */
    class Register extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            int gender = 0;
            String birthDay = "1900-1-1";
            String bottlerName = "";
            try {
                result = AccountManager.signUp(chineseName, englishName, gender, birthDay, position, phone, companyPhone, email, password, bottlerId, departmentId, departmentName, bottlerName, verifyCodeResult.id, imageTextStr);
            } catch (Exception e) {
                // With no bottler or department (their lists failed to load) there is nothing to
                // send; the email check's result left in the shared field must not read as success.
                result = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loading.stop();
            // Null here means the call threw; the toast is skipped if the screen is already
            // closing.
            if (RegisterActivity.this.result == null) {
                if (!isFinishing()) {
                    Toast.makeText(RegisterActivity.this, R.string.register_failed, Toast.LENGTH_SHORT).show();
                }
                submitBtn.setEnabled(true);
            } else {
                // For code 0 this sets the caller's result and finishes; for any other code the
                // message dialog appears and the form is prepared for another try.
                showErrorDialog(true, RegisterActivity.this.result.getCode());
                // The old captcha is cleared and a new one fetched, so the next attempt sends a
                // fresh verifyCodeResult id with newly typed text.
                imageView.setImageDrawable(null);
                imageText.setText("");
                new GetVerifyCodeResult().execute();
                submitBtn.setEnabled(true);
            }
        }
    }

    /**
     * Loads the bottlers under the id currently in bottlerId, which is the group id just picked,
     * and builds their names in the same order so spinner positions index into bottlers.
     */
    class GetBottlers extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // bottlers takes the reply even when it is null; the name list and adapter are rebuilt
            // only for a non-null reply.
            bottlers = AccountManager.getGetBottlers(bottlerId);
            //装瓶厂集合
            if (bottlers != null) {
                bottlersNameList = new ArrayList<String>();
                for (Bottler bottler : bottlers) {
                    String name = bottler.getBottlerName();
                    bottlersNameList.add(name);
                }
                bottlerAdapter = new KoSpinnerAdapter(RegisterActivity.this, bottlersNameList);
            }
            return null;

        }

        protected void onPostExecute(Void result) {
            loading.stop();
            // A failed load leaves no bottlers to pick, so the previous group's list goes too.
            bottlerSpinner.setAdapter(bottlers == null ? null : bottlerAdapter);//瓶厂
            // 瓶厂
            bottlerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    // Replaces the group id in bottlerId with the chosen bottler's id.
                    bottlerId = bottlers.get(position).getBottlerId();
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Enabled even when the bottler list failed to load, leaving bottlerId holding the
            // group id.
            submitBtn.setEnabled(true);
        }
    }

    //获取装瓶集团和部门集合
    class GetBottlingGroupsAndDepartments extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Both lists are fetched one after the other on the same background thread, and either
            // may come back null.
            bottlingGroups = AccountManager.getBottlingGroups();
            departmentsList = AccountManager.getDepartments();
            //装瓶集团集合
            if (bottlingGroups != null) {
                bottlerGroupNameList = new ArrayList<String>();

                for (BottlingGroup bottlingGroup : bottlingGroups) {
                    String name = bottlingGroup.getBottlerGroupName();
                    bottlerGroupNameList.add(name);
                }
                bottlingGroupAdapter = new KoSpinnerAdapter(RegisterActivity.this, bottlerGroupNameList);
            }

            //部门集合
            if (departmentsList != null) {

                departmentsNameList = new ArrayList<String>();
                for (Department department : departmentsList) {
                    String name = department.getDepartmentName();
                    departmentsNameList.add(name);
                }
                departmentAdapter = new KoSpinnerAdapter(RegisterActivity.this, departmentsNameList);
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both spinners are filled only when both lists loaded. If either failed, neither gets
            // an adapter, no group can be picked and the bottler load never starts.
            if (bottlingGroups != null && departmentsList != null) {

                bottlerGroupSpinner.setAdapter(bottlingGroupAdapter);				// 装瓶集团
                departmentSpinner.setAdapter(departmentAdapter);							//  部门


                // 装瓶集团
                bottlerGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Each group pick stores the group id and starts a fresh bottler load for
                        // it; any bottler id from the previous group is overwritten here.
                        bottlerId = bottlingGroups.get(position).getBottlerGroupId();
                        new GetBottlers().execute();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                //		部门
                departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        departmentId = departmentsList.get(position).getDepartmentId();

                        // Departments flagged as having a free-text name show the name box and
                        // others hide it, but whatever text the box holds is still read and sent
                        // on submit.
                        if (departmentsList.get(position).hasDepartmentName()) {
                            departmentNameText.setVisibility(View.VISIBLE);
                        } else {
                            departmentNameText.setVisibility(View.GONE);
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }

        }

    }

    /**
     * Adapters and name lists are built on background threads and installed on the spinners in
     * onPostExecute; each name list keeps the order of its entity list.
     */
    KoSpinnerAdapter bottlerAdapter;
    ArrayList<String> bottlersNameList;

    KoSpinnerAdapter bottlingGroupAdapter;

    KoSpinnerAdapter departmentAdapter;

    ArrayList<String> departmentsNameList;

    ArrayList<String> bottlerGroupNameList;


    /**
     * Fetches a captcha id and image path from the server, downloads the image and shows it, or
     * shows a plain colour when no image arrived.
     */
    class GetVerifyCodeResult extends AsyncTask<Void, Void, Void> {


        Bitmap bitmap = null;
        /**
         * How many more times the code may be requested. Each null reply costs one, so the server
         * is asked at most 5 times (i = 5, 4, 3, 2, 1) before giving up with verifyCodeResult
         * null.
         */
        int i = 5;

        @Override
        protected Void doInBackground(Void... params) {
            getVerifyCodeResult();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.color.tran_black);
            }
        }


        /**
         * Recursion covers only a null code reply. Once a code arrives, a failed image download is
         * not retried: bitmap stays null while verifyCodeResult stays set, so submit can still
         * send that code's id.
         */
        public void getVerifyCodeResult() {

            if (i != 0) {
                verifyCodeResult = AccountManager.generateVerifyCode();
                if (verifyCodeResult != null) {
                    try {
                        // Only a 200 response's body is decoded; any other status or an exception
                        // leaves bitmap null.
                        HttpGet httpGet = new HttpGet(verifyCodeResult.path);
                        //创建代表请求的对象,参是请求行信息
                        HttpClient httpClient = new DefaultHttpClient();
                        //创建httpClient对象，即用户端
                        HttpResponse httpResp = httpClient.execute(httpGet);
                        //发出请求并获得服务器响应，该方法相当于点击了链接。需要一个请求参数，
                        if (httpResp.getStatusLine().getStatusCode() == 200) {
                            //在内部已经建立了请求信息行和请求消息头，封装在Response对象中
                            byte[] data = EntityUtils.toByteArray(httpResp.getEntity());
                            //到服务端取回数据输入流，封装在HttpEntity对象中，
                            //取出数据流
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            //转换成图片
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // 剩余重试次数先减一再重试
                    i--;
                    getVerifyCodeResult();
                }

            }

        }
    }

    /**
     * Maps a server reply code to a dialog built with the shared builder. isRegister matters only
     * for code 0, which closes the screen after a sign-up but shows nothing after an email check.
     */
    private void showErrorDialog(boolean isRegister, int code) {
        switch (code) {
            case 0:
                if (isRegister) {
                    Intent intent = new Intent();
                    intent.putExtra("email", email);
                    // Result code 1 with the email extra tells the calling screen that sign-up
                    // succeeded and which email was used.
                    setResult(1, intent);
                    finish();
                }
                break;
            case -11:
                builder.setMessage(resources.getString(R.string.app_vervify_failed));
                builder.create().show();
                break;
            case -1:
                builder.setMessage(resources.getString(R.string.email_exist));
                builder.create().show();
                break;
            case -4: // 密码错误

                builder.setMessage(resources.getString(R.string.password_error));
                builder.create().show();
                break;
            case -2: //不存在邮箱错误
                builder.setMessage(resources.getString(R.string.email_not_exist));
                builder.create().show();
                break;
            case -6: // 验证失败
                builder.setMessage(resources.getString(R.string.verify_failed));
                builder.create().show();
                break;
            case -7: // 离职
                builder.setMessage(resources.getString(R.string.quit));
                builder.create().show();
                break;

            case -8: // ToKen值不存在

                builder.setMessage(resources.getString(R.string.token_not_exist));
                builder.create().show();
                break;
            case -9: // ToKen过期

                builder.setMessage(resources.getString(R.string.token_overtime));
                builder.create().show();
                break;
            case -10: // 服务器错误
                builder.setMessage(resources.getString(R.string.server_error));
                builder.create().show();
                break;
            case -13:
                //非法的Email
                builder.setMessage(resources.getString(R.string.illegal_email));
                builder.create().show();
                break;
            case -12:
                //禁止使用的Email
                builder.setMessage(resources.getString(R.string.forbidden_email));
                builder.create().show();
                break;
            case -3:
                //非法的密码
                builder.setMessage(resources.getString(R.string.password_illegal));
                builder.create().show();
                break;
            // Code -5 is accepted without any dialog.
            case -5:
                break;
            case -14:
                //验证码错误
                builder.setMessage(resources.getString(R.string.verify_code_wrong));
                builder.create().show();
                break;
            case -100:
                //注册失败
                builder.setMessage(resources.getString(R.string.register_failed));
                builder.create().show();
                break;
            case -99:
                //其他错误的错误
                builder.setMessage(resources.getString(R.string.other_error));
                builder.create().show();
                break;
            default:
                // Any unmapped code is appended to the generic text; for example, code 7 gives the
                // unknown-error message followed by ":7".
                builder.setMessage(resources.getString(R.string.unkonwn_error) + ":" + String.valueOf(code));
                builder.create().show();
                break;
        }
    }
}

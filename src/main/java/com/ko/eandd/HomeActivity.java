package com.ko.eandd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import brand.standard.entities.ConfigurationEntity;
import brand.standard.invokeitems.GetAppClientConfigurationsInvokeItem;

import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.Guids;
import com.ko.eandd.invokeitems.GetProductsCountInvokeItem;
import com.ko.eandd.invokeitems.GetUnreadCountInvokeItem;
import com.ko.eandd.listener.OnMainTabClickListener;
import com.ko.eandd.notification.NotificationService;
import com.ko.eandd.utilities.LanguageUtils;

import java.util.ArrayList;
import java.util.Locale;

public class HomeActivity extends Activity {

    /**
     * These four fields hold configuration key names, not values.
     */
    private String versions = "Android_Update_Version";
    private String versions_EN = "Android_Update_Prompt_EN";
    private String versions_CN = "Android_Update_Prompt_CN";
    private String Url = "Android_Update_URL";
    private int currentVersion;
    private int versions_stringValue;
    private String versions_EN_stringValue;
    private String versions_CN_stringValue;
    private String Url_stringValue;
    private String upgradeLanguageVersion;
    private Dialog mDownloadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        OnMainTabClickListener omtcl = new OnMainTabClickListener();
        findViewById(R.id.boxTab).setOnClickListener(omtcl);
        findViewById(R.id.newsTab).setOnClickListener(omtcl);
        findViewById(R.id.weiboTab).setOnClickListener(omtcl);
        findViewById(R.id.dataTab).setOnClickListener(omtcl);
        findViewById(R.id.personalCenterTab).setOnClickListener(omtcl);
        findViewById(R.id.videoTab).setOnClickListener(omtcl);
        findViewById(R.id.badgeTab).setOnClickListener(omtcl);
        findViewById(R.id.activitiesTab).setOnClickListener(omtcl);

        checkForUpdates();
        initNotificationService();
    }

    private void checkForUpdates() {
        GetAppClientConfigurationsInvokeItem getAppClientConfigurationsInvokeItem = new GetAppClientConfigurationsInvokeItem(
                Guids.appClientId);
        KOApplication.getBrandEngine().invokeAsync(getAppClientConfigurationsInvokeItem, HttpInvokeType.SERVER_ONLY, true,
                new HttpEngineCallback() {

                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean fromCache) {
                        // The answer may arrive after the activity has started finishing; no
                        // dialog is shown then.
                        if (isFinishing()) {
                            return;
                        }
                        ArrayList<ConfigurationEntity> configurationEntity = ((GetAppClientConfigurationsInvokeItem) item).getOutput();
                        for (int i = 0; i < configurationEntity.size(); i++) {
                            String Key = configurationEntity.get(i).key;
                            if (Key.equals(versions)) {
                                // Versions compare as integers, part by part (see versionNumber).
                                // Values must contain only digits and dots, or parseInt throws.
                                versions_stringValue = versionNumber(configurationEntity.get(i).stringValue);
                            }
                            if (Key.equals(versions_EN)) {
                                versions_EN_stringValue = configurationEntity.get(i).stringValue;
                            }
                            if (Key.equals(versions_CN)) {
                                versions_CN_stringValue = configurationEntity.get(i).stringValue;
                            }
                            if (Key.equals(Url)) {
                                Url_stringValue = configurationEntity.get(i).stringValue;
                            }
                        }

                        PackageManager manager;
                        // If the package lookup fails, currentVersion stays 0, so any positive
                        // server version shows the prompt.
                        PackageInfo info = null;
                        manager = getPackageManager();
                        try {
                            info = manager.getPackageInfo(getPackageName(), 0);

                            currentVersion = versionNumber(info.versionName);

                        } catch (PackageManager.NameNotFoundException e1) {
                            e1.printStackTrace();
                        }

                        Locale locale = LanguageUtils.getLanguage(getResources());
                        // Only Simplified Chinese gets the CN prompt; every other locale gets EN.
                        if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
                            upgradeLanguageVersion = versions_CN_stringValue;
                        } else {
                            upgradeLanguageVersion = versions_EN_stringValue;
                        }
                        // If the server sends no version key, versions_stringValue stays 0 and no
                        // prompt is shown.
                        if (currentVersion < versions_stringValue) {
                            showDialog(1);
                        }
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean fromCache) {
                    }
                });
    }

    /**
     * Up to three parts, each below 1000, in one number: "1.2" becomes 1002000 and "1.10.0"
     * 1010000, so 1.10.0 is above 1.9 and below 2.0.
     */
    private static int versionNumber(String version) {
        String[] parts = version.split("\\.");
        int number = 0;
        for (int i = 0; i < 3; i++) {
            number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return number;
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // The id is ignored. The activity keeps the dialog it returns, shows it again after a
        // rotation and dismisses it when it goes away.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.soft_update_title);
        builder.setMessage(R.string.soft_update_info);
        builder.setPositiveButton(R.string.soft_update_updatebtn, new dialogOnClickListener());
        AlertDialog dialog = builder.create();
        // It cannot be cancelled, so the update button is the only way to close it.
        dialog.setCancelable(false);
        return dialog;
    }

    private void initNotificationService() {
        // The activity is named by string, so renaming WelcomeActivity means updating this.
        NotificationService.setActivityName("com.ko.eandd.WelcomeActivity");
        // Starts the service through an implicit intent with this action string.
        startService(new Intent("com.ko.eandd.service.notification"));
    }

    @Override
    protected void onResume() {
        // Runs on every resume so the badges refresh after returning from other screens.
        getUnreadNewsCount();
        getUnreadBadgeCount();
        super.onResume();
    }

    public void getUnreadNewsCount() {
        final TextView newNum = (TextView) findViewById(R.id.newNum);
        KOApplication.getBrandEngine().invokeAsync(new GetProductsCountInvokeItem(AccountCache.getLastReadTime(this) / 1000), HttpInvokeType.SERVER_ONLY, true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean fromCache) {
                        // The result may arrive after the activity has started finishing, so the
                        // views are left alone then.
                        if (isFinishing()) {
                            return;
                        }
                        int unreadCount = ((GetProductsCountInvokeItem) item).getOutput();
                        // The count is saved before the view is updated, whatever its value.
                        AccountCache.keepUnreadCount(HomeActivity.this, unreadCount);
                        if (unreadCount < 1) {
                            newNum.setVisibility(View.GONE);
                        } else {
                            newNum.setText(String.valueOf(unreadCount));
                            newNum.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean fromCache) {
                        if (isFinishing()) {
                            return;
                        }
                        newNum.setVisibility(View.GONE);
                    }
                });
    }

    public void getUnreadBadgeCount() {
        final TextView badgeNum = (TextView) findViewById(R.id.badgeNum);
        // The badge count comes from the weibo engine, keyed by account id.
        KOApplication.getWeiboEngine().invokeAsync(new GetUnreadCountInvokeItem(AccountCache.getAccountId(this)), HttpInvokeType.SERVER_ONLY, true,
                new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean fromCache) {
                        if (isFinishing()) {
                            return;
                        }
                        int unreadCount = ((GetUnreadCountInvokeItem) item).getOutput();
                        if (unreadCount < 1) {
                            badgeNum.setVisibility(View.GONE);
                        } else {
                            badgeNum.setText(String.valueOf(unreadCount));
                            badgeNum.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem item, boolean fromCache) {
                        if (isFinishing()) {
                            return;
                        }
                        badgeNum.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Checking repeatCount 0 stops a held back key from stacking dialogs. Returning true
        // consumes the key, so the activity only finishes after confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.is_sure_to_exit);

            builder.setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton(R.string.cancel, null).show();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    class dialogOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // An empty URL makes the button do nothing beyond closing the dialog.
            if (!TextUtils.isEmpty(Url_stringValue)) {
                if (!Url_stringValue.startsWith("http://") && !Url_stringValue.startsWith("https://")) {
                    Url_stringValue = "http://" + Url_stringValue;
                }
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(Url_stringValue));
                startActivity(it);
                // The home screen closes once the download page is launched.
                finish();
            }
        }
    }
}

package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.HMusicLoginService;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;
import com.alrovio.mobile.android.util.file.UtilFileObject;
import com.vellelia.truelifelogin.authentication.TrueIdAuthApi;
import com.vellelia.truelifelogin.interfaces.LoginServiceListener;

import java.util.HashMap;

/**
 * Sign-in screen (the login library's form). A kept token is checked and the user goes straight
 * on; after signing in the profile is read and handed to LinkParaHelper. Opened with reqLogin
 * (LinkParaHelper.isLogon) it goes back where it came from, else on to HomeActivity.
 */
public class LoginActivity extends Activity implements LoginServiceListener, View.OnClickListener {

    private HMusicLoginService loginService;
    private EditText editUsername;
    private EditText editPassword;
    private View loadingFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editUsername = (EditText) findViewById(R.id.truelifelogin_edittext_username);
        editPassword = (EditText) findViewById(R.id.truelifelogin_edittext_password);
        loadingFrame = findViewById(R.id.truelifelogin_loadingframe);
        findViewById(R.id.truelifelogin_button_signin).setOnClickListener(this);

        loginService = new HMusicLoginService(this);
        loginService.setLoginServiceListener(this);
        if (!TextUtils.isEmpty(loginService.getAccessToken())) {
            loadingFrame.setVisibility(View.VISIBLE);
            loginService.refreshAccessToken();
        }
    }

    @Override
    public void onClick(View v) {
        loadingFrame.setVisibility(View.VISIBLE);
        loginService.login(editUsername.getText().toString().trim(), editPassword.getText().toString());
    }

    @Override
    public void onLoginSuccess(final String token, int expiresSecond) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String profile = new TrueIdAuthApi().getProfile(token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (profile == null || !profile.contains("\"uid\"")) {
                            onLoginError(getString(R.string.truelifelogin_error_msg_002));
                            return;
                        }
                        LinkParaHelper.getInstance().init(loginService, profile);
                        // The sign-in file: LifeStyleSettingActivity reads it, logout deletes it.
                        HashMap<String, String> login = new HashMap<String, String>();
                        login.put("userid", LinkParaHelper.getInstance().getSSOID());
                        login.put("access_token", token);
                        new UtilFileObject(Environment.getExternalStorageDirectory() + "/" + getString(R.string.cache_name)
                                + "/cache/setting/" + getString(R.string.fobject_login_config)).write(login);
                        SyncOfflineManagment.getInstance().IntitSyncoffline(LoginActivity.this);
                        PurchaseHistoryManagment.getInstance().IntitPurchaseHistory(LoginActivity.this);
                        goOn();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onLoginError(String message) {
        loadingFrame.setVisibility(View.GONE);
        SuperToast.makeText(this, message, R.drawable.background_red).show();
    }

    @Override
    public void onCanceled() {
        loadingFrame.setVisibility(View.GONE);
    }

    @Override
    public void onFindTrueIDApp(boolean isInstalled) {
        if (!isInstalled) {
            SuperToast.makeText(this, R.string.trueid_install_app, R.drawable.background_red).show();
        }
    }

    @Override
    public void onRefreshAccessToken(boolean result) {
        if (result) {
            onLoginSuccess(loginService.getAccessToken(), 0);
        } else {
            loadingFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLogoutRespond(boolean result, String message) {
    }

    private void goOn() {
        if (!getIntent().getBooleanExtra("reqLogin", false)) {
            startActivity(new Intent().setClassName(this, getPackageName() + ".HomeActivity"));
        }
        finish();
    }
}

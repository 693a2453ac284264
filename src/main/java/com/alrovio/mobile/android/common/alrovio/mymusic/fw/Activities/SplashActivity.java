/*
 * Runs the launch screen. It gates startup on READ_PHONE_STATE, plays a timed splash, and then
 * hands off to an access check. With that permission granted it initializes the country check,
 * offline sync and purchase history and calls initeFade. Otherwise it requests phone-state and
 * location permissions, and onRequestPermissionsResult repeats the same setup once all are
 * granted. initeFade schedules runFadeIn, which fades the image in and then schedules runApp, and
 * runApp calls goToNextActivity, while a tap on the image cancels both and jumps ahead.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alrovio.mobile.android.access_blocking.util.AccessBlocking;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.LoginActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.HashMap;

public class SplashActivity extends Activity {
    private HashMap<String, Object> data;
    boolean forcedStop = false;
    private ImageView splash;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks this permission request so onRequestPermissionsResult can recognise its answer.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set. setContentView is delayed until
        // initeFade, so this holds on both paths.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the phone-state permission is checked here. When it is granted, the two location
        // permissions are not requested from this screen.
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            QueueManagement.getInstance().checkCountry(this);
            SyncOfflineManagment.getInstance().IntitSyncoffline(this);
            PurchaseHistoryManagment.getInstance().IntitPurchaseHistory(this);
            initeFade();
        } else {
            // The answer arrives later in onRequestPermissionsResult, and no layout is shown until
            // then.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION_CODE);
        }
    }

    /**
     * Sets the fullscreen splash layout and starts the timeline. runFadeIn starts at 1500 ms, its
     * fade lasts 1500 ms, and runApp fires at 3000 ms.
     */
    public void initeFade() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashscreen);
        splash = (ImageView) findViewById(R.id.splashimage);

        versionName = "6.5.2";

        splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Removes the queued fade-in and handoff, so a tap starts the access check only once.
                mHandler.removeCallbacks(runFadeIn);
                mHandler.removeCallbacks(runApp);
                goToNextActivity();
            }
        });
        mHandler.postDelayed(runFadeIn, 1500);
    }


    /**
     * The final step of the splash timeline, posted by runFadeIn.
     */
    Runnable runApp = new Runnable() {
        @Override
        public void run() {
            goToNextActivity();
        }
    };
    private String versionName = "";
    /**
     * Created on the main thread, so every posted runnable runs on the UI thread and can touch the
     * views.
     */
    private Handler mHandler = new Handler();
    Runnable runFadeIn = new Runnable() {
        @Override
        public void run() {
            splash.setImageResource(R.drawable.truelifeplus);
            Animation anim = AnimationUtils.loadAnimation(SplashActivity.this,
                    android.R.anim.fade_in);
            anim.setDuration(1500);
            // Keeps the image at full opacity after the fade ends instead of snapping back.
            anim.setFillAfter(true);
            splash.startAnimation(anim);
            // Timed to match the 1500 ms fade, so the handoff starts as the animation finishes.
            mHandler.postDelayed(runApp, 1500);
        }
    };

    /**
     * Same pattern as runFadeIn, but it fades out over 1000 ms and then schedules runApp after
     * 1000 ms.
     */
    Runnable runFadeOut = new Runnable() {
        @Override
        public void run() {
            splash.setImageResource(R.drawable.truelifeplus);
            Animation anim = AnimationUtils.loadAnimation(SplashActivity.this,
                    android.R.anim.fade_out);
            anim.setDuration(1000);
            anim.setFillAfter(true);
            splash.startAnimation(anim);
            mHandler.postDelayed(runApp, 1000);
        }
    };


    /**
     * Does not start LoginActivity itself. It gives the intents to AccessBlocking along with the
     * app's API name, the version literal, the device IMEI from TrueAppUtility, and the platform
     * "android".
     */
    private void goToNextActivity() {
        Intent myIntent = new Intent(this, LoginActivity.class);
        AccessBlocking ac = AccessBlocking.getInstance(this, myIntent, new Intent());
        ac.checking(getString(R.string.app_name_api), "6.5.2", TrueAppUtility.getIMEI(this), "android");
    }

    /**
     * Any key other than back returns false, reporting it as unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // The back key ends the whole process rather than just this
            // activity.
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                System.exit(0);
                break;
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                // An empty result, as when the request is interrupted, closes the screen at once.
                if (grantResults.length > 0) {
                    boolean isPermissionAllow = true;
                    // A single denial fails the whole request. For example, phone state granted
                    // but fine location denied leads to the dialog.
                    for (int grantResult :grantResults) {
                        if (grantResult == PackageManager.PERMISSION_DENIED) {
                            isPermissionAllow = false;
                            break;
                        }
                    }

                    if (isPermissionAllow) {
                        // The same setup sequence as the granted path in onCreate.
                        QueueManagement.getInstance().checkCountry(this);
                        SyncOfflineManagment.getInstance().IntitSyncoffline(this);
                        PurchaseHistoryManagment.getInstance().IntitPurchaseHistory(this);
                        initeFade();
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        // Not cancelable, so the only way out is OK, which closes the activity.
                        alert.setCancelable(false);
                        alert.setIcon(R.drawable.app_icon)
                                .setTitle(R.string.app_name_display)
                                .setMessage(getString(R.string.please_allow_permission))
                                .setPositiveButton(R.string.button_ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                finish();
                                            }
                                        }).create();
                        alert.show();
                    }
                } else {
                    finish();
                }
                break;
            }
        }
    }
}

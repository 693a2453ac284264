package com.android.alrovio.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {

    @Test
    public void theAdShowsOncePerNumDayAndNotForTrueSimsOrOtherApps() throws Exception {
        StubServer.start();
        StubServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(phone).setSimOperatorName("TrueMove H");
        Advertising.checkAdvertising(activity, "hmusic");
        assertNull(popUp(1000));

        shadowOf(phone).setSimOperatorName("dtac");
        Advertising.checkAdvertising(activity, "otherapp"); // the ad server has none for it
        for (int i = 0; i < 100 && StubServer.get().requests().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertNull(popUp(1000));
        Advertising.checkAdvertising(activity, "hmusic");
        Dialog dialog = popUp(10000);
        assertEquals("http://ads-host.example/ads/welcome.html", shadowOf(StartApp.webView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
        dialog.dismiss();

        Advertising.checkAdvertising(activity, "hmusic");
        assertNull(popUp(1000));
        assertEquals(2, StubServer.get().requests().stream().filter(r -> r.host.equals("ads-host.example")).count());
    }

    /** The pop-up shown within ms, or null. */
    private static Dialog popUp(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                return d;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}

package com.alrovio.mobile.android.access_blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alrovio.mobile.android.access_blocking.util.AccessBlocking;
import com.alrovio.mobile.android.media.DemoGenStreaming;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccessBlockingTest {
    private static final String IMEI = "356938035643809";

    @Test
    public void chargingIsNeededUntilATestSetsTheDeviceAsPaid() throws Exception {
        StubServer.start();
        StubServer.reset();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Intent next = new Intent(first, DemoGenStreaming.class);
        AccessBlocking.getInstance(first, next, new Intent()).checking("hmusic", "6.5.2", IMEI, "android");
        Intent started = startedBy(first);
        assertEquals(ChargingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").startsWith("http://access.example/charging?imei=" + IMEI));
        assertTrue(!first.isFinishing());

        StubServer.setPaid(IMEI);
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        AccessBlocking.getInstance(second, next, new Intent()).checking("hmusic", "6.5.2", IMEI, "android");
        assertEquals(DemoGenStreaming.class.getName(), startedBy(second).getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    private static Intent startedBy(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }
}

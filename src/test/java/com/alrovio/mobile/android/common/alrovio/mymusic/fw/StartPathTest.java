package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alrovio.mobile.android.access_blocking.ChargingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void theSplashLeadsToTheChargingPageAndBackLeavesTheApp() throws Exception {
        StubServer.reset();
        StartApp start = new StartApp();
        Activity top = start.run("", "", Arrays.asList("tap splashimage", "wait 3500")); // a tap skips the fade
        assertEquals(ChargingActivity.class, top.getClass());
        String page = shadowOf(StartApp.webView(top.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://access.example/charging?imei=" + StartApp.IMEI + "&"));
        assertTrue(StubServer.get().requests().toString().contains("/check?app=hmusic&version=6.5.2"));
        assertEquals(1, StubServer.get().requests().stream().filter(r -> r.path.endsWith("/check")).count()); // once

        start.step("back");
        assertTrue(start.exited);
    }
}

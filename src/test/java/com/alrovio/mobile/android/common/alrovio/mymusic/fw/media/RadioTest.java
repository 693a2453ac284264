package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    @Test
    public void radioTabListsTheStationsAndATapAsksThePlayerToStreamIt() throws Exception {
        StubServer.reset();
        StartApp start = ClipsTest.show(ClipsTest.tab("Chile_MusicRadio"));
        GridView grid = (GridView) start.view("child_radio_list");
        ClipsTest.until(start, () -> grid.getChildCount() == 4);
        assertEquals(4, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)); // the tap's pause
        Intent play;
        do {
            play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!play.getAction().equals(ServicesKey.ACTION_PLAY()));
        assertEquals("302", play.getStringExtra("content_id"));
        assertEquals("Rock 24", play.getStringExtra("title"));
    }
}

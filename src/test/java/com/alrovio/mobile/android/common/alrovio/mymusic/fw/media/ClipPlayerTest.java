package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_ClipPlaylist;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClipPlayerTest {

    @Test
    public void aClipPlaysThroughTheServiceAndMovesToTheNext() throws Exception {
        StubServer.reset();
        StartApp start = ClipsTest.show(Chile_ClipPlaylist.newInstance());
        ((RecyclerView) start.view("recyclerView")).getChildAt(0).performClick();
        start.settle(2000);
        TextView state = (TextView) start.view("txtState");
        assertEquals("hmusic.movie.PLAY : 401 : 0", state.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)); // the clip plays to its end
        start.settle(2000);
        assertEquals("hmusic.movie.PLAY : 402 : 1", state.getText().toString());
        assertTrue(StubServer.get().requests().stream().anyMatch(r -> "402".equals(r.query.get("id"))));
    }
}

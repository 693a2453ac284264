package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MoviePlayerFrameActivty;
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
        ClipsTest.assertRow(start, 0, "Sunrise Road (MV)");
        ((RecyclerView) start.view("recyclerView")).getChildAt(0).performClick();
        ClipsTest.until(start, () -> start.top() instanceof MoviePlayerFrameActivty);
        TextView state = (TextView) start.view("txtState");
        ClipsTest.until(start, () -> state.getText().toString().startsWith("hmusic.movie.PLAY"));
        assertEquals("hmusic.movie.PLAY : 401 : 0", state.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)); // the clip plays to its end
        ClipsTest.until(start, () -> state.getText().toString().contains("402"));
        ClipsTest.until(start, () -> state.getText().toString().startsWith("hmusic.movie.PLAY"));
        assertEquals("hmusic.movie.PLAY : 402 : 1", state.getText().toString());
        assertTrue(StubServer.get().requests().stream().anyMatch(r -> "402".equals(r.query.get("id"))));
    }
}

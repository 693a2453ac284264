package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MoviePlayerFrameActivty;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service.MediaPlayerService;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClipPlayerTest {

    @Test
    public void aClipPlaysThroughTheServiceAndMovesToTheNext() throws Exception {
        StubServer.reset();
        StartApp start = ClipsTest.show(ClipsTest.tab("Chile_ClipPlaylist"));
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

    @Test
    public void aClipWhoseStreamCannotBeOpenedShowsAnError() throws Exception {
        StubServer.reset();
        StartApp start = ClipsTest.show(ClipsTest.tab("Chile_ClipPlaylist"));
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://songs.example/clips/401.mp4"), new IOException("not found"));
        ClipsTest.assertRow(start, 0, "Sunrise Road (MV)");
        ((RecyclerView) start.view("recyclerView")).getChildAt(0).performClick();
        ClipsTest.until(start, () -> start.top() instanceof MoviePlayerFrameActivty);
        TextView state = (TextView) start.view("txtState");
        ClipsTest.until(start, () -> state.getText().toString().startsWith("hmusic.movie.ERROR"));
        assertEquals("hmusic.movie.ERROR : 401 : 0", state.getText().toString());
    }

    @Test
    public void aPauseBeforeAnyClipIsHarmless() {
        Robolectric.buildService(MediaPlayerService.class, new Intent(MediaPlayerService.STATE_PAUSE)).create().startCommand(0, 1);
    }
}

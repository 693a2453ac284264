package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.ClipPlaylisrActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MoviePlayerFrameActivty;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_ClipPlaylist;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClipsTest {

    /** Shows a tab fragment the way the home screen's content frame does. */
    static StartApp show(Fragment tab) throws Exception {
        StartApp start = new StartApp();
        FragmentActivity host = (FragmentActivity) start.run(FragmentActivity.class.getName(), "", new ArrayList<String>());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return start;
    }

    /** Lets the app work until the condition holds (at most 20 s). */
    static void until(StartApp start, java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            start.settle(200);
        }
    }

    /** The title of row i once the list shows it, or null. */
    static String row(StartApp start, int i) throws Exception {
        until(start, () -> ((RecyclerView) start.view("recyclerView")).getChildAt(i) != null);
        RecyclerView list = (RecyclerView) start.view("recyclerView");
        return ((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void clipTabListsTopNewAndGenresAndAGenreOpensItsClips() throws Exception {
        StubServer.reset();
        StartApp start = show(Chile_ClipPlaylist.newInstance());
        assertEquals("Sunrise Road (MV)", row(start, 0));
        start.step("tap btnClipNew");
        start.settle(1000);
        assertEquals("On Tour", row(start, 0));
        start.step("tap btnClipGenre");
        start.settle(1000);
        assertEquals("Live", row(start, 1));
        ((RecyclerView) start.view("recyclerView")).getChildAt(1).performClick();
        start.settle(1500);
        assertEquals(ClipPlaylisrActivity.class, start.top().getClass());
        assertEquals("Live at the Park", row(start, 0));
        ((RecyclerView) start.view("recyclerView")).getChildAt(2).performClick();
        start.settle(1500);
        assertEquals(MoviePlayerFrameActivty.class, start.top().getClass());
        assertTrue(((TextView) start.view("txtState")).getText().toString().contains(": 406 :"));
    }
}

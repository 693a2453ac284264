package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.ClipPlaylisrActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MoviePlayerFrameActivty;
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

    /** A tab by name, made by its newInstance(args). */
    static Fragment tab(String name, Object... args) throws Exception {
        Class<?> type = Class.forName("com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments." + name);
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        return (Fragment) type.getMethod("newInstance", types).invoke(null, args);
    }

    /** Lets the app work until the condition holds (at most 20 s). */
    static void until(StartApp start, java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            start.settle(200);
        }
    }

    /** The title of row i ("" while the list has no such row). */
    static String row(StartApp start, int i) {
        android.view.View row = ((RecyclerView) start.view("recyclerView")).getChildAt(i);
        return row == null ? "" : ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** Waits for the list to show title in row i. */
    static void assertRow(StartApp start, int i, String title) throws Exception {
        until(start, () -> title.equals(row(start, i)));
        assertEquals(title, row(start, i));
    }

    @Test
    public void clipTabListsTopNewAndGenresAndAGenreOpensItsClips() throws Exception {
        StubServer.reset();
        StartApp start = show(tab("Chile_ClipPlaylist"));
        assertRow(start, 0, "Sunrise Road (MV)");
        start.step("tap btnClipNew");
        assertRow(start, 0, "On Tour");
        start.step("tap btnClipGenre");
        assertRow(start, 1, "Live");
        ((RecyclerView) start.view("recyclerView")).getChildAt(1).performClick();
        until(start, () -> start.top() instanceof ClipPlaylisrActivity);
        assertRow(start, 0, "Live at the Park");
        ((RecyclerView) start.view("recyclerView")).getChildAt(2).performClick();
        until(start, () -> start.top() instanceof MoviePlayerFrameActivty
                && ((TextView) start.view("txtState")).getText().toString().contains(": 406 :"));
        assertTrue(((TextView) start.view("txtState")).getText().toString().contains(": 406 :"));
    }
}

package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.ClipPlaylisrActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MoviePlayerFrameActivty;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.YoutubePlaylistAdapter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.ClipYoutube;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Images;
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

    @Test
    public void aTapOnARowWithNoPositionYetOpensNothing() throws Exception {
        StartApp start = new StartApp();
        FragmentActivity host = (FragmentActivity) start.run(FragmentActivity.class.getName(), "", new ArrayList<String>());
        ArrayList<ClipYoutube> clips = new ArrayList<>();
        clips.add(new Gson().fromJson("{id: '401', title: 'Sunrise Road (MV)', thumbnail: 'http://img1.example/clips/401.jpg'}", ClipYoutube.class));
        List<String> opened = new ArrayList<>();
        YoutubePlaylistAdapter adapter = new YoutubePlaylistAdapter(clips, new YoutubePlaylistAdapter.OnClickYoutubePlaylistListener() {
            public void onClickGenreItem(String playlistId, String title) { opened.add(playlistId); }
            public void onClickYoutubeItem(String playlistId, String thumbnail) { opened.add(playlistId); }
        });
        for (YoutubePlaylistAdapter.AdapterPlaylistType type : YoutubePlaylistAdapter.AdapterPlaylistType.values()) {
            adapter.setPlaylistType(type);
            RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), adapter.getItemViewType(0));
            row.itemView.performClick(); // the row is not yet (or no longer) bound to a position
        }
        assertTrue(opened.isEmpty());
    }

    @Test
    public void aRecycledClipRowKeepsItsOwnPicture() throws Exception {
        StubServer.start();
        StubServer.get().register("img1.example", "/slow/", r -> {
            Thread.sleep(1500);
            return Images.png(30, 30);
        });
        StartApp start = new StartApp();
        FragmentActivity host = (FragmentActivity) start.run(FragmentActivity.class.getName(), "", new ArrayList<String>());
        ArrayList<ClipYoutube> clips = new ArrayList<>();
        for (String picture : new String[] {"http://img1.example/slow/401.jpg", "http://img1.example/clips/402.jpg"}) {
            clips.add(new Gson().fromJson("{id: '4', title: 'A - B', thumbnail: '" + picture + "'}", ClipYoutube.class));
        }
        YoutubePlaylistAdapter adapter = new YoutubePlaylistAdapter(clips, null);
        adapter.setPlaylistType(YoutubePlaylistAdapter.AdapterPlaylistType.PlayList);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1); // the row is recycled while the first picture still loads
        start.settle(3000);
        ImageView picture = (ImageView) row.itemView.findViewById(R.id.image);
        assertEquals(100, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }
}

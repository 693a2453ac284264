package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Favoraite_ContentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.PlaylistActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Playlist_ContentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Playlist_CreateActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Playlist_Selection;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.PurchaseHistoryActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Recently_Activity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.SyncOfflineContentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.DownloadInfoReceiver;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.HMusicLoginService;
import com.vellelia.truelifelogin.authentication.TokenStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.StubServer;
import stubs.server.UserState;

@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {

    /** A fresh stand-in and the user signed in as the login screen leaves them. */
    static UserState signIn(String uid) throws Exception {
        StubServer.start();
        StubServer.reset();
        Activity a = Robolectric.buildActivity(Activity.class).get();
        new TokenStorage(a).setAccessTokenClient(StubServer.issueToken(uid));
        Field f = LinkParaHelper.class.getDeclaredField("loginService"); // a new sandbox app each test
        f.setAccessible(true);
        f.set(LinkParaHelper.getInstance(), null);
        LinkParaHelper.getInstance().init(new HMusicLoginService(a), "{\"uid\":\"" + uid + "\"}");
        return UserState.of(uid);
    }

    static String row(Activity a, int listId, int i) {
        ListView list = (ListView) a.findViewById(listId);
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtTitle)).getText().toString();
    }

    static void confirm(StartApp start) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        start.settle(1500);
    }

    /** How many receivers of that class the app has registered. */
    static long receivers(Class<?> type) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> type.isInstance(w.broadcastReceiver)).count();
    }

    @Test
    public void createsAPlaylistAndAddsASongToIt() throws Exception {
        UserState user = signIn("90001");
        StartApp start = new StartApp();
        Activity top = start.run(PlaylistActivity.class.getName(), "", Arrays.asList(
                "tap btnAddPlaylist", "type edtTitle Road trip", "type edtDesc car songs", "tap btnCreate", "wait 1500"));
        assertEquals(PlaylistActivity.class, top.getClass());
        assertEquals("Road trip", user.playlists.get(0).name);
        assertEquals("Road trip", row(top, R.id.listView, 0));

        top = start.run(Playlist_Selection.class.getName(), "content_id=1002", Collections.singletonList("wait 1000"));
        ListView list = (ListView) top.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        start.settle(1500);
        assertEquals(Collections.singletonList("1002"), user.playlists.get(0).songs);
        assertTrue(top.isFinishing() || top.isDestroyed());
    }

    @Test
    public void refusesAnEmptyPlaylistName() throws Exception {
        UserState user = signIn("90001");
        Activity top = new StartApp().run(Playlist_CreateActivity.class.getName(), "", Arrays.asList("tap btnCreate", "wait 500"));
        assertEquals(top.getString(R.string.mas_playlistname_null), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(user.playlists.isEmpty());
        assertFalse(top.isFinishing());
    }

    @Test
    public void playsAndEditsAPlaylistAndItsSongs() throws Exception {
        UserState user = signIn("90002");
        UserState.Playlist p = user.addPlaylist("Mix");
        p.songs.addAll(Arrays.asList("1001", "1002"));
        StartApp start = new StartApp();
        Activity top = start.run(Playlist_ContentActivity.class.getName(), "playlist_id=" + p.id + ",playlist_name=Mix",
                Arrays.asList("wait 1000", "tap btnEdit", "type edtTitle Evening", "tap btnDone"));
        assertEquals("Sunrise Road", row(top, R.id.listAlbum, 0));
        assertEquals("Evening", p.name);

        QueueManagement.getInstance().QueueTank.clear();
        start.step("tap imgPlayAll"); // its art carries its word
        assertTrue(((ImageButton) top.findViewById(R.id.imgPlayAll)).getDrawable() instanceof BitmapDrawable);
        assertEquals("1001", QueueManagement.getInstance().CurrentQueueId);

        start.step("tap btnEdit");
        ((ListView) top.findViewById(R.id.listAlbum)).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        confirm(start);
        assertEquals(Collections.singletonList("1002"), p.songs);
        assertEquals("1 Songs", ((TextView) top.findViewById(R.id.txtSecTitle)).getText().toString());

        start.step("tap btnDel");
        confirm(start);
        for (int i = 0; i < 50 && !user.playlists.isEmpty(); i++) Thread.sleep(100);
        assertTrue(user.playlists.isEmpty());
        assertTrue(top.isFinishing() || top.isDestroyed());
    }

    @Test
    public void showsARecentlyPlayedSong() throws Exception {
        UserState user = signIn("90001");
        new MusicApi(RuntimeEnvironment.getApplication()).recentlyAddContent("1003"); // what playing a song sends
        StartApp start = new StartApp();
        for (int i = 0; i < 50 && user.history.isEmpty(); i++) Thread.sleep(100);
        assertEquals(Collections.singletonList("1003"), user.history);
        Activity top = start.run(Recently_Activity.class.getName(), "", Collections.singletonList("wait 1000"));
        assertEquals("Only You", row(top, R.id.listAlbum, 0));
    }

    @Test
    public void listsAFavouriteAndRemovesIt() throws Exception {
        UserState user = signIn("90001");
        new MusicApi(RuntimeEnvironment.getApplication()).favoriteToggle("1004"); // the shelf's favourite button
        StartApp start = new StartApp();
        for (int i = 0; i < 50 && user.favourites.isEmpty(); i++) Thread.sleep(100);
        Activity top = start.run(Favoraite_ContentActivity.class.getName(), "", Arrays.asList("wait 1000", "tap btnEdit"));
        List<String> fav = user.favourites;
        assertEquals(Collections.singletonList("1004"), fav);
        ((ListView) top.findViewById(R.id.listAlbum)).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        confirm(start);
        assertTrue(fav.isEmpty());
        assertEquals(0, ((ListView) top.findViewById(R.id.listAlbum)).getCount());
    }

    @Test
    public void theDownloadListsCoveredAndUncoveredKeepOneReceiver() throws Exception {
        signIn("90001");
        if (SyncOfflineManagment.getInstance().SyncOfflineTank == null) SyncOfflineManagment.getInstance().SyncOfflineTank = new ArrayList<>();
        for (Class<? extends Activity> screen : Arrays.asList(PurchaseHistoryActivity.class, SyncOfflineContentActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
            c.pause().resume(); // a dialog covered it
            assertEquals(screen.getSimpleName(), 1, receivers(DownloadInfoReceiver.class));
            c.pause().stop();
            assertEquals(screen.getSimpleName(), 0, receivers(DownloadInfoReceiver.class));
        }
    }

    @Test
    public void anOfflineReorderMadeBeforeLeavingTheScreenIsSavedOnDone() throws Exception {
        UserState user = signIn("90001");
        user.offline.addAll(Arrays.asList("1001", "1002", "1003"));
        StartApp start = new StartApp();
        Activity screen = start.run(SyncOfflineContentActivity.class.getName(), "", Arrays.asList("wait 1000", "tap btnEdit"));
        PlayerTest.dragFirstToEndLeaveAndDone(start, screen);
        assertEquals(Arrays.asList("1002", "1003", "1001"), user.offline);
    }
}

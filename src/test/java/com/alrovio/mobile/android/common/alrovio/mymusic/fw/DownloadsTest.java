package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Favoraite_ContentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.PurchaseHistoryActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.SyncOfflineContentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.TempMusicItemsManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.NotificationDownloadHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.FileUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import stubs.server.Reply;
import stubs.server.StubServer;
import stubs.server.UserState;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private static String country; // where the geo-IP stand-in puts the caller in these tests

    /** Signed in with one bought song; the start class loads the purchase history and offline list as the splash does. */
    private static UserState boughtSong(String songId, String where) throws Exception {
        UserState user = MyMusicTest.signIn("90001");
        StubServer.setPurchase("90001", songId);
        if (country == null) {
            StubServer.get().register("widget4.queue-music.example", "/ipService/rest/",
                    r -> Reply.json(Map.of("code", 200, "country_code", country)));
        }
        country = where;
        return user;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static boolean asked(String path) {
        return StubServer.get().requests().stream().anyMatch(r -> r.path.startsWith(path));
    }

    private static File download(String id, String name, boolean encrypted) {
        return new File(new FilePathHelper(RuntimeEnvironment.getApplication(), "90001").getFilePathDownload(id, name, encrypted));
    }

    @Test
    public void downloadsABoughtSongWithProgress() throws Exception {
        boughtSong("1001", "TH");
        StartApp start = new StartApp();
        Activity top = start.run(PurchaseHistoryActivity.class.getName(), "", Arrays.asList("wait 500", "tap imgShowPopoverItem"));
        for (int i = 0; i < 100 && PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(0).progress_download != 101; i++) {
            start.settle(100);
        }
        assertEquals("Sunrise Road", MyMusicTest.row(top, R.id.listAlbum, 0));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "DownloadTaskInfo".equals(i.getAction()) && i.getIntExtra("progress", 0) > 0 && i.getIntExtra("progress", 0) < 100));
        File file = download("1001", "Sunrise Road", false);
        assertEquals(417 * 115, file.length());
        assertEquals(101, PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(0).progress_download);
    }

    @Test
    public void refusesAnExclusiveSongOffTheTrueMoveNetwork() throws Exception {
        boughtSong("1005", "TH");
        Activity top = new StartApp().run(PurchaseHistoryActivity.class.getName(), "", Arrays.asList("wait 500", "tap imgShowPopoverItem", "wait 500"));
        assertEquals(top.getString(R.string.error_exclusive), toast());
        assertFalse(asked("/subscription/web/validate_download"));
    }

    @Test
    public void cancelsADownload() throws Exception {
        boughtSong("1002", "TH");
        StartApp start = new StartApp();
        start.run(PurchaseHistoryActivity.class.getName(), "", Arrays.asList("wait 500", "tap imgShowPopoverItem", "tap btnCancel", "wait 2500"));
        assertTrue(asked("/download/1002.mp3"));
        assertFalse(download("1002", "Paper Heart", false).exists());
        assertEquals(-1, PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(0).progress_download);
    }

    @Test
    public void syncsASongOfflineAndUnsyncsIt() throws Exception {
        UserState user = boughtSong("1004", "TH");
        new MusicApi(RuntimeEnvironment.getApplication()).favoriteToggle("1004");
        for (int i = 0; i < 50 && user.favourites.isEmpty(); i++) Thread.sleep(100);
        StartApp start = new StartApp();
        start.run(Favoraite_ContentActivity.class.getName(), "", Arrays.asList("wait 500", "tap imgShowPopoverItem", "tap btnOfflineDownload", "wait 4000"));
        assertEquals(Collections.singletonList("1004"), user.offline);
        File file = download("1004", "Rain in Bangkok", true);
        assertEquals(417 * 115, file.length());
        assertFalse(Files.readAllBytes(file.toPath())[0] == (byte) 0xFF); // kept encrypted

        Activity top = start.run(SyncOfflineContentActivity.class.getName(), "", Collections.singletonList("wait 500"));
        assertEquals("Rain in Bangkok", MyMusicTest.row(top, R.id.listAlbum, 0));
        ConnectivityManager cm = (ConnectivityManager) top.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        assertTrue(QueueManagement.getInstance().isCanOfflinePlay(top, "1004", "Rain in Bangkok"));
        byte[] played = Files.readAllBytes(new File(new FileUtilities(top).decrypt(file.getPath(), "90001", "1004")).toPath());
        assertEquals((byte) 0xFF, played[417]); // the player's copy is plain audio again

        SyncOfflineManagment.getInstance().removeMusic(top, "1004");
        MyMusicTest.confirm(start);
        assertFalse(file.exists());
        assertTrue(user.offline.isEmpty());
    }

    @Test
    public void syncsOfflineOnlyInThailand() throws Exception {
        UserState user = boughtSong("1004", "US");
        new MusicApi(RuntimeEnvironment.getApplication()).favoriteToggle("1004");
        for (int i = 0; i < 50 && user.favourites.isEmpty(); i++) Thread.sleep(100);
        new StartApp().run(Favoraite_ContentActivity.class.getName(), "", Arrays.asList("wait 500", "tap imgShowPopoverItem", "tap btnOfflineDownload", "wait 500"));
        assertEquals("Sorry, this service is not yet available in your country", toast());
        assertTrue(user.offline.isEmpty());
        assertFalse(asked("/mystuff/web/add_type/"));
    }

    @Test
    public void aFailedDownloadCheckMarksTheRowFailed() throws Exception {
        boughtSong("1003", "TH");
        StubServer.get().register("api.tunes.example", "/subscription/web/validate_download",
                r -> "1003".equals(r.param("content_id")) ? new Reply(500, "text/plain", new byte[0]) : null);
        StartApp start = new StartApp();
        start.run(PurchaseHistoryActivity.class.getName(), "", Arrays.asList("wait 500", "tap imgShowPopoverItem"));
        for (int i = 0; i < 50 && !asked("/subscription/web/validate_download"); i++) start.settle(100);
        start.settle(1000);
        assertTrue(asked("/subscription/web/validate_download"));
        assertEquals(-1, PurchaseHistoryManagment.getInstance().PurchaseHistoryTank.get(0).progress_download);
        assertFalse(asked("/download/1003.mp3"));
    }

    @Test
    public void aSongSyncedTwiceIsListedOnce() throws Exception {
        boughtSong("1004", "TH");
        Activity top = new StartApp().run(SyncOfflineContentActivity.class.getName(), "", Collections.singletonList("wait 500"));
        SyncOfflineManagment sync = SyncOfflineManagment.getInstance();
        sync.addSyncOfflineMusic(top, song("1004", "Rain in Bangkok"));
        sync.addSyncOfflineMusic(top, song("1004", "Rain in Bangkok"));
        assertEquals(1, sync.SyncOfflineTank.size());
        assertEquals("1004", sync.syncContentID);
    }

    @Test
    public void aSongDownloadedAgainIsListedOnceAmongTheTemporaryItems() {
        TempMusicItemsManagment temp = TempMusicItemsManagment.getInstance();
        temp.TempMusicItemsTank.clear();
        for (String id : new String[] {"1001", "1002", "1003", "1001"}) temp.addTempMusicItems(song(id, "Song " + id));
        assertEquals(3, temp.TempMusicItemsTank.size());
        assertEquals("1001", temp.TempMusicItemsTank.get(0).getContentID());
    }

    private static MusicItem song(String id, String name) {
        MusicItem m = new MusicItem();
        m.setContent_id(id);
        m.setName(name);
        return m;
    }

    @Test
    public void theProgressNotificationShowsTheDownloadIcon() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationDownloadHelper notification = new NotificationDownloadHelper(app);
        notification.createNotification("Sunrise Road");
        notification.progressUpdate(50);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("50% complete", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(android.R.drawable.stat_sys_download, shown.getSmallIcon().getResId());
    }
}

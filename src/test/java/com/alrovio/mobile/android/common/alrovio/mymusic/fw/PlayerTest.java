package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.activity.WebInternal;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MusicPlayerActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.QueueContentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.MusicShelfFragment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service.HMusicPlayerService;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service.QueuePlayService;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.HMusicLoginService;
import com.alrovio.mobile.android.media.MusicHelper.MusicPlayerReceiver;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;
import com.vellelia.truelifelogin.authentication.TokenStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.Request;
import stubs.server.StubServer;
import stubs.server.UserState;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final QueueManagement q = QueueManagement.getInstance();

    @Before
    public void emptyQueue() {
        q.QueueTank.clear();
        q.ShuffleTank.clear();
        q.isShuffle = false;
        q.CurrentRepeatMode = QueueManagement.RepeatMode.NONE;
        q.CurrentQueueId = "";
    }

    private static MusicItem song(String id) {
        MusicItem m = new MusicItem();
        m.setContent_id(id);
        m.setName("Song " + id);
        return m;
    }

    private List<String> ids(List<MusicItem> items) {
        List<String> out = new ArrayList<>();
        for (MusicItem m : items) out.add(m.getContentID());
        return out;
    }

    @Test
    public void aSongPlayedFromTheShelfReachesTheServiceWhichPlaysItsStream() throws Exception {
        StartApp start = new StartApp();
        FragmentActivity host = (FragmentActivity) start.run("android.support.v4.app.FragmentActivity", "", new ArrayList<String>());
        StubServer.reset();
        new TokenStorage(host).setAccessTokenClient(StubServer.issueToken("90001"));
        LinkParaHelper.getInstance().logout();
        LinkParaHelper.getInstance().init(new HMusicLoginService(host), "{\"uid\":\"90001\"}");
        RelativeLayout root = new RelativeLayout(host);
        root.setId(R.id.rootLayout);
        host.setContentView(root);
        MusicShelfFragment shelf = MusicShelfFragment.newInstance("Music", "966492", "2236318", root);
        host.getSupportFragmentManager().beginTransaction().add(R.id.rootLayout, shelf).commitNow();
        ListView list = (ListView) root.findViewById(R.id.listAlbum);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()); i++) start.settle(100);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.image).performClick();
        for (int i = 0; i < 40 && (lastState(host) == null || !"Playing".equals(lastState(host).getStringExtra("MusicState"))); i++) start.settle(500);

        String first = q.QueueTank.get(0).getContentID();
        assertTrue(requested("/proxy_stream/rest/", "product_id=" + first));
        assertTrue(requested("/proxy_stream/rest/", "network=wifi"));
        assertEquals(Arrays.asList(first), UserState.of("90001").queue);
        Intent state = lastState(host);
        assertEquals("Playing", state.getStringExtra("MusicState"));
        assertEquals(q.QueueTank.get(0).getName(), state.getStringExtra("Title"));
    }

    private static boolean requested(String path, String text) {
        for (Request r : StubServer.get().requests()) {
            if (r.path.startsWith(path) && String.valueOf(r.rawQuery).contains(text)) return true;
        }
        return false;
    }

    private static Intent lastState(Context c) {
        Intent last = null;
        for (Intent i : shadowOf((android.app.Application) c.getApplicationContext()).getBroadcastIntents()) {
            if (i.getAction().equals(ServicesKey.ACTION_MUSIC_SERVICE()) && i.hasExtra("MusicState")) last = i;
        }
        return last;
    }

    @Test
    public void theQueueHoldsAtMostThirtySongs() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 1; i <= 30; i++) q.QueueTank.add(song(String.valueOf(2000 + i)));
        q.musicPlayNow(a, song("1001"));
        q.musicPlayNext(a, song("1002"));
        q.musicPlayLast(a, song("1003"));
        assertEquals(30, q.QueueTank.size());
        assertEquals(-1, q.indexOfContentId("1001"));
    }

    @Test
    public void repeatAndShuffleDecideWhatPlaysNext() {
        q.QueueTank.addAll(Arrays.asList(song("1001"), song("1002"), song("1003")));
        q.CurrentQueueId = "1003";
        assertNull(q.NextMusicIfNeed());
        q.RepeatQueueToggle(); // one
        assertEquals("1003", q.NextMusicIfNeed().getContentID());
        q.RepeatQueueToggle(); // all
        assertEquals("1001", q.NextMusicIfNeed().getContentID());

        q.ShuffleQueueToggle();
        assertTrue(q.isShuffle);
        assertTrue(ids(q.ShuffleTank).containsAll(ids(q.QueueTank)) && q.ShuffleTank.size() == 3);
        q.CurrentQueueId = q.ShuffleTank.get(2).getContentID();
        assertEquals(q.ShuffleTank.get(0), q.NextQueueMusic());
        q.CurrentQueueId = q.ShuffleTank.get(0).getContentID();
        assertEquals(q.ShuffleTank.get(2), q.PrevQueueMusic());
    }

    @Test
    public void offlineTheQueueSkipsToTheNextDownloadedSong() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        q.QueueTank.addAll(Arrays.asList(song("1001"), song("1002"), song("1003")));
        q.CurrentQueueId = "1001";
        File downloaded = new File(Environment.getExternalStorageDirectory(), "HMusic/Song 1003.mp3");
        downloaded.getParentFile().mkdirs();
        java.nio.file.Files.write(downloaded.toPath(), new byte[] {1});
        QueuePlayService service = Robolectric.buildService(QueuePlayService.class).create().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo n : cm.getAllNetworkInfo()) { // no connection
            shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, n.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        Intent ended = new Intent(ServicesKey.ACTION_MUSIC_SERVICE()).putExtra("CMD", "CMD_STATE_CHANGED").putExtra("MusicState", "Ended");
        app.sendBroadcast(ended);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NullPointerException e) {
            // the skip toast styles its view, which this host gives text toasts only from target 30 on
        }

        Intent play = null;
        for (Intent i; (i = shadowOf((android.app.Application) app).getNextStartedService()) != null; ) {
            if (ServicesKey.ACTION_PLAY().equals(i.getAction())) play = i;
        }
        assertEquals(downloaded.getPath(), play.getStringExtra("url"));
        assertEquals("1003", q.CurrentQueueId);
        assertFalse(play.hasExtra("content_id"));
    }

    @Test
    public void theQueueScreenReordersDeletesAndClearsWithTheServer() throws Exception {
        UserState user = MyMusicTest.signIn("90001");
        for (String id : new String[] {"1001", "1002", "1003"}) {
            MusicItem m = song(id);
            m.setTransaction_id("t-" + id);
            q.QueueTank.add(m);
            user.queue.add(id);
        }
        StartApp start = new StartApp();
        QueueContentActivity screen = (QueueContentActivity) start.run(QueueContentActivity.class.getName(), "", Arrays.asList("tap btnEdit"));
        ListView rows = (ListView) screen.findViewById(R.id.listAlbum);
        drag(screen, rows.getChildAt(0), rows.getChildAt(2)); // the person's drag of the first song to the end
        start.step("wait 500"); // the drop's animation ends
        start.step("tap btnDone");
        start.settle(1500);
        assertEquals(Arrays.asList("1002", "1003", "1001"), user.queue);

        ListView list = (ListView) screen.findViewById(R.id.listAlbum);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDelete).performClick();
        MyMusicTest.confirm(start);
        assertEquals(Arrays.asList("1003", "1001"), ids(q.QueueTank));
        assertEquals(Arrays.asList("1003", "1001"), user.queue);

        start.step("tap btnClear");
        MyMusicTest.confirm(start);
        assertTrue(q.QueueTank.isEmpty());
        assertTrue(user.queue.isEmpty());
    }

    @Test
    public void thePlayerScreenPlaysSkipsPausesAndShowsTheNotification() throws Exception {
        UserState user = MyMusicTest.signIn("90001");
        for (String id : new String[] {"1001", "1002", "1003"}) {
            q.QueueTank.add(song(id));
            user.queue.add(id);
        }
        q.CurrentQueueId = "1001";
        StartApp start = new StartApp();
        Activity screen = start.run(MusicPlayerActivity.class.getName(), "", Arrays.asList("tap btnPlay"));
        waitFor(start, screen, "Playing", "Song 1001");
        assertTrue(((TextView) screen.findViewById(R.id.txtTitle)).getText().toString().startsWith("Song 1001"));
        android.app.Notification shown = shadowOf((android.app.NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Song 1001", shown.tickerText.toString());
        // with no artwork URL the cover is the app icon
        assertNotNull(((ImageView) shown.contentView.apply(screen, null).findViewById(R.id.imgCover)).getDrawable());

        start.step("tap btnNext");
        waitFor(start, screen, "Playing", "Song 1002");
        start.step("tap btnPrev");
        waitFor(start, screen, "Playing", "Song 1001");
        start.step("tap btnPause");
        waitFor(start, screen, "Paused", "Song 1001");
        int paused = lastPosition(screen);
        start.step("tap btnPlay");
        waitFor(start, screen, "Playing", "Song 1001");
        start.settle(2500);
        assertTrue(lastPosition(screen) > paused); // the time moves on after Pause and Play

        start.step("tap btnShuffle");
        start.step("tap btnRepeat");
        assertTrue(q.isShuffle);
        assertEquals(QueueManagement.RepeatMode.ONE, q.CurrentRepeatMode);

        start.step("back"); // leaving the screen unbinds; the service the app started goes on
        start.settle(1000);
        assertEquals("Playing", lastState(screen).getStringExtra("MusicState"));
    }

    /** A finger's drag from one row onto another, through the window. */
    static void drag(Activity a, android.view.View from, android.view.View to) {
        int[] p = new int[2];
        int[] q = new int[2];
        from.getLocationOnScreen(p);
        to.getLocationOnScreen(q);
        android.view.View window = a.getWindow().getDecorView();
        float x = p[0] + from.getWidth() / 2f;
        float y0 = p[1] + from.getHeight() / 2f;
        float y1 = q[1] + to.getHeight() * 0.75f;
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, y1, 0));
    }

    private static int lastPosition(Context c) {
        int position = -1;
        for (Intent i : shadowOf((android.app.Application) c.getApplicationContext()).getBroadcastIntents()) {
            if ("CMD_UPDATE_POSITION".equals(i.getStringExtra("CMD"))) position = i.getIntExtra("Position", -1);
        }
        return position;
    }

    private static void waitFor(StartApp start, Context c, String state, String title) throws Exception {
        for (int i = 0; i < 40 && !(lastState(c) != null && state.equals(lastState(c).getStringExtra("MusicState"))
                && title.equals(lastState(c).getStringExtra("Title"))); i++) {
            start.settle(500);
        }
        assertEquals(state + " " + title, lastState(c).getStringExtra("MusicState") + " " + lastState(c).getStringExtra("Title"));
    }

    @Test
    public void offlineWithRepeatAllAndNothingDownloadedTheQueueStops() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        q.QueueTank.addAll(Arrays.asList(song("1001"), song("1002")));
        q.CurrentQueueId = "1001";
        q.CurrentRepeatMode = QueueManagement.RepeatMode.ALL;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo n : cm.getAllNetworkInfo()) { // no connection
            shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, n.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        q.musicPlayNow(app, song("1002"));
        for (Intent i; (i = shadowOf((android.app.Application) app).getNextStartedService()) != null; ) {
            assertFalse(ServicesKey.ACTION_PLAY().equals(i.getAction()));
        }
    }

    @Test
    public void withShuffleOnPlayNextAndPlayLastMoveTheChosenSong() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        q.QueueTank.addAll(Arrays.asList(song("1001"), song("1002"), song("1003")));
        q.ShuffleTank.addAll(Arrays.asList(q.QueueTank.get(2), q.QueueTank.get(0), q.QueueTank.get(1)));
        q.isShuffle = true;
        q.CurrentQueueId = "1003";
        q.musicPlayNext(a, song("1002"));
        assertEquals(Arrays.asList("1003", "1002", "1001"), ids(q.ShuffleTank));
        q.musicPlayLast(a, song("1002"));
        assertEquals(Arrays.asList("1003", "1001", "1002"), ids(q.ShuffleTank));
        assertEquals(Arrays.asList("1001", "1002", "1003"), ids(q.QueueTank));
    }

    @Test
    public void aSongQueuedTwiceIsKeptOnceInItsFirstPlace() {
        for (String id : new String[] {"1001", "1002", "1003", "1001"}) q.QueueTank.add(song(id));
        q.removeDuplicates();
        assertEquals(Arrays.asList("1001", "1002", "1003"), ids(q.QueueTank));
    }

    /** The music service, started on a stream and left to play for two seconds. */
    private static org.robolectric.android.controller.ServiceController<HMusicPlayerService> playing(String url) {
        org.robolectric.android.controller.ServiceController<HMusicPlayerService> c = Robolectric.buildService(HMusicPlayerService.class).create();
        c.withIntent(new Intent(ServicesKey.ACTION_PLAY()).putExtra("title", "Song 1001").putExtra("url", url)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return c;
    }

    @Test
    public void aStreamThatCannotBeOpenedStopsThePlayer() {
        String url = "http://songs.example/audio/1001.mp3";
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new java.io.IOException("not found"));
        playing(url);
        assertEquals("Stopped", lastState(org.robolectric.RuntimeEnvironment.getApplication()).getStringExtra("MusicState"));
    }

    @Test
    public void aPlayerErrorStopsThePlayerAndItsPositions() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(180000, 10);
        info.scheduleErrorAtOffset(1000, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> info);
        playing("http://songs.example/audio/1001.mp3");
        assertEquals("Stopped", lastState(app).getStringExtra("MusicState"));
        int positions = shadowOf((android.app.Application) app).getBroadcastIntents().size();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(positions, shadowOf((android.app.Application) app).getBroadcastIntents().size());
    }

    @Test
    public void losingAudioFocusPausesThePlayerAndPlayResumesIt() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
        org.robolectric.android.controller.ServiceController<HMusicPlayerService> c = playing("http://songs.example/audio/1001.mp3");
        assertEquals("Playing", lastState(app).getStringExtra("MusicState"));
        c.get().onLostAudioFocus();
        assertEquals("Paused", lastState(app).getStringExtra("MusicState"));
        c.withIntent(new Intent(ServicesKey.ACTION_RESUME())).startCommand(0, 2);
        assertEquals("Playing", lastState(app).getStringExtra("MusicState"));
    }

    @Test
    public void aQueueReorderMadeBeforeLeavingTheScreenIsSavedOnDone() throws Exception {
        UserState user = MyMusicTest.signIn("90001");
        for (String id : new String[] {"1001", "1002", "1003"}) {
            MusicItem m = song(id);
            m.setTransaction_id("t-" + id);
            m.setMedia_id(id);
            m.setAlbum(m.new Album());
            m.getAlbum().setId("701");
            q.QueueTank.add(m);
            user.queue.add(id);
        }
        StartApp start = new StartApp();
        QueueContentActivity screen = (QueueContentActivity) start.run(QueueContentActivity.class.getName(), "", Arrays.asList("tap btnEdit"));
        dragFirstToEndLeaveAndDone(start, screen);
        assertEquals(Arrays.asList("1002", "1003", "1001"), user.queue);
    }

    /** In edit mode, drags the first row to the end, opens a row's album and comes back, then taps Done. */
    static void dragFirstToEndLeaveAndDone(StartApp start, Activity screen) throws Exception {
        ListView rows = (ListView) screen.findViewById(R.id.listAlbum);
        drag(screen, rows.getChildAt(0), rows.getChildAt(2));
        start.step("wait 500");
        rows.performItemClick(rows.getChildAt(0), 0, 0); // to the song's album and back
        start.settle(1000);
        assertFalse(start.top() == screen);
        start.step("back");
        start.step("tap btnDone");
        start.settle(1500);
    }

    @Test
    public void thePlayerScreenCoveredAndUncoveredKeepsOneReceiver() throws Exception {
        MyMusicTest.signIn("90001");
        q.QueueTank.add(song("1001"));
        q.CurrentQueueId = "1001";
        ActivityController<MusicPlayerActivity> player = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        player.pause().resume(); // a dialog covered it
        assertEquals(1, MyMusicTest.receivers(MusicPlayerReceiver.class));
        player.pause().stop();
        assertEquals(0, MyMusicTest.receivers(MusicPlayerReceiver.class));
    }

    @Test
    public void afterADownloadedSongTheNextSongsDownloadButtonOpensItsPayment() throws Exception {
        MyMusicTest.signIn("90001");
        for (String id : new String[] {"1001", "1002"}) {
            MusicItem m = song(id);
            m.setBought(1);
            q.QueueTank.add(m);
        }
        q.CurrentQueueId = "1001";
        File file = new File(new FilePathHelper(RuntimeEnvironment.getApplication(), "90001").getFilePathDownload("1001", "Song 1001", false));
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[] {1});
        StartApp start = new StartApp();
        Activity top = start.run(MusicPlayerActivity.class.getName(), "", Arrays.asList("tap btnNext", "tap btnDownload", "wait 500"));
        assertEquals(WebInternal.class, top.getClass());
    }
}

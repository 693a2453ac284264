package com.alrovio.mobile.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;
import com.alrovio.mobile.android.media.MusicHelper.AudioFocusHelper;
import com.alrovio.mobile.android.media.MusicHelper.MusicPlayerReceiver;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.SerializerObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.Reply;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StreamingLibraryTest {

    private static String videoPath(Activity a) {
        return shadowOf((VideoView) a.findViewById(R.id.videoview_videoplayer)).getVideoPath();
    }

    /** Once its video has prepared, the screen plays it with its media controller and leaves "Loading". */
    private static void assertPlays(Activity a) throws Exception {
        VideoView video = a.findViewById(R.id.videoview_videoplayer);
        assertTrue(video.isPlaying());
        java.lang.reflect.Field controller = VideoView.class.getDeclaredField("mMediaController");
        controller.setAccessible(true);
        assertNotNull(controller.get(video));
        assertEquals(View.GONE, a.findViewById(R.id.videoview_loading).getVisibility());
    }

    /** While down is set, the stand-in answers host's prefix with a server error. */
    private static AtomicBoolean failing(String host, String prefix) {
        AtomicBoolean down = new AtomicBoolean(true);
        StubServer.start().register(host, prefix, r -> down.get() ? new Reply(500, "text/plain", null) : null);
        return down;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void send(StartApp app, Activity a, Intent intent) throws Exception {
        a.startService(intent.setClass(a, MusicPlayerService.class));
        app.settle(1500);
    }

    @Test
    public void goWithTheMvPresetPlaysTheAddressTheStandInGives() throws Exception {
        Activity top = new StartApp().run(DemoGenStreaming.class.getName(), "", Arrays.asList("tap btnGenMV", "tap btnGo", "wait 5000"));
        assertEquals(VDOStreamingDisplay.class, top.getClass());
        assertEquals("http://www.media-portal.example/proxy_stream/video/2801225.mp4", videoPath(top));
        assertPlays(top);
    }

    @Test
    public void goTvsAsksTheTvProviderForTheVod() throws Exception {
        Activity top = new StartApp().run(DemoGenStreaming.class.getName(), "", Arrays.asList(
                "type txt_projectidtvs 4", "type txt_channelidtvs 104614", "type txt_typetvs vod", "tap btnGotvs", "wait 5000"));
        assertEquals(VDOStreamingDisplay.class, top.getClass());
        assertEquals("http://www.media-portal.example/proxy_stream/video/104614.mp4", videoPath(top));
    }

    @Test
    public void aFailedTimeRequestShowsCantPlayAndAsksForNoStream() throws Exception {
        AtomicBoolean down = failing("playlistservices.media-portal.example", "/get_time.php");
        try {
            StubServer.get().clearRequests();
            Activity top = new StartApp().run(DemoGenStreaming.class.getName(), "", Arrays.asList("tap btnGenMV", "tap btnGo", "wait 5000"));
            assertEquals("Can't Play", ShadowToast.getTextOfLatestToast());
            assertEquals(DemoGenStreaming.class, top.getClass());
            assertFalse(StubServer.get().requests().stream().anyMatch(r -> r.path.startsWith("/proxy_stream/rest/")));
        } finally {
            down.set(false);
        }
    }

    @Test
    public void aTvProviderErrorShowsCantPlayAndCloses() throws Exception {
        AtomicBoolean down = failing("hproxy.tv-provider.example", "/proxy/");
        try {
            Activity top = new StartApp().run(DemoGenStreaming.class.getName(), "", Arrays.asList(
                    "type txt_projectidtvs 4", "type txt_channelidtvs 104614", "type txt_typetvs vod", "tap btnGotvs", "wait 5000"));
            assertEquals("Can't Play", ShadowToast.getTextOfLatestToast());
            assertEquals(DemoGenStreaming.class, top.getClass());
        } finally {
            down.set(false);
        }
    }

    @Test
    public void aBadContentIdShowsCantPlayAndCloses() throws Exception {
        Activity top = new StartApp().run(DemoGenStreaming.class.getName(), "", Arrays.asList(
                "tap btnGenMV", "type txt_content_id 999999", "type txt_product_id 999999", "tap btnGo", "wait 5000"));
        assertEquals("Can't Play", ShadowToast.getTextOfLatestToast());
        assertEquals(DemoGenStreaming.class, top.getClass());
    }

    @Test
    public void demoMusicPlayerPlaysSeeksPausesAndStops() throws Exception {
        StartApp app = new StartApp();
        Activity top = app.run(DemoMusicPlayer.class.getName(), "", Arrays.asList("tap btnGenMusic", "tap btnPlay", "wait 5000"));
        TextView state = top.findViewById(R.id.txtState);
        assertEquals("Playing", state.getText().toString());
        assertEquals("24 Hr.", ((TextView) top.findViewById(R.id.txtTitle)).getText().toString());
        app.settle(1500);
        SeekBar seek = top.findViewById(R.id.seekBar);
        seek.setProgress(60000);
        ((SeekBar.OnSeekBarChangeListener) top).onStopTrackingTouch(seek);
        app.settle(1500);
        assertTrue(((TextView) top.findViewById(R.id.txtTime)).getText().toString().startsWith("1:0"));
        app.step("tap btnPause");
        assertEquals("Paused", state.getText().toString());
        app.step("tap btnStop");
        assertEquals("Stopped", state.getText().toString());
    }

    @Test
    public void pauseHoldsAndResumeTicksAgain() throws Exception {
        StartApp app = new StartApp();
        Activity top = app.run(DemoMusicPlayer.class.getName(), "", Arrays.asList("tap btnGenMusic", "tap btnPlay", "wait 4000", "tap btnPause", "tap btnPause"));
        assertEquals("Paused", text(top, R.id.txtState));
        String paused = text(top, R.id.txtTime);
        send(app, top, new Intent(ServicesKey.ACTION_RESUME())); // the notification's play button
        app.settle(1500);
        assertEquals("Playing", text(top, R.id.txtState));
        assertNotEquals(paused, text(top, R.id.txtTime));
    }

    @Test
    public void lostAudioFocusPausesThePlayer() throws Exception {
        StartApp app = new StartApp();
        Activity top = app.run(DemoMusicPlayer.class.getName(), "", Arrays.asList("tap btnGenMusic", "tap btnPlay", "wait 4000"));
        AudioManager audio = (AudioManager) top.getSystemService(Context.AUDIO_SERVICE);
        AudioFocusHelper focus = (AudioFocusHelper) shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        app.settle(500);
        assertEquals("Paused", text(top, R.id.txtState));
        java.lang.reflect.Field focusable = AudioFocusHelper.class.getDeclaredField("mFocusable");
        focusable.setAccessible(true);
        assertFalse(((MusicPlayerService) focusable.get(focus)).mPlayer.isPlaying());
    }

    @Test
    public void aUrlAfterLiveContentPausesAsPlainMusic() throws Exception {
        StartApp app = new StartApp();
        Activity top = app.run(DemoMusicPlayer.class.getName(), "", Arrays.asList("tap btnGenMusic", "type txt_content_type live", "tap btnPlay", "wait 4000"));
        send(app, top, new Intent(ServicesKey.ACTION_PLAY()).putExtra("title", "Clip")
                .putExtra("url", "http://www.media-portal.example/proxy_stream/audio/2072916.mp3"));
        assertEquals("Playing", text(top, R.id.txtState));
        app.step("tap btnPause");
        assertEquals("Paused", text(top, R.id.txtState));
    }

    @Test
    public void demoMusicPlayerPausedAndResumedHoldsOneReceiver() throws Exception {
        ActivityController<DemoMusicPlayer> screen = Robolectric.buildActivity(DemoMusicPlayer.class).setup();
        screen.pause().resume();
        assertEquals(1, receivers());
        screen.pause().stop();
        assertEquals(0, receivers());
        screen.restart().start().resume();
        assertEquals(1, receivers());
    }

    private static long receivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver() instanceof MusicPlayerReceiver).count();
    }

    @Test
    public void cacheKeysWithOneHashKeepTheirOwnValues() {
        CacheObj cache = new CacheObj(RuntimeEnvironment.getApplication(), "streaming-test");
        cache.put("Aa", "first", false);
        cache.put("BB", "second", false);
        assertEquals("first", cache.get("Aa"));
        assertEquals("second", cache.get("BB"));
    }

    @Test
    public void videoPlayerPlaysAUrlAndASecureStream() throws Exception {
        Activity plain = new StartApp().run(VideoPlayerActivity.class.getName(), "data=http://www.media-portal.example/proxy_stream/video/401.mp4", Arrays.asList());
        assertEquals("http://www.media-portal.example/proxy_stream/video/401.mp4", videoPath(plain));
        assertPlays(plain);

        HashMap<String, Object> params = new HashMap<>();
        params.put("url", "http://widget3.media-portal.example/tvs/ws_stream/live_streaming.php");
        params.put("content_id", "401");
        params.put("contentgroup", "mv");
        params.put("scope", "platform");
        params.put("project_id", "6");
        StartApp app = new StartApp();
        app.run(DemoGenStreaming.class.getName(), "", Arrays.asList());
        Activity secure = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("security", true)
                .putExtra("sso_id", "90001").putExtra("access_token", "t").putExtra("data", SerializerObject.serializeObject(params))).setup().get();
        app.settle(5000);
        assertEquals("http://www.media-portal.example/proxy_stream/video/401.mp4", videoPath(secure));
    }
}

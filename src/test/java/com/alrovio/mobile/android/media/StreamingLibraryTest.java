package com.alrovio.mobile.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;
import com.alrovio.mobile.android.util.file.SerializerObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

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

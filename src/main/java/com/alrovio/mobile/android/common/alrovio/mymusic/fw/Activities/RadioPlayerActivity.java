/*
 * Runs a radio-style player screen. onCreate first sends two stop requests to this app's services,
 * then a play request, and then calls init to trim the shared music_player layout down to play,
 * pause and back. After that the service's reported state drives the screen: onMusicStateChanged
 * stores it in musicState and switches the buttons and spinner. onClick reads musicState to decide
 * between resuming, pausing, or handing back to the queue.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.media.MusicHelper.MusicPlayerReceiver;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;

public class RadioPlayerActivity extends Activity implements View.OnClickListener, MusicPlayerReceiver.OnMusicDataReceive {
    private MusicPlayerReceiver musicPlayerReceiver;

    private ImageButton btnPause, btnPlay;
    private ProgressBar playerLoading;
    /**
     * Written only by onMusicStateChanged. The initial "Preparing" is not "Stopped", so a play tap
     * before any report sends a resume request.
     */
    private String musicState = "Preparing";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from building or starting this stop request is swallowed, so creation
        // continues either way.
        try{
            Intent mediaCtrl = new Intent(ServicesKey.ACTION_STOP());
            mediaCtrl.setPackage(getPackageName());
            startService(mediaCtrl);
        }catch(Exception e){}
        // requestFeature must come before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.music_player);

        // This second stop request uses a literal action string and has no try, so a failure here
        // propagates out of onCreate.
        Intent mediaCtrl = new Intent("hmusic.movie.STOP");
        mediaCtrl.setPackage(getPackageName());
        startService(mediaCtrl);

        Intent playRequest =  new Intent(ServicesKey.ACTION_PLAY());
        // Each extra's value is the literal text of its own key.
        playRequest.putExtra("url", "url");
        playRequest.putExtra("title", "title");
        playRequest.putExtra("desc", "desc");
        try{
            playRequest.setPackage(getPackageName());
            startService(playRequest);
        }catch (Exception e){}
        // Runs after setContentView because init looks its views up in that layout.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new receiver, replacing the previous one in the field, and sets
        // this activity as its listener.
        musicPlayerReceiver = new MusicPlayerReceiver();
        musicPlayerReceiver.setOnMusicDataReceiveListener(this);
    }

    /**
     * Hides the thumbnail, shuffle, repeat and queue controls. GONE frees their space, while
     * INVISIBLE keeps it, so the shcontroler and queue-setting areas still take up room. It also
     * stores the play, pause and spinner views that the callbacks rely on.
     */
    public void init() {
        LinearLayout layoutThumbControl = (LinearLayout)findViewById(R.id.layoutThumbControl);
        ImageButton btnShowThumb = (ImageButton)findViewById(R.id.btnShowThumb);
        ImageButton btnShuffle = (ImageButton)findViewById(R.id.btnShuffle);
        ImageButton btnRepeat = (ImageButton)findViewById(R.id.btnRepeat);
        LinearLayout shcontroler = (LinearLayout)findViewById(R.id.shcontroler);
        ImageButton btnQueueSetting = (ImageButton)findViewById(R.id.btnQueueSetting);

        btnShowThumb.setVisibility(View.GONE);
        layoutThumbControl.setVisibility(View.GONE);
        btnShuffle.setVisibility(View.GONE);
        btnRepeat.setVisibility(View.GONE);
        shcontroler.setVisibility(View.INVISIBLE);
        btnQueueSetting.setVisibility(View.INVISIBLE);

        btnPlay = (ImageButton)findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        btnPause = (ImageButton)findViewById(R.id.btnPause);
        btnPause.setOnClickListener(this);
        playerLoading = (ProgressBar)findViewById(R.id.playerLoading);
        // The spinner starts hidden and appears only when a state other than Playing, Paused or
        // Stopped arrives.
        playerLoading .setVisibility(View.GONE);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onClick(View v) {
        if (v == btnPlay) {
            // After a stop, play does not resume. It asks QueueManagement to act on the current
            // queue music and closes this screen.
            if (musicState.equals("Stopped")) {
                QueueManagement.getInstance().CurrentQueueMusic();
                finish();
            } else {
                // Only the pause button is hidden here. Final button visibility is set when the
                // service reports the new state.
                btnPause.setVisibility(View.GONE);
                try{
                    Intent mediaCtrl = new Intent(ServicesKey.ACTION_RESUME());
                    mediaCtrl.setPackage(getPackageName());
                    startService(mediaCtrl);
                } catch (Exception e){
                }
            }
        } else if (v == btnPause) {
            // Mirrors the play branch: the play button is hidden now and corrected by the next
            // state report.
            btnPlay.setVisibility(View.GONE);
            try{
                Intent mediaCtrl = new Intent(ServicesKey.ACTION_PAUSE());
                mediaCtrl.setPackage(getPackageName());
                startService(mediaCtrl);
            } catch (Exception e){
            }
        }
    }

    /**
     * Raw intents from the receiver are ignored here, and state arrives through
     * onMusicStateChanged instead.
     */
    @Override
    public void getDataReceive(Intent intent) {
    }

    @Override
    public void onMusicStateChanged(String title, String desc, String state) {
        musicState = state;
        // Both buttons are re-enabled first, and the Ended branch and the fallback branch disable
        // them again.
        btnPlay.setEnabled(true);
        btnPause.setEnabled(true);
        // For example, "Playing" shows pause, "Paused" or "Stopped" shows play, "Ended" shows the
        // spinner and closes the screen, and any other state such as "Preparing" shows the spinner
        // with both buttons disabled.
        if (musicState.equals("Playing")) {
            btnPlay.setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);
            playerLoading.setVisibility(View.GONE);
        } else if (musicState.equals("Paused") || musicState.equals("Stopped")) {
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
            playerLoading.setVisibility(View.GONE);
        } else if(musicState.equals("Ended")){
            btnPlay.setEnabled(false);
            btnPause.setEnabled(false);
            playerLoading.setVisibility(View.VISIBLE);
            finish();
        }else {
            btnPlay.setEnabled(false);
            btnPause.setEnabled(false);
            playerLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position updates are not used, since this screen has no progress display.
     */
    @Override
    public void onMusicUpdatePosition(String title, String desc, int currMiliSecond, int durMiliSecond) {

    }

    @Override
    public void onStreamingError(String ex) {
        // Errors are only logged, and the buttons keep whatever the last state set.
        LOG.e("onStreamingError", ex);
    }
}

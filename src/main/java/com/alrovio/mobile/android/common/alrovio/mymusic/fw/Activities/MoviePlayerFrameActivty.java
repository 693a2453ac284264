package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.AppController;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.ClipYoutube;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service.MediaPlayerService;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service.MediaPlayerServiceInfo;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.SugarRecordEntry.ClipMovies;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.HMusicAppPreferences;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Views.VideoControllerView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen video player that drives playback through the bound media service by sending it
 * intent actions, and updates its views from the state events posted on the event bus.
 */
public class MoviePlayerFrameActivty extends Activity implements SurfaceHolder.Callback, VideoControllerView.MediaPlayerControl, View.OnClickListener {

    //Data Services
    final String TAG = "HM.MP.Activty";
    private EventBus bus = EventBus.getDefault();
    List<ClipMovies> list;
    boolean isGenresPlaylist = false;

    private Intent playIntent;
    private MediaPlayerService musicSrv;
    private boolean musicBound = false;

    @InjectView(R.id.videoSurface)
    SurfaceView videoSurface;
    VideoControllerView controller;

    @InjectView(R.id.btnBack)
    ImageButton btnBack;

    @InjectView(R.id.txtTitle)
    TextView txtTitle;

    @InjectView(R.id.layoutHeaderBar)
    LinearLayout layoutHeaderBar;

    //Thumb Control
    @InjectView(R.id.txtTitle2)
    TextView txtTitle2;

    @InjectView(R.id.txtState)
    TextView txtState;

    @InjectView(R.id.prev)
    ImageButton prev;

    @InjectView(R.id.pause)
    ImageButton pause;

    @InjectView(R.id.next)
    ImageButton next;

    @InjectView(R.id.btnShuffle)
    ImageButton btnShuffle;

    @InjectView(R.id.btnRepeat)
    ImageButton btnRepeat;

    private SurfaceHolder holder = null;
    @InjectView(R.id.videoSurfaceContainer)
    FrameLayout videoSurfaceContainer;

    @InjectView(R.id.progressBar2)
    LinearLayout progressBar2;

    private ImageLoader imageLoader;
    HMusicAppPreferences hMusicAppPreferences;


    //Datas
    private String vdo_id = null;

    //---------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.d(TAG, "onCreate");

        // The no-title feature has to be requested before setContentView, since window features
        // can no longer be requested once content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_video_player);
        ButterKnife.inject(this);
        btnBack.setOnClickListener(this);
        imageLoader = AppController.getInstance().getImageLoader();

        hMusicAppPreferences = new HMusicAppPreferences();


        //get Intent Extras
        Gson gson = new Gson();

        // Without extras the playlist is every stored movie record. With both playlist keys
        // present, the genres list replaces the earlier list and sets the genres flag.
        Bundle b = getIntent().getExtras();
        if (b != null) {

            if (b.containsKey("YoutubePlaylist")) {

                Type listType = new TypeToken<ArrayList<ClipYoutube>>() {
                }.getType();
                list = gson.fromJson(b.getString("YoutubePlaylist"), listType);
            }

            if (b.containsKey("id")) {
                vdo_id = b.getString("id");
            }

            if (b.containsKey("thumb")) {
            }

            if (b.containsKey("GenresPlaylist")) {

                Type listType = new TypeToken<ArrayList<ClipYoutube>>() {
                }.getType();
                list = gson.fromJson(b.getString("GenresPlaylist"), listType);

                isGenresPlaylist = true;
            }


        } else {
            // list stays null when extras exist but hold neither playlist key, and gson.toJson
            // then sends that null to the service.
            list = SugarRecord.listAll(ClipMovies.class);

        }

        controller = new VideoControllerView(this);

        btnShuffle.setOnClickListener(this);
        btnRepeat.setOnClickListener(this);
        pause.setOnClickListener(this);
        next.setOnClickListener(this);
        prev.setOnClickListener(this);

        // The surface callback is registered here, but surfaceCreated hands the display over only
        // once the service is bound, so onServiceConnected repeats the hand-off.
        holder = videoSurface.getHolder();
        holder.addCallback(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

        LOG.d(TAG, "onStart");

        try {
            bus.register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            LOG.e(TAG, "", ex);
        }

        // initService binds only while playIntent is null, so after the first start a later
        // onStart does not bind again.
        initService();

    }

    @Override
    protected void onStop() {


        try {
            // musicConnection is nulled after unbinding, so any later bind or unbind gets a null
            // connection and its exception lands in the catch.
            unbindService(musicConnection);
            musicConnection = null;
        } catch (Exception ex) {
            LOG.e(TAG, "", ex);
        }

        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Unregistering in onDestroy rather than onStop keeps state events arriving while the
            // activity is stopped.
            bus.unregister(this);
        } catch (Exception ex) {
            LOG.e(TAG, "", ex);
            ex.printStackTrace();
        }

    }

    private void initService() {

        try {

            if (playIntent == null) {
                LOG.d(TAG, "create playIntent");

                playIntent = new Intent(this, MediaPlayerService.class);
                playIntent.setPackage(getPackageName());
                bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);

            }

        } catch (Exception e) {
            e.printStackTrace();
            LOG.e(TAG, "", e);
        }
    }

    private ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {


            // Only the service's own binder type is accepted; any other binder leaves musicSrv
            // null and the service unbound in this activity's eyes.
            if (service instanceof MediaPlayerService.MusicBinder) {

                LOG.d(TAG, "onServiceConnected");
                MediaPlayerService.MusicBinder binder = (MediaPlayerService.MusicBinder) service;
                musicSrv = binder.getService();
                musicBound = true;

                try {
                    controller.setMediaPlayer(MoviePlayerFrameActivty.this);
                    controller.setAnchorView(videoSurfaceContainer);
                    controller.setPrevNextListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent mServiceIntent = new Intent("hmusic.movie.NEXT");
                                mServiceIntent.setPackage(getPackageName());
                                startService(mServiceIntent);
                            } catch (Exception e) {

                            }

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                Intent mServiceIntent = new Intent("hmusic.movie.PREV");
                                mServiceIntent.setPackage(getPackageName());
                                startService(mServiceIntent);
                            } catch (Exception e) {

                            }

                        }
                    });
                } catch (Exception ex) {
                    ex.getStackTrace();
                    LOG.e(TAG, "", ex);
                }

                try {

                    // setDisplay runs on a separate thread, so it does not block the main thread
                    // inside this callback.
                    new Thread(new Runnable() {
                        public void run() {

                            try {
                                if (holder != null && musicSrv != null)
                                    musicSrv.setDisplay(holder);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }
                    }).start();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    LOG.e(TAG, "", ex);
                }

                //send Playlist to MediaPlayerService
                Gson gson = new Gson();

                // A PLAY request goes out only when there is a clip id or a genres playlist;
                // otherwise the service is bound but not told to play. On the genres branch the id
                // may be null.
                if (!TextUtils.isEmpty(vdo_id)) {

                    Intent mServiceIntent = new Intent("hmusic.movie.PLAY");
                    mServiceIntent.setPackage(getPackageName());
                    mServiceIntent.putExtra("id", vdo_id);

                    mServiceIntent.putExtra("YoutubePlaylist", gson.toJson(list));
                    startService(mServiceIntent);


                } else if (isGenresPlaylist) {

                    Intent mServiceIntent = new Intent("hmusic.movie.PLAY");
                    mServiceIntent.setPackage(getPackageName());
                    mServiceIntent.putExtra("YoutubePlaylist", gson.toJson(list));
                    mServiceIntent.putExtra("id", vdo_id);
                    startService(mServiceIntent);

                }

            } else {
                LOG.d(TAG, "onServiceConnected : not MusicBinder");
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            LOG.d(TAG, "onServiceDisconnected");

            musicBound = false;
        }
    };

    //---------------------------------------------------------------------------------------------------
    @SuppressWarnings("unused")
    public void onEvent(MediaPlayerServiceInfo info) {

        try {

            int stateVideo = 0;
            txtState.setText(info.getCurrentState() + " : " + info.getClipMovies().getVdo_id() + " : " + info.getCurrentIndex());

            txtTitle.setText(info.getClipMovies().getTitle());
            txtTitle2.setText(info.getClipMovies().getTitle());

            String state = info.getCurrentState();
            LOG.d(TAG, "onEvent:MediaPlayerServiceInfo : " + state);

            // The service's state strings map onto local codes: 0 play, 1 pause, 2 resume, 3 end,
            // 4 loading, 5 stop, and -1 for anything else.
            switch (state) {
                case "hmusic.movie.LOADING":
                    stateVideo = 4;
                    break;
                case "hmusic.movie.PLAY":
                    stateVideo = 0;
                    break;
                case "hmusic.movie.PAUSE":
                    stateVideo = 1;
                    break;
                case "hmusic.movie.RESUME":
                    stateVideo = 2;
                    break;
                case "hmusic.movie.STOP":
                    stateVideo = 5;
                    break;
                case "hmusic.movie.END":
                    stateVideo = 3;
                    break;
                default:
                    stateVideo = -1;
                    break;
            }

            switch (stateVideo) {

                case 0: //Play New Video
                    // Each PLAY event re-fetches the holder and re-adds this activity as a
                    // callback, so the same callback can be added more than once.
                    new Thread(new Runnable() {
                        public void run() {

                            try {

                                // This worker thread writes the holder field, which the main
                                // thread also writes in the surface callbacks.
                                holder = videoSurface.getHolder();
                                holder.addCallback(MoviePlayerFrameActivty.this);

                                if (holder != null && musicSrv != null)
                                    musicSrv.setDisplay(holder);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LOG.e(TAG, "", ex);
                            }

                        }
                    }).start();


                    break;
                case 4: //Loading Video

                    try {

                        progressBar2.setVisibility(View.VISIBLE);
                        videoSurface.setVisibility(View.GONE);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LOG.e(TAG, "", ex);
                    }

                    break;
                case 5: //Stop Video

                    finish();

                    break;

                case 1: //Pause
                case 2: //Resume
                case 3: //End

                    break;
                // An unknown state hides both the surface and the progress view.
                default: //unknown state

                    progressBar2.setVisibility(View.GONE);
                    videoSurface.setVisibility(View.GONE);

                    break;
            }


            // Codes 0 to 3 show the video surface and hide the progress view. Loading (4), stop
            // (5) and unknown (-1) are excluded.
            if (stateVideo >= 0 && stateVideo < 4) {
                videoSurface.setVisibility(View.VISIBLE);
                progressBar2.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            LOG.e(TAG, "", e);
        }
    }


    @Override
    public void onClick(View v) {

        if (v == btnBack) {
            finish();
        } else if (v == pause) {
            Intent mServiceIntent = new Intent("hmusic.movie.PLAY");
            mServiceIntent.setPackage(getPackageName());
            startService(mServiceIntent);
        } else if (v == next) {
            Intent mServiceIntent = new Intent("hmusic.movie.NEXT");
            mServiceIntent.setPackage(getPackageName());
            startService(mServiceIntent);

        } else if (v == prev) {
            Intent mServiceIntent = new Intent("hmusic.movie.PREV");
            mServiceIntent.setPackage(getPackageName());
            startService(mServiceIntent);

        } else if (v == btnRepeat) {

            // repeat has no action

        } else if (v == btnShuffle) {

            // The shuffle button sends RESUME.
            Intent mServiceIntent = new Intent("hmusic.movie.RESUME");
            mServiceIntent.setPackage(getPackageName());
            startService(mServiceIntent);

        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch shows the controller. Returning false leaves the event unconsumed.
        controller.show();
        return false;
    }

    //---------------------------------------------------------------------------------------------------
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        try {

            this.holder = holder;
            // Adding the callback again from inside its own callback can register this activity
            // more than once on the same holder.
            this.holder.addCallback(this);

            new Thread(new Runnable() {
                public void run() {

                    try {

                        if (MoviePlayerFrameActivty.this.holder != null && musicSrv != null)
                            musicSrv.setDisplay(MoviePlayerFrameActivty.this.holder);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LOG.e(TAG, "", ex);
                    }

                }
            }).start();

        } catch (Exception e) {
            e.getStackTrace();
            LOG.e(TAG, "", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        // A missing or invalid surface cannot be given to the player, so the hand-off waits for
        // surfaceChanged or onServiceConnected.
        if (surface == null || !surface.isValid()) {
            return;
        }

        if (musicSrv == null) {
            return;
        }

        try {
            this.holder = holder;
            this.holder.addCallback(this);
            musicSrv.setDisplay(holder);

        } catch (Exception e) {
            e.getStackTrace();
            LOG.e(TAG, "", e);
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public void isShowVideoController(boolean show) {

        if (show)
            layoutHeaderBar.setVisibility(View.VISIBLE);
        else
            layoutHeaderBar.setVisibility(View.GONE);

    }

    @Override
    public int getBufferPercentage() {
        // Buffer progress is not tracked, so the controller always sees 0 percent.
        return 0;
    }

    @Override
    public int getCurrentPosition() {

        // Before the service binds, musicSrv is null; the exception is caught and 0 is returned.
        int position = 0;
        try {
            position = musicSrv.getCurrentPosition();
        } catch (Exception ex) {
            LOG.e(TAG, "", ex);
        }

        return position;

    }

    @Override
    public int getDuration() {
        // As with the position, an unbound service yields 0.
        int duration = 0;

        try {
            duration = musicSrv.getDuration();
        } catch (Exception ex) {
            LOG.e(TAG, "", ex);
        }

        return duration;

    }

    @Override
    public boolean isPlaying() {

        // An unbound service reports not playing.
        boolean isPlaying = false;
        try {
            isPlaying = musicSrv.isPlaying();
        } catch (Exception ex) {
            LOG.e(TAG, "", ex);
        }

        return isPlaying;


    }

    @Override
    public void pause() {

        try {
            // Pause sends the same RESUME action as start, so the service decides whether to
            // toggle.
            Intent mServiceIntent = new Intent("hmusic.movie.RESUME");
            mServiceIntent.setPackage(getPackageName());
            startService(mServiceIntent);
        } catch (Exception ex) {
            LOG.e(TAG, "", ex);
        }

    }

    @Override
    public void seekTo(int position) {

        try {
            // A seek before binding is dropped after logging.
            musicSrv.seekTo(position);
        } catch (Exception ex) {
            LOG.e(TAG, "", ex);
        }

    }

    @Override
    public void start() {

        try {
            Intent mServiceIntent = new Intent("hmusic.movie.RESUME");
            mServiceIntent.setPackage(getPackageName());
            startService(mServiceIntent);
        } catch (Exception ex) {
            LOG.e(TAG, "", ex);
        }

    }

}

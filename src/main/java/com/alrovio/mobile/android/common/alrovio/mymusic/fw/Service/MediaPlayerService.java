/*
 * Plays a playlist of clips from a service that can be both started and bound. The playlist lives
 * in the SugarRecord ClipMovies table, which can be rebuilt from a JSON intent extra. playNew asks
 * VideoDataLoader for the current clip's details, onLoadDataSuccess builds a MediaPlayer and
 * prepares it asynchronously, onPrepared starts it, and onCompletion moves on to the next clip.
 * Every state change goes through setCurrentState, which stores the state in the shared
 * MediaPlayerServiceInfo, rebuilds the foreground notification and posts that info object on the
 * default EventBus. Intents whose action is one of the STATE_ strings drive playback, and the
 * notification's buttons send those same actions back.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MoviePlayerFrameActivty;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.ClipYoutube;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.YoutubeContentVideo;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.ModelStatusListener;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.VideoDataLoader;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.SugarRecordEntry.ClipMovies;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.HMusicAppPreferences;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener
        , ModelStatusListener {
    /**
     * Constants and Fields
     */
    final String TAG = "HM.MP.Service";
    /**
     * Returned to every binding client; its getService posts the current info before handing back
     * the service.
     */
    private final IBinder musicBind = new MusicBinder();
    /**
     * Used by both startForeground and updateNotification's notify, so each refresh replaces the
     * same notification.
     */
    private int NOTIFICATION_ID = 98437;//just unique number in app
    //MediaPlayer
    private MediaPlayer mMediaPlayer;
    private NotificationManager mNotificationManager;
    private Notification mNotification = null;
    private SurfaceHolder display;

    //Entry
    private MediaPlayerServiceInfo mediaPlayerServiceInfo = new MediaPlayerServiceInfo();
    /**
     * currentIndex in mediaPlayerServiceInfo is a position in this list, so it must be reloaded
     * whenever the table is rewritten.
     */
    private List<ClipMovies> clipMovies = new ArrayList<>();//SugarORM list of ClipMovies ,for Initial DATA
    /**
     * Results come back through onLoadDataSuccess, onLoadDataFailed and onNetworkError because
     * onCreate registers this service as its listener.
     */
    private VideoDataLoader videoDataLoader = null;//Movie Model for getDetail
    //Preferences
    HMusicAppPreferences hMusicAppPreferences;

    //RemoteViews
    private RemoteViews notiContentView;

    //EventBus
    private EventBus bus = EventBus.getDefault();
    /**
     * Constants Player Action
     */
    private static final String ACTION_PLAY = "hmusic.action.clip.PLAY";
    /**
     * Each string is both an intent action handled by onStartCommand or the notification and a
     * value stored in MediaPlayerServiceInfo.currentState.
     */
    public static final String STATE_DESTROY = "hmusic.movie.DESTROY";
    public static final String STATE_PLAY = "hmusic.movie.PLAY";
    public static final String STATE_STOP = "hmusic.movie.STOP";
    public static final String STATE_NEXT = "hmusic.movie.NEXT";
    public static final String STATE_PREV = "hmusic.movie.PREV";
    public static final String STATE_PAUSE = "hmusic.movie.PAUSE";
    public static final String STATE_RESUME = "hmusic.movie.RESUME";
    public static final String STATE_ERROR = "hmusic.movie.ERROR";
    public static final String STATE_END = "hmusic.movie.END";
    public static final String STATE_LOADING = "hmusic.movie.LOADING";
    public static final String STATE_NODATA = "hmusic.movie.NODATA";

    /**
     * Override Method
     */
    @Override
    public IBinder onBind(Intent theIntent) {
        LOG.d(TAG, "onBind");
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LOG.d(TAG, "onUnbind");
        // Returning true asks the system to call onRebind, not onBind, when a client binds again
        // after all have unbound.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.d(TAG, "onCreate");
        // The info object starts in STATE_LOADING, which onStartCommand treats as busy and uses to
        // drop PLAY requests, so it is moved to END first. No clip is set yet, so this only posts
        // the state.
        setCurrentState(STATE_END);
        hMusicAppPreferences = new HMusicAppPreferences();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        videoDataLoader = new VideoDataLoader();
        videoDataLoader.setModelStatusListener(this);
        releaseMediaPlayer();
        // currentIndex is 0 on a new instance, so the first saved clip becomes the current one and
        // gives the notification its title.
        initPalyList();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.d(TAG, "onStartCommand");
        LOG.d(TAG, "onStartCommand : " + "onStartCommand");
        if (intent.getAction() != null) {
            LOG.d(TAG, "onStartCommand : " + intent.getAction());
            switch (intent.getAction()) {
                case STATE_PLAY:
                    // A PLAY that arrives while a clip's details are still loading is dropped.
                    if (!mediaPlayerServiceInfo.currentState.equals(STATE_LOADING)) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                        // Starts a service in this app with the ServicesKey ACTION_STOP action;
                        // setPackage restricts delivery to this package.
                        Intent intentMusicPlayer = new Intent(ServicesKey.ACTION_STOP());
                        intentMusicPlayer.setPackage(this.getPackageName());
                        startService(intentMusicPlayer);
                        //check Extras
                        if (intent.getExtras() != null) {
                            initPalyListWithPlay(intent);
                        } else {
                            playNew();
                        }
                    }
                    break;
                case STATE_NEXT:
                    playNext();
                    break;
                case STATE_PREV:
                    playPrev();
                    break;
                case STATE_RESUME:
                    resume();
                    break;
                case STATE_PAUSE:
                    pause();
                    break;
                case STATE_STOP:
                    // releaseMediaPlayer sets STATE_STOP only when a player existed, then the
                    // service stops itself.
                    releaseMediaPlayer();
                    stopSelf();
                    break;
            }
        }
        // The system does not recreate the service after killing it unless new start intents are
        // pending.
        return START_NOT_STICKY;
    }

    private void releaseMediaPlayer() {
        LOG.d(TAG, "releaseMediaPlayer");
        // stop can throw IllegalStateException when the player is not prepared or started, so the
        // whole release is guarded.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                setCurrentState(STATE_STOP);
            }
        } catch (Exception e) {
            LOG.e(TAG, "releaseMediaPlayer", e);
        }
    }

    public void initPalyList() {
        LOG.d(TAG, "initPalyList");
        // Replaces the in-memory list with the whole stored table.
        clipMovies = ClipMovies.listAll(ClipMovies.class);
        if (clipMovies.size() > 0) {
            mediaPlayerServiceInfo.setClipMovies(clipMovies.get(mediaPlayerServiceInfo.currentIndex));
        }
    }

    /**
     * Reads a JSON array of ClipYoutube under "YoutubePlaylist" and a target id under "id",
     * keeping only entries whose id is non-empty and parses to a non-negative int. Example: ids
     * "12", "abc", "7" with id "7" keeps 12 and 7, and playIndex becomes 1 because index counts
     * kept items only. The order value passed to ClipMovies is still the original position, 2. An
     * id that is not found leaves playIndex at 0.
     */
    public void initPalyListWithPlay(Intent intent) {
        LOG.d(TAG, "initPalyListWithPlay:Intent");
        ArrayList<ClipYoutube> youtubePlaylist = new ArrayList<ClipYoutube>();
        String playID = "";
        Bundle b = intent.getExtras();
        if (b.containsKey("YoutubePlaylist")) {
            Gson gson = new Gson();
            youtubePlaylist = gson.fromJson(b.getString("YoutubePlaylist"), new TypeToken<ArrayList<ClipYoutube>>() {
            }.getType());
        }
        if (b.containsKey("id")) {
            playID = b.getString("id");
        }
        // Clears the stored table first, so the new playlist replaces the old one rather than
        // extending it.
        ClipMovies.deleteAll(ClipMovies.class);
        ArrayList<ClipMovies> clipMoviesList = new ArrayList<ClipMovies>();
        ClipYoutube item;
        int index = 0;
        int playIndex = 0;
        for (int i = 0; i < youtubePlaylist.size(); i++) {
            item = youtubePlaylist.get(i);
            if (!TextUtils.isEmpty(item.getId()) && isInt(item.getId()) >= 0) {
                clipMoviesList.add(new ClipMovies(item.getId(), item.getTitle(), item.getThumbnail(), i));
                if (playID.equals(item.getId())) {
                    playIndex = index;
                }
                index++;
            }
        }
        ClipMovies.saveInTx(clipMoviesList);
        // Reloads from the table, so clipMovies holds the saved records and not the unsaved list
        // built above.
        clipMovies = ClipMovies.listAll(ClipMovies.class);
        mediaPlayerServiceInfo.currentIndex = playIndex;
        playNew();
    }

    /**
     * Applies the same id filter as initPalyListWithPlay but starts no playback; it resets the
     * index to 0 without changing the clip held in the info object.
     */
    public void initPlayList(ArrayList<ClipYoutube> youtubePlaylist) {
        LOG.d(TAG, "initPalyList:ArrayList<ClipYoutube>");
        ClipMovies.deleteAll(ClipMovies.class);
        ArrayList<ClipMovies> clipMoviesList = new ArrayList<ClipMovies>();
        ClipYoutube item;
        for (int i = 0; i < youtubePlaylist.size(); i++) {
            item = youtubePlaylist.get(i);
            if (!TextUtils.isEmpty(item.getId()) && isInt(item.getId()) >= 0) {
                clipMoviesList.add(new ClipMovies(item.getId(), item.getTitle(), item.getThumbnail(), i));
            }
        }
        ClipMovies.saveInTx(clipMoviesList);
        clipMovies = ClipMovies.listAll(ClipMovies.class);
        mediaPlayerServiceInfo.currentIndex = 0;
    }

    /**
     * Selects the clip with a matching vdo id without starting playback; with no match the first
     * clip is chosen, and an empty table gives STATE_NODATA.
     */
    public void setVdo_id(String id) {
        LOG.d(TAG, "setVdo_id:String");
        if (clipMovies == null || clipMovies.size() == 0) {
            clipMovies = ClipMovies.listAll(ClipMovies.class);
        }
        if (clipMovies.size() > 0) {
            mediaPlayerServiceInfo.currentIndex = 0;
            for (int i = 0; i < clipMovies.size(); i++) {
                if (clipMovies.get(i).getVdo_id().equals(id)) {
                    mediaPlayerServiceInfo.currentIndex = i;
                    break;
                }
            }
            mediaPlayerServiceInfo.setClipMovies(clipMovies.get(mediaPlayerServiceInfo.currentIndex));
        } else {
            setCurrentState(STATE_NODATA);
        }
    }

    /**
     * Resets any current player, then wraps the index: any negative value becomes the last clip
     * and any value at or past the size becomes 0. With 5 clips, 5 becomes 0 and -1 becomes 4.
     */
    public void setVdo_index(int index) {
        LOG.d(TAG, "setVdo_index:int");
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
        } catch (Exception e) {
            LOG.e(TAG, "setVdo_index", e);
        }
        mediaPlayerServiceInfo.currentIndex = index;
        if (clipMovies.size() > 0) {
            if (index < 0) {
                mediaPlayerServiceInfo.currentIndex = (clipMovies.size() - 1);
            } else if (index >= clipMovies.size()) {
                mediaPlayerServiceInfo.currentIndex = 0;
            }
            mediaPlayerServiceInfo.setClipMovies(clipMovies.get(mediaPlayerServiceInfo.currentIndex));
            playNew();
        } else {
            setCurrentState(STATE_NODATA);
        }
    }

    /**
     * Only starts loading the clip's details; the player itself is created in onLoadDataSuccess,
     * and the state stays LOADING until onPrepared sets PLAY.
     */
    public void playNew() {
        LOG.d(TAG, "playNew");
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        if (clipMovies.size() > 0) {
            setCurrentState(STATE_LOADING);
            // A stale index past the end, for example after a shorter playlist is saved, falls
            // back to the first clip.
            if (mediaPlayerServiceInfo.currentIndex >= clipMovies.size()) {
                mediaPlayerServiceInfo.currentIndex = 0;
            }
            mediaPlayerServiceInfo.setClipMovies(clipMovies.get(mediaPlayerServiceInfo.currentIndex));
            videoDataLoader.setId(clipMovies.get(mediaPlayerServiceInfo.currentIndex).getVdo_id());
            videoDataLoader.start();
        } else {
            setCurrentState(STATE_STOP);
        }
    }

    public void playNext() {
        LOG.d(TAG, "playNext");
        // With repeat on, setVdo_index wraps from the last clip to the first; with it off, nothing
        // happens at the last clip, so after onCompletion the state stays END.
        if (hMusicAppPreferences.isMediaPlayerRepeat()) {
            setVdo_index(mediaPlayerServiceInfo.currentIndex + 1);
        } else {
            if (mediaPlayerServiceInfo.currentIndex == (clipMovies.size() - 1)) {

            } else {
                setVdo_index(mediaPlayerServiceInfo.currentIndex + 1);
            }
        }
    }

    public void playPrev() {
        LOG.d(TAG, "playPrev");
        // Mirrors playNext: with repeat on, going back from index 0 wraps to the last clip; with
        // it off, nothing happens at index 0.
        if (hMusicAppPreferences.isMediaPlayerRepeat()) {
            setVdo_index(mediaPlayerServiceInfo.currentIndex - 1);
        } else {
            if ((mediaPlayerServiceInfo.currentIndex - 1) < 0) {

            } else {
                setVdo_index(mediaPlayerServiceInfo.currentIndex - 1);
            }
        }
    }

    /**
     * Like resume, this does nothing while no player exists.
     */
    public void pause() {
        LOG.d(TAG, "pause");
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            setCurrentState(STATE_PAUSE);
        }
    }

    /**
     * Acts as a toggle: it pauses a playing player and starts a paused one. Both notification play
     * and stop buttons send STATE_RESUME, which ends up here.
     */
    public void resume() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                setCurrentState(STATE_PAUSE);
            } else {
                mMediaPlayer.start();
                setCurrentState(STATE_PLAY);
            }
        }
    }

    /**
     * Returns the parsed value, or -1 when parsing fails. Example: "42" gives 42 and "abc" gives
     * -1, so callers treat any negative result as not a usable id.
     */
    public int isInt(String num) {
        int i = -1;
        try {
            i = Integer.parseInt(num);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Override Listener
     */
    @Override
    public void onDestroy() {
        LOG.d(TAG, "onDestroy");
        // The DESTROY state is posted first; if a player exists, releaseMediaPlayer then posts
        // STOP as the final state.
        setCurrentState(STATE_DESTROY);
        releaseMediaPlayer();
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        LOG.d(TAG, "onPrepared");
        player.start();
        setCurrentState(STATE_PLAY);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // certain (what, extra) pairs are ignored and do not change the state
        if ((what != MediaPlayer.MEDIA_ERROR_UNKNOWN || extra != Integer.MIN_VALUE)
                && (what != -38 || extra != 0)
                && (what != MediaPlayer.MEDIA_ERROR_UNKNOWN || extra != -38)) {
            LOG.e(TAG, "onError (" + what + ", " + extra + ")");
            setCurrentState(STATE_ERROR);
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion for it.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LOG.i(TAG, "onCompletion");
        System.gc();
        setCurrentState(STATE_END);
        // END is posted before advancing, so subscribers see each clip finish even when playNext
        // does nothing.
        playNext();
    }

    @Override
    public void onLoadDataSuccess(String key, Object data) {
        LOG.d(TAG, "onLoadDataSuccess : " + key);
        // Data from any other key is ignored.
        if (key.equalsIgnoreCase("VideoDataLoader")) {
            YoutubeContentVideo youtubeContentVideo = (YoutubeContentVideo) data;
            String playURL = youtubeContentVideo.getPlay().getUrl();
            LOG.d(TAG, "playURL : " + playURL);
            try {
                // The old player is stopped and released before the field is overwritten, so only
                // one player holds media resources.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
                // Prepared asynchronously once the listeners are set, so onPrepared starts it.
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(this, Uri.parse(playURL));

                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);

                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Holds a partial wake lock while playing so the CPU keeps running with the screen
                // off; this needs the WAKE_LOCK permission.
                mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | java.io.IOException e) {
                e.printStackTrace();
                LOG.e(TAG, "onLoadDataSuccess", e);
                setCurrentState(STATE_ERROR);
            }
        }
    }

    @Override
    public void onLoadDataFailed(String key, String msg) {
        LOG.e(TAG, "onLoadDataFailed : msg : " + msg);
        setCurrentState(STATE_ERROR);
    }

    @Override
    public void onNetworkError() {
        LOG.e(TAG, "onNetworkError");
        // Reported as STOP, which unlike ERROR does not rebuild the notification.
        setCurrentState(STATE_STOP);
    }

    public void setDisplay(SurfaceHolder display) {
        Surface surface = display.getSurface();
        // Holders whose surface is missing or no longer valid are ignored and leave the stored
        // display unchanged.
        if (surface == null || !surface.isValid()) {
            return;
        }
        LOG.e(TAG, "setDisplay");
        this.display = display;
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(display);
            }
        } catch (Exception e) {
            LOG.e(TAG, "setDisplay", e);
        }
    }

    /**
     * Class
     */
    public class MusicBinder extends Binder {
        /**
         * Posts the current info before returning, so a newly bound client receives the state at
         * once through EventBus.
         */
        public MediaPlayerService getService() {
            LOG.e(TAG, "getService");
            try {
                bus.post(mediaPlayerServiceInfo);
            } catch (Exception e) {
                e.printStackTrace();
                LOG.e(TAG, "getService", e);
            }
            return MediaPlayerService.this;
        }

    }


    /**
     * These four accessors assume a player exists; with none they throw NullPointerException.
     */
    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void seekTo(int i) {
        mMediaPlayer.seekTo(i);
    }

    /**
     * Maps the state to the label shown in the notification; only PLAY, END, LOADING and PAUSE
     * have labels, so STATE_ERROR, for example, shows "(init)".
     */
    void setCurrentState(String currentState) {
        LOG.d(TAG, "setCurrentState : " + currentState);
        String mState = "init";
        switch (currentState) {
            case STATE_PLAY:
                mState = "Playing";
                break;
            case STATE_END:
                mState = "End";
                break;
            case STATE_LOADING:
                mState = "Loading";
                break;
            case STATE_PAUSE:
                mState = "Pause";
                break;
        }
        mediaPlayerServiceInfo.currentState = currentState;
        try {
            // STOP leaves the notification as it is; any other state rebuilds it once a current
            // clip is set.
            if (!currentState.equals(STATE_STOP)) {
                if (mediaPlayerServiceInfo.getClipMovies() != null) {
                    setUpAsForeground(mediaPlayerServiceInfo.getClipMovies().getTitle(), "(" + mState + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            bus.post(mediaPlayerServiceInfo);
        } catch (Exception e) {
            LOG.e(TAG, "", e);
            e.printStackTrace();
        }
    }

    /**
     * A null or blank title stops the service instead of showing a notification; on API levels
     * above 10 a custom RemoteViews notification is built and the service goes foreground.
     */
    void setUpAsForeground(String text, String status) {
        if (text == null || text.trim().equals("")) {
            stopSelf();
        } else {
            Intent intent = new Intent(getApplicationContext(),
                    MoviePlayerFrameActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tapping the notification body opens MoviePlayerFrameActivty in a new task.
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {

                notiContentView = new RemoteViews(getApplicationContext()
                        .getPackageName(), R.layout.player_mini_noti_clip);

                // The resume and stop PendingIntents share request code 0 but differ by action, so
                // the system keeps them as separate intents.
                Intent intentResume = new Intent(STATE_RESUME);
                PendingIntent pendingIntentResume = PendingIntent.getService(getApplicationContext(), 0,
                        intentResume, 0);
                // While playing, the stop button is shown and while not playing the play button
                // is; either one sends RESUME, which toggles playback.
                if (mediaPlayerServiceInfo.currentState.equals(STATE_PLAY)) {
                    notiContentView.setOnClickPendingIntent(R.id.btnStop, pendingIntentResume);
                    notiContentView.setViewVisibility(R.id.btnPlay, View.INVISIBLE);
                    notiContentView.setViewVisibility(R.id.btnStop, View.VISIBLE);
                } else {
                    notiContentView.setOnClickPendingIntent(R.id.btnPlay, pendingIntentResume);
                    notiContentView.setViewVisibility(R.id.btnStop, View.INVISIBLE);
                    notiContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                }

                Intent intentStop = new Intent(STATE_STOP);
                PendingIntent pendingIntentStop = PendingIntent.getService(getApplicationContext(), 0,
                        intentStop, 0);
                // The close button sends STATE_STOP, which releases the player and stops the
                // service.
                notiContentView.setOnClickPendingIntent(R.id.btnClose, pendingIntentStop);

                notiContentView.setTextViewText(R.id.txtTitle, text);
                notiContentView.setTextViewText(R.id.txtDesc, status);
                mNotification = new Notification();
                mNotification.tickerText = text;
                mNotification.icon = R.drawable.wrapper_play_bt_play;
                mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
                mNotification.contentView = notiContentView;
                mNotification.contentIntent = pi;
                try {
                    startForeground(NOTIFICATION_ID, mNotification);
                } catch (Exception e) {
                    LOG.e(TAG, "Error On StartForeground", e);
                }
            }
        }
    }

    /**
     * Only changes the texts of the notification built by setUpAsForeground; if none has been
     * built, the resulting exception is caught and printed.
     */
    void updateNotification(String text, String status) {
        try {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                notiContentView.setTextViewText(R.id.txtTitle, text);
                notiContentView.setTextViewText(R.id.txtDesc, status);
                mNotification.contentView = notiContentView;
                mNotificationManager.notify(NOTIFICATION_ID, mNotification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs a background music player that takes its commands as start intents, gets a stream URL
 * either from StreamingGenerator or straight from a "url" extra, and plays it with one MediaPlayer
 * that is created on first use and reset for each later item. Playback state is a string in mState
 * ("Stopped", "Preparing", "Playing", "Paused", "Ended"). State changes go out as broadcasts on
 * ServicesKey.ACTION_MUSIC_SERVICE, and each broadcast also rebuilds the foreground notification
 * unless the state is "Stopped". While a track plays, a Handler ticker broadcasts position and
 * duration once a second. Audio focus callbacks pause or duck the player, and a remote control
 * client mirrors the state on the lock screen. Bound clients read title, description, state,
 * position and duration through an AIDL stub.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.AppController;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;
import com.alrovio.mobile.android.media.AidlMusicService;
import com.alrovio.mobile.android.media.DemoMusicPlayer;
import com.alrovio.mobile.android.media.MusicHelper.AudioFocusHelper;
import com.alrovio.mobile.android.media.MusicHelper.MediaButtonHelper;
import com.alrovio.mobile.android.media.MusicHelper.MusicFocusable;
import com.alrovio.mobile.android.media.MusicHelper.MusicIntentReceiver;
import com.alrovio.mobile.android.media.MusicHelper.RemoteControlClientCompat;
import com.alrovio.mobile.android.media.MusicHelper.RemoteControlHelper;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;
import com.alrovio.mobile.android.media.StreamingGenerator;
import com.alrovio.mobile.android.media.util.LOG_Streaming;

import java.io.IOException;

/**
 * Implements StreamingListener to receive the resolved URL or an error, the MediaPlayer callbacks
 * that drive the Preparing, Playing and Ended flow, and MusicFocusable so AudioFocusHelper can
 * report focus changes.
 */
public class HMusicPlayerService extends Service implements StreamingGenerator.StreamingListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener,
        MusicFocusable{
    static final String TAG = "MusicService";
    /**
     * Left and right volume used while another app holds focus but allows ducking; 0.1 is a tenth
     * of the full volume of 1.0 that configAndStartMediaPlayer sets when focus is held.
     */
    public static final float DUCK_VOLUME = 0.1f;
    /**
     * The only player: null until the first onStreamingSuccess, reset rather than recreated for
     * later tracks, and set back to null by relaxResources(true) on stop, error and destroy.
     */
    MediaPlayer mPlayer = null;
    Notification mNotification = null;
    /**
     * Sent as the MusicState extra, returned by getCurrentState and shown in the notification as
     * "(" + mState + ")", so receivers depend on the exact spellings of the values assigned in
     * this class.
     */
    String mState = "Stopped";
    AudioFocusHelper mAudioFocusHelper = null;
    /**
     * Starts with no focus. tryToGetAudioFocus moves it to Focused, AudioFocusHelper callbacks
     * move it between the three values, and onCreate sets Focused below FROYO, where no helper
     * exists.
     */
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    AudioManager mAudioManager;
    NotificationManager mNotificationManager;
    /**
     * Created in onCreate; relaxResources releases it whenever it is held.
     */
    WifiManager.WifiLock mWifiLock;
    /**
     * Target for hardware media buttons. onStreamingSuccess registers it with AudioManager and
     * wraps it in the remote control client's PendingIntent.
     */
    ComponentName mMediaButtonReceiverComponent;
    /**
     * Built once, on the first successful stream, and reused after that; it is null before then,
     * which is why every playback state update checks it.
     */
    RemoteControlClientCompat mRemoteControlClientCompat;
    /**
     * Created when the service is constructed, so the ticker runs on the service's main thread.
     */
    private Handler mHandlerMusicPlayTime = new Handler();
    /**
     * Title of the current item, taken from the play intent. A null or blank title makes
     * setUpAsForeground stop the service instead of showing a notification.
     */
    private String mSongTitle = "";
    private String mSongDesc = "";
    /**
     * One fixed id, so every startForeground and notify call replaces the same notification.
     */
    private int NOTIFICATION_ID = 9237;
    /**
     * Layout built by setUpAsForeground on platforms above GINGERBREAD_MR1 and then changed in
     * place by updateNotification and reloadImage; it stays null until setUpAsForeground has run
     * there.
     */
    private RemoteViews notiContentView;


    /**
     * This task re-posts itself every 1000 ms until removeCallbacks is called. It starts in
     * onPrepared and on resume, and is cancelled on pause, stop, new music, focus loss and error.
     * It is not cancelled on completion.
     */
    private Runnable mUpdateMusicPlayTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The broadcast comes before the re-post, so if it throws, the re-post is skipped
                // and the tick chain ends.
                sendBroadcastMusicUpdatePosition();
                mHandlerMusicPlayTime.postDelayed(this, 1000);
            } catch (Exception ex) {

            }
        }
    };
    
    /**
     * Restarts the player, or restores full volume after ducking, only when the state says
     * playback should be running; a paused track stays paused.
     */
    @Override
    public void onGainedAudioFocus() {
        mAudioFocus = AudioFocus.Focused;
        if (mState == "Playing") {
            // mAudioFocus is now Focused, so this sets the volume to 1.0 and starts a player that
            // a no-duck loss had paused.
            configAndStartMediaPlayer();
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        // After a ducking loss, playback goes on at DUCK_VOLUME. After a loss without ducking,
        // configAndStartMediaPlayer pauses the player but leaves mState unchanged, so a later gain
        // can resume it.
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
        // Acts only on a player that is sounding now; a paused or absent player is left alone.
        if (mPlayer != null && mPlayer.isPlaying())
            configAndStartMediaPlayer();
    }

    /**
     * Unlike the overload above, this pauses the player and marks the state as "Paused", and it
     * stops the position ticker.
     */
    @Override
    public void onLostAudioFocus() {
        // Stops the position broadcasts first, so no tick reports a paused track.
        mHandlerMusicPlayTime.removeCallbacks(mUpdateMusicPlayTimeTask);
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying())
                    mPlayer.pause();
                try {
                    // Notification errors are swallowed so that the state still changes to Paused.
                    updateNotification(mSongTitle,"(Pause)");
                } catch (Exception ex) {

                }
                mState = "Paused";
                if (mRemoteControlClientCompat != null) {
                    mRemoteControlClientCompat
                            .setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "onLostAudioFocus Error ", ex);
        }
        // Broadcasts even when there is no player, reporting whatever mState already holds.
        sendBroadcastMusicState();
    }

    /**
     * Hands a queue item to QueueManagement to play. A null item instead sends ACTION_STOP to this
     * same service, which ends in processStop.
     */
    public void playMusic(MusicItem mi){
        if(mi==null){
            try{
                Intent i = new Intent(ServicesKey.ACTION_STOP());
                // Limiting the intent to this package means the stop action is delivered only to
                // this app's service.
                i.setPackage(getPackageName());
                startService(i);
            }catch(Exception ex){

            }
            return;
        }
        QueueManagement.getInstance().musicPlayNow(getApplicationContext(),mi);
    }

    /**
     * Sets up system services, the audio focus helper and the default cover bitmap once per
     * service instance; playback waits for an ACTION_PLAY command.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Music Service : onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Turns on StrictMode's default thread and VM checks, which log violations.
            StrictMode.enableDefaults();
        }
        // Set before any ServicesKey action is looked up in this service.
        ServicesKey.packageName=getPackageName();
        mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // AudioFocusHelper needs the audio focus API added in FROYO; on older platforms focus is
        // treated as always held.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            mAudioFocus = AudioFocus.Focused;
        }
        try {
            // Default cover shown until loadImageArtwork replaces it. If decoding fails the field
            // stays null, and the notification code skips a null bitmap.
            thumbBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.app_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaButtonReceiverComponent = new ComponentName(this,
                MusicIntentReceiver.class);

    }

    /**
     * Dispatches on the intent action and ignores unknown actions. START_NOT_STICKY means the
     * system does not recreate the service with a null intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServicesKey.packageName=getPackageName();
        Log.d(TAG, "Music Service : onStartCommand");

        if (intent.getAction() != null) {
            Log.d(TAG, "Music Service : " + intent.getAction());

            String action = intent.getAction();
            if (action.equals(ServicesKey.ACTION_PLAY())) {
                processNewMusic(intent);
            } else if (action.equals(ServicesKey.ACTION_RESUME())) {
                processResume();
            } else if (action.equals(ServicesKey.ACTION_PAUSE())) {
                processPause();
            } else if (action.equals(ServicesKey.ACTION_STOP())) {
                processStop();
            } else if (action.equals(ServicesKey.ACTION_NEXT())) {
                processNext();
            } else if (action.equals(ServicesKey.ACTION_PREVIOUS())) {
                processPrev();
            } else if (action.equals(ServicesKey.ACTION_SEEKTO())) {
                processSeek(intent);
            }
        }

        return Service.START_NOT_STICKY;
    }

    private void processPrev() {
        // With no queue, a toast is shown and the current playback is left untouched.
        if(!QueueManagement.getInstance().isExists()){
            SuperToast.makeText(HMusicPlayerService.this, R.string.queue_empty, R.drawable.background_red).show();

        }else{
            // The queue decides which item comes before this one; a null result turns into a stop
            // through playMusic.
            MusicItem mi = QueueManagement.getInstance().PrevQueueMusic();
            playMusic(mi);
        }

    }

    private void processNext() {
        if(!QueueManagement.getInstance().isExists()){
            SuperToast.makeText(HMusicPlayerService.this, R.string.queue_empty, R.drawable.background_red).show();

        }else{
            // The queue decides which item comes next; a null result turns into a stop through
            // playMusic.
            MusicItem mi = QueueManagement.getInstance().NextQueueMusic();
            playMusic(mi);
        }
    }

    /**
     * Starts a new item from the intent extras. A "content_id" extra goes through
     * StreamingGenerator, which answers through onStreamingSuccess or onStreamingError; a "url"
     * extra is played directly. content_id wins when both are present, and when neither is present
     * only the state is rebroadcast.
     */
    private void processNewMusic(Intent intent) {

        // Stops the previous track's ticker; onPrepared starts a new one.
        mHandlerMusicPlayTime.removeCallbacks(mUpdateMusicPlayTimeTask);
        tryToGetAudioFocus();
        String app_name_display="n/a";
        // Looks up the display name by resource name, so the service runs whether or not the host
        // app defines app_name_display.
        int idApp_name_display= getResources().getIdentifier("app_name_display", "string",getPackageName());
        if(idApp_name_display!=0){
            app_name_display=getString(idApp_name_display);
        }
        StreamingGenerator streamingGenerator = new StreamingGenerator(this,
                this,app_name_display);
        streamingGenerator.setDevice("android");
        // The extras bundle is used without a null check, so ACTION_PLAY intents must carry
        // extras.
        Bundle b = intent.getExtras();
        if(b.containsKey("content_id")) {
            if(b.getString("sso_id")!=null){
                streamingGenerator.setSSOID(b.getString("sso_id"));
            }
            if(b.getString("ref")!=null){
                streamingGenerator.setRef(b.getString("ref"));
            }
            mSongTitle=b.getString("title");
            mSongDesc=b.getString("desc");
            String content_id = b.getString("content_id");
            String product_id = b.getString("product_id");
            String project_id = b.getString("project_id");
            String scope = b.getString("scope");
            // Kept in a field because pause, resume, the notification and the lock-screen keys
            // treat "live" content differently.
            content_type = b.getString("content_type");
            String lifestyle = b.getString("lifestyle");
            // A missing thumb is stored as empty, which makes loadImageArtwork use the app icon.
            if(b.containsKey("thumb")){
                thumb=b.getString("thumb");
                Log.d(TAG, "musicplayer start --> thumb : " + thumb);
            }else{
                thumb="";
            }
            Log.d(TAG, "musicplayer start [Streaming] content_id : " + content_id);
            streamingGenerator.start(content_id, product_id, project_id, scope,  content_type, lifestyle);
            // Stays Preparing until onPrepared sets Playing.
            mState = "Preparing";
        }else if(b.containsKey("url")){
            mSongTitle=b.getString("title");
            mSongDesc=b.getString("desc");
            mState = "Preparing";
            String url = b.getString("url");
            Log.d(TAG, "musicplayer start [url] url : " + url);
            if(b.containsKey("thumb")){
                thumb=b.getString("thumb");
                Log.d(TAG, "musicplayer start --> thumb : " + thumb);
            }else{
                thumb="";
            }
            // Treats the given URL as if StreamingGenerator had resolved it, so both sources share
            // the same player setup.
            onStreamingSuccess(url);
        }
        sendBroadcastMusicState();
    }

    /**
     * Works as a toggle. A playing track is paused, or stopped completely if it is live content; a
     * player that is not playing is started and its ticker restarted. With no player, only the
     * state is rebroadcast.
     */
    private void processResume() {
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    if(!TextUtils.isEmpty(content_type) && content_type.equals("live")){
                        processStop();
                    }else {
                        mPlayer.pause();
                        try {
                            updateNotification(mSongTitle,"(Pause)");
                        } catch (Exception ex) {

                        }
                        mState = "Paused";
                        if (mRemoteControlClientCompat != null) {
                            mRemoteControlClientCompat
                                    .setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                    }
                } else {
                    mPlayer.start();
                    // Removing before posting ensures that only one tick chain runs, even if one
                    // was already scheduled.
                    mHandlerMusicPlayTime.removeCallbacks(mUpdateMusicPlayTimeTask);
                    mHandlerMusicPlayTime.postDelayed(mUpdateMusicPlayTimeTask, 1000);
                    try {
                        updateNotification(mSongTitle,"(Playing)");
                    } catch (Exception ex) {

                    }
                    mState = "Playing";
                    if (mRemoteControlClientCompat != null) {
                        mRemoteControlClientCompat
                                .setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    }
                }
            }
        } catch (Exception ex) {
            LOG_Streaming.e(TAG, "processPause Error ");
        }
        sendBroadcastMusicState();
    }

    /**
     * Pauses only a player that is playing. Live content cannot be paused and is stopped instead,
     * which also tears the service down.
     */
    private void processPause() {
        mHandlerMusicPlayTime.removeCallbacks(mUpdateMusicPlayTimeTask);
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                if(!TextUtils.isEmpty(content_type) && content_type.equals("live")){
                    processStop();
                }else {
                    mPlayer.pause();
                    try {
                        updateNotification(mSongTitle,"(Pause)");
                    } catch (Exception ex) {

                    }
                    mState = "Paused";
                    if (mRemoteControlClientCompat != null) {
                        mRemoteControlClientCompat
                                .setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    }
                }
            }
        } catch (Exception ex) {
            LOG_Streaming.e(TAG, "processPause Error ");
        }
        sendBroadcastMusicState();
    }

    /**
     * Full teardown: ticker, player, foreground notification, Wi-Fi lock and focus are released,
     * then the service stops itself. mState becomes Stopped before the broadcast so that
     * sendBroadcastMusicState does not rebuild the notification.
     */
    private void processStop() {
        mHandlerMusicPlayTime.removeCallbacks(mUpdateMusicPlayTimeTask);
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        mState = "Stopped";
        relaxResources(true);
        giveUpAudioFocus();
        if (mRemoteControlClientCompat != null) {
            mRemoteControlClientCompat
                    .setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
        }
        sendBroadcastMusicState();
        stopSelf();
    }
    /**
     * Thumbnail URL for the current item; an empty value means the app icon is used.
     */
    private String thumb = "";
    /**
     * Cover shown in the notification; each artwork load replaces it.
     */
    private Bitmap thumbBitmap = null;
    /**
     * Content type from the last streaming request. The value "live" hides the pause control,
     * drops the previous and next keys, and turns pause into stop.
     */
    private String content_type = "";
    /**
     * Seeks only while the state is Playing; a paused or preparing player ignores the request. The
     * target is the int "seekto" extra, passed to MediaPlayer.seekTo as milliseconds.
     */
    private void processSeek(Intent intent) {
        Log.d(TAG, "processSeek");
        Bundle b = intent.getExtras();
        if (mPlayer != null && b != null && mState
                .equals("Playing")) {
            try {
                Log.d(TAG, "seekto");
                if (b.containsKey("seekto")) {
                    mPlayer.seekTo(b.getInt("seekto"));
                    Log.d(TAG, "seekto : " + b.getInt("seekto"));
                } else {
                    Log.d(TAG, "not seek ");
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

    }

    /**
     * Moves to NoFocusNoDuck only when the helper confirms that focus was abandoned; otherwise
     * mAudioFocus keeps its value.
     */
    void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    /**
     * Prepares the player for the resolved URL. The old player is reset rather than released, the
     * notification shows loading, the media button receiver and remote control client are
     * registered, and prepareAsync hands off to onPrepared or onError.
     */
    @Override
    public void onStreamingSuccess(String URL) {
        try {
            LOG_Streaming.d(TAG, "onStreamingSuccess URL: " + URL);
            mState = "Preparing";
            // Passing false keeps the MediaPlayer so that createMediaPlayerIfNeeded can reset and
            // reuse it. Foreground status is dropped here and taken again a few lines below.
            relaxResources(false); // release everything except MediaPlayer
            createMediaPlayerIfNeeded();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // When setDataSource throws IOException, the failure is handled as a player error,
                // which stops playback.
                mPlayer.setDataSource(URL);
                // Runs while mState is Preparing, so the notification shows the play button rather
                // than the pause button.
                setUpAsForeground(mSongTitle, "(loading)");
            } catch (IOException e) {
                e.printStackTrace();
                onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                return;
            }

            MediaButtonHelper.registerMediaButtonEventReceiverCompat(
                    mAudioManager, mMediaButtonReceiverComponent);
            LOG_Streaming.w(TAG,
                    "playNextSong : mRemoteControlClientCompat ");
            // Built once and reused for later tracks.
            if (mRemoteControlClientCompat == null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                intent.setComponent(mMediaButtonReceiverComponent);
                mRemoteControlClientCompat = new RemoteControlClientCompat(
                        PendingIntent.getBroadcast(this, 0, intent, 0));
                RemoteControlHelper.registerRemoteControlClient(
                        mAudioManager, mRemoteControlClientCompat);
            }

            LOG_Streaming
                    .w(TAG,
                            "playNextSong : setPlaybackState ");
            mRemoteControlClientCompat
                    .setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

            LOG_Streaming
                    .w(TAG,
                            "playNextSong : setTransportControlFlags ");
            // Live content gets no previous or next keys in the lock-screen controls.
            if(!TextUtils.isEmpty(content_type) && content_type.equals("live")){
                mRemoteControlClientCompat.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                        | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_STOP);
            }else{
                mRemoteControlClientCompat.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                        | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                        | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP);
            }
            LOG_Streaming
                    .w(TAG,
                            "playNextSong : mRemoteControlClientCompat editMetadata");
            // editMetadata(true) starts from empty metadata, so fields from the previous track do
            // not carry over.
            mRemoteControlClientCompat
                    .editMetadata(true)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                            mSongDesc)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
                            mSongDesc)
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                            mSongTitle)
                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
                            mPlayer.getCurrentPosition()).apply();
            // Preparation finishes asynchronously: onPrepared starts playback, and onError tears
            // it down on failure.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LOG_Streaming.w(TAG, "", e);
        }
    }

    /**
     * Only forwards the message as a CMD_STREAMING_ERROR broadcast; mState and the player keep
     * their values.
     */
    @Override
    public void onStreamingError(String message) {
        LOG_Streaming.d(TAG, "onStreamingError message: " + message);
        Intent sendIntent = new Intent();
        sendIntent.setAction(ServicesKey.ACTION_MUSIC_SERVICE());
        sendIntent.putExtra("CMD", "CMD_STREAMING_ERROR");
        sendIntent.putExtra("message", message);
        sendBroadcast(sendIntent);
    }

    /**
     * Each bind returns a new stub whose getters read the service's fields directly. Position and
     * duration return 0 when there is no player or the player throws in its current state.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new AidlMusicService.Stub() {

            @Override
            public String getCurrentState() throws RemoteException {
                return mState;
            }

            @Override
            public String getTitle() throws RemoteException {
                return mSongTitle;
            }

            @Override
            public String getDesc() throws RemoteException {
                return mSongDesc;
            }

            @Override
            public int getCurrentPosition() throws RemoteException {
                try{
                    if(mPlayer!=null){
                        return mPlayer.getCurrentPosition();
                    }
                }catch(Exception ex){

                }
                return 0;
            }

            @Override
            public int getMusicDuration() throws RemoteException {
                try{
                    if(mPlayer!=null){
                        return mPlayer.getDuration();
                    }
                }catch(Exception ex){

                }
                return 0;
            }
        };
    }

    /**
     * Broadcasts Stopped first, so clients update even when the service ends without processStop,
     * then releases the player and focus.
     */
    @Override
    public void onDestroy() {
        mState = "Stopped";
        sendBroadcastMusicState();
        // Service is being killed, so make sure we release our resources
        relaxResources(true);
        giveUpAudioFocus();
    }

    /**
     * Builds a new ongoing notification and moves the service to the foreground. Above
     * GINGERBREAD_MR1 it uses the player_mini_noti layout, with a play or pause button chosen by
     * mState and a close button that sends ACTION_STOP; older platforms get a plain notification.
     * Both paths then start an artwork load.
     */
    void setUpAsForeground(String text,String status) {
        // Example: a title of "  " trims to empty, so the service stops before any notification is
        // built.
        if(text==null || text.trim().equals("")){
            stopSelf();
            return;
        }
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
                0, new Intent(getApplicationContext(), DemoMusicPlayer.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        notiContentView = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.player_mini_noti);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            Intent intentResume = new Intent(ServicesKey.ACTION_RESUME());
            intentResume.setPackage(getPackageName());
            // Both buttons send ACTION_RESUME, which processResume treats as a toggle, so which
            // button is visible decides only the icon the user sees.
            PendingIntent pendingIntentResume = PendingIntent.getService(
                    getApplicationContext(), 0, intentResume, 0);

            // While playing, btnStop is the pause control and is shown, and btnPlay is hidden; for
            // live content both are hidden, which leaves only close.
            if (mState.equals("Playing")) {
                notiContentView.setOnClickPendingIntent(R.id.btnStop,
                        pendingIntentResume);
                if(!TextUtils.isEmpty(content_type) && content_type.equals("live")){
                    notiContentView.setViewVisibility(R.id.btnPlay,
                            View.INVISIBLE);

                    notiContentView.setViewVisibility(R.id.btnStop,
                            View.INVISIBLE);
                }else {
                    notiContentView.setViewVisibility(R.id.btnPlay,
                            View.INVISIBLE);

                    notiContentView.setViewVisibility(R.id.btnStop,
                            View.VISIBLE);
                }
            } else {
                notiContentView.setOnClickPendingIntent(R.id.btnPlay,
                        pendingIntentResume);
                notiContentView.setViewVisibility(R.id.btnStop,
                        View.INVISIBLE);
                notiContentView.setViewVisibility(R.id.btnPlay,
                        View.VISIBLE);

            }
            try {
                if (thumbBitmap != null) {
                    notiContentView.setImageViewBitmap(R.id.imgCover,
                            thumbBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intentStop = new Intent(ServicesKey.ACTION_STOP());
            intentStop.setPackage(getPackageName());
            PendingIntent pendingIntentStop = PendingIntent.getService(
                    getApplicationContext(), 0, intentStop, 0);
            notiContentView.setOnClickPendingIntent(R.id.btnClose,
                    pendingIntentStop);
            notiContentView.setTextViewText(R.id.txtTitle, text);
            notiContentView.setTextViewText(R.id.txtDesc, status);
            mNotification = new Notification();
            mNotification.tickerText = text;
            mNotification.icon = R.drawable.wrapper_play_bt_play;
            // FLAG_ONGOING_EVENT keeps the user from swiping the notification away.
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            mNotification.contentView = notiContentView;
            try {
                // A startForeground failure is only logged, so the artwork load below still runs.
                startForeground(NOTIFICATION_ID, mNotification);
            } catch (Exception ex) {
                LOG_Streaming.e(TAG,
                        "Error On StartForeground", ex);
            }

            try {
                loadImageArtwork();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            mNotification = new Notification();
            mNotification.tickerText = text;
            mNotification.icon = R.drawable.wrapper_play_bt_play;
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(NOTIFICATION_ID, mNotification);

            try {
                loadImageArtwork();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Updates title, status and cover on the existing notification without rebuilding it, so
     * setUpAsForeground must have run first to create notiContentView and mNotification. Any
     * exception is swallowed.
     */
    void updateNotification(String text,String status) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                notiContentView.setTextViewText(R.id.txtTitle, text);
                notiContentView.setTextViewText(R.id.txtDesc, status);
                try {
                    if (thumbBitmap != null) {
                        notiContentView.setImageViewBitmap(R.id.imgCover,
                                thumbBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Starts a new artwork load on every update; its result comes back later
                    // through reloadImage.
                    loadImageArtwork();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mNotification.contentView = notiContentView;
                mNotificationManager.notify(NOTIFICATION_ID,
                        mNotification);
            } else {
                Intent openIntent = new Intent();
                openIntent.setClassName(getApplicationContext().getPackageName(), "HomeActivity");
                String app_name_display="n/a";
                int idApp_name_display= getResources().getIdentifier("app_name_display", "string",getPackageName());
                if(idApp_name_display!=0){
                    app_name_display=getString(idApp_name_display);
                }
                PendingIntent.getActivity(
                        getApplicationContext(), 0, openIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // On older platforms, re-posts the notification that setUpAsForeground built.
                mNotificationManager.notify(NOTIFICATION_ID,
                        mNotification);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Releases resources used by the service for playback. This includes the
     * "foreground service" status and notification, the Wi-Fi lock and possibly
     * the MediaPlayer.
     *
     * @param releaseMediaPlayer Indicates whether the Media Player should also be
     *                           released or not
     */
    void relaxResources(boolean releaseMediaPlayer) {
        // stop being a foreground service
        stopForeground(true);

        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            // Clearing the field makes createMediaPlayerIfNeeded build a new player and makes the
            // bound getters return 0.
            mPlayer = null;
        }

        // we can also release the Wifi lock, if we're holding it
        if (mWifiLock.isHeld())
            mWifiLock.release();
    }

    /**
     * Leaves mPlayer in the idle state either way: a new player gets its listeners and a partial
     * wake lock once, and an existing one is reset so that setDataSource can be called again.
     */
    private void createMediaPlayerIfNeeded() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that, the CPU might go to sleep while the
            // song is playing, causing playback to stop.
            mPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);
            // we want the media player to notify us when it's ready preparing,
            // and when it's done playing:
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else
            mPlayer.reset();
    }

    /**
     * Applies the current focus to the player. No focus pauses it, duck focus sets volume 0.1,
     * full focus sets 1.0, and then a player that is not playing is started. It expects mPlayer to
     * be non-null and prepared.
     */
    void configAndStartMediaPlayer() {
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause,
            // even if mState
            // is State.Playing. But we stay in the Playing state so that we
            // know we have to resume
            // playback once we get the focus back.
            if (mPlayer.isPlaying())
                mPlayer.pause();
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck)
            mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME); // we'll be relatively
            // quiet
        else
            mPlayer.setVolume(1.0f, 1.0f); // we can be loud

        if (!mPlayer.isPlaying())
            mPlayer.start();
    }

    /**
     * Requests focus only when it is not already held. If the request is refused, mAudioFocus
     * stays NoFocusNoDuck; onPrepared then calls configAndStartMediaPlayer, which holds the player
     * paused while mState still becomes Playing.
     */
    void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    enum AudioFocus {
        NoFocusNoDuck, // we don't have audio focus, and can't duck
        NoFocusCanDuck, // we don't have focus, but can play at a low volume
        // ("ducking")
        Focused
        // we have full audio focus
    }

    /**
     * Starts the ticker, starts or holds playback according to focus, and only then reports
     * Playing. mState becomes Playing even when configAndStartMediaPlayer held the player for lack
     * of focus, so a later onGainedAudioFocus resumes it.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        LOG_Streaming.d(TAG, "mediaPlayer onPrepared");
        // Posted without removing first; processNewMusic has already removed any earlier chain.
        mHandlerMusicPlayTime.postDelayed(mUpdateMusicPlayTimeTask, 1000);
        try {
            updateNotification(mSongTitle,"(playing)");
        } catch (Exception ex) {
            LOG_Streaming.e(TAG,
                    "Notification Error onPrepared", ex);
        }
        configAndStartMediaPlayer();
        mState = "Playing";
        if (mRemoteControlClientCompat != null) {
            mRemoteControlClientCompat
                    .setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
        sendBroadcastMusicState();
    }

    /**
     * Marks the item Ended and broadcasts; the player is kept, and nothing here moves to the next
     * queue item.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(TAG, "mediaPlayer onCompletion");
        mState = "Ended";
        sendBroadcastMusicState();
    }

    // Called to indicate an error.
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Treats every player error, including the IOException from setDataSource, as fatal: the
        // player is released, focus is given up and Stopped is broadcast. stopSelf is not called.
        Log.e(TAG, "Error: what=" + String.valueOf(what) + ", extra="
                + String.valueOf(extra));

        mHandlerMusicPlayTime.removeCallbacks(mUpdateMusicPlayTimeTask);
        mState = "Stopped";
        relaxResources(true);
        giveUpAudioFocus();
        sendBroadcastMusicState();
        // Returning true stops MediaPlayer from also calling onCompletion, which would replace
        // Stopped with Ended.
        return true; // true indicates we handled the error
    }

    /**
     * percent runs from 0 to 100 and is only logged.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        LOG_Streaming.d(TAG, "mediaPlayer onBufferingUpdate i " + percent);
    }

    /**
     * Every state broadcast also rebuilds the foreground notification, with the state in brackets
     * such as "(Paused)". Stopped is the exception, because relaxResources has already removed the
     * notification.
     */
    private void sendBroadcastMusicState() {
        if (!mState.equals("Stopped")) {
            setUpAsForeground(mSongTitle,"(" + mState + ")");
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(ServicesKey.ACTION_MUSIC_SERVICE());
        sendIntent.putExtra("CMD", "CMD_STATE_CHANGED");
        sendIntent.putExtra("MusicState", mState);
        sendIntent.putExtra("Title", mSongTitle);
        sendIntent.putExtra("Description", mSongDesc);
        sendBroadcast(sendIntent);
    }

    /**
     * Sends MediaPlayer's milliseconds; both values stay 0 when there is no player, and
     * MediaPlayer reports -1 as the duration when none is available, as for a live stream.
     */
    private void sendBroadcastMusicUpdatePosition() {
        int duration = 0;
        int position = 0;
        if (mPlayer != null) {
            duration = mPlayer.getDuration();
            position = mPlayer.getCurrentPosition();
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(ServicesKey.ACTION_MUSIC_SERVICE());
        sendIntent.putExtra("CMD", "CMD_UPDATE_POSITION");
        sendIntent.putExtra("Title", mSongTitle);
        sendIntent.putExtra("Description", mSongDesc);
        sendIntent.putExtra("Duration", duration);
        sendIntent.putExtra("Position", position);
        sendBroadcast(sendIntent);
    }

    /**
     * Fetches the thumb URL through the app's shared Volley ImageLoader and stores the result in
     * thumbBitmap. It falls back to the app icon when the URL is empty, the request fails or no
     * bitmap comes back, and each path ends in reloadImage.
     */
    public void loadImageArtwork() {
        LOG.i(TAG, "loadImageArtwork : " + thumb);
        if(TextUtils.isEmpty(thumb)){
            try {
                thumbBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.app_icon));
                reloadImage();
            } catch (Exception ex) {
                LOG.e(TAG, "Image Load onErrorResponse  ", ex);
                ex.printStackTrace();
            }
            return;
        }
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        imageLoader.get(thumb, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LOG.e(TAG,
                        "Image Load Error: " + error.getMessage());
                try {
                    thumbBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.app_icon));
                    reloadImage();
                } catch (Exception ex) {
                    try {
                        LOG.e(TAG,
                                "Image Load onErrorResponse  ", ex);
                        ex.printStackTrace();
                    } catch (Exception ex2) {
                        LOG.e(TAG,
                                "Image Load onErrorResponse  ", ex2);
                        ex2.printStackTrace();
                    }
                }

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response,
                                   boolean isImmediate) {
                LOG.d(TAG, "Image Load onResponse  ");
                try {
                    // When the image is not cached, Volley first calls back at once with a null
                    // bitmap, so the icon is shown until a second callback delivers the real
                    // image.
                    if (response.getBitmap() != null) {
                        LOG.d(TAG,"Image Load onResponse : getBitmap() != null ");
                        thumbBitmap = Bitmap.createBitmap(response.getBitmap());
                        reloadImage();

                    } else {
                        LOG.w(TAG,
                                "Image Load onResponse : getBitmap() == null ");
                        try {
                            thumbBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.app_icon));
                            reloadImage();
                        } catch (Exception ex) {
                            LOG.e(TAG,
                                    "Image Load onResponse  ", ex);
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    LOG.e(TAG, "Image Load onResponse  ", ex);
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Puts thumbBitmap into the existing layout and sets the remote control state to playing
     * again. It does not call notify, so a new cover appears the next time the notification is
     * posted; a recycled bitmap is skipped.
     */
    public void reloadImage() {
        LOG.d(TAG, "reloadImage ");
        try {
            if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                notiContentView.setImageViewBitmap(R.id.imgCover, thumbBitmap);
            }
            mNotification.contentView = notiContentView;
        } catch (Exception ex) {
            LOG.e(TAG, "reloadImage  ", ex);
            ex.printStackTrace();
        }

        if (mState.equals("Playing")) {
            if (mRemoteControlClientCompat != null) {
                mRemoteControlClientCompat
                        .setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }
        }

    }
}

/*
 * Plays audio as a started Android service: intents carrying play, resume, pause, stop and seek
 * actions reach onStartCommand and are routed to the process methods. A content id goes to a
 * StreamingGenerator, whose success callback supplies the URL, while a plain url extra is handed
 * to that same callback directly. onStreamingSuccess resets or creates the single MediaPlayer,
 * shows the foreground notification, fills the lock-screen remote control and prepares
 * asynchronously; onPrepared then starts playback under the current audio focus and begins a
 * one-second position broadcast loop on a Handler. The string field mState is shared by every
 * path, is broadcast with title and description by sendBroadcastMusicState, and is also read by
 * bound clients through an AIDL stub.
 */
package com.alrovio.mobile.android.media;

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
import android.os.AsyncTask;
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

import com.alrovio.mobile.android.media.MusicHelper.AudioFocusHelper;
import com.alrovio.mobile.android.media.MusicHelper.MediaButtonHelper;
import com.alrovio.mobile.android.media.MusicHelper.MusicFocusable;
import com.alrovio.mobile.android.media.MusicHelper.MusicIntentReceiver;
import com.alrovio.mobile.android.media.MusicHelper.RemoteControlClientCompat;
import com.alrovio.mobile.android.media.MusicHelper.RemoteControlHelper;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;
import com.alrovio.mobile.android.media.util.LOG_Streaming;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * One object receives the streaming result, the four MediaPlayer callbacks and the focus
 * callbacks, so all of them mutate the same fields without any hand-off between objects.
 */
public class MusicPlayerService extends Service implements
        StreamingGenerator.StreamingListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MusicFocusable {

    static final String TAG = "MusicService";
    /**
     * Null until the first stream arrives and again after relaxResources(true); callers that can
     * run outside a playing session check it before use.
     */
    MediaPlayer mPlayer = null;
    Notification mNotification = null;
    /**
     * Takes only the values "Stopped", "Preparing", "Playing", "Paused" and "Ended"; it is sent as
     * the MusicState extra and shown in brackets in the notification text.
     */
    String mState = "Stopped";

    // our AudioFocusHelper object, if it's available (it's available on SDK
    // level >= 8)
    // If not available, this will be null. Always check for null before using!
    AudioFocusHelper mAudioFocusHelper = null;

    // indicates the audio focus
    enum AudioFocus {
        NoFocusNoDuck, // we don't have audio focus, and can't duck
        NoFocusCanDuck, // we don't have focus, but can play at a low volume
                        // ("ducking")
        Focused // we have full audio focus
    }

    /**
     * Starts with no focus; onCreate switches it to Focused on devices without the focus API, so
     * playback is never held back there.
     */
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    // wifi lock that we hold when streaming files from the internet, in order
    // to prevent the device from shutting off the Wifi radio
    WifiManager.WifiLock mWifiLock;
    // The volume we set the media player to when we lose audio focus, but are
    // allowed to reduce
    // the volume instead of stopping playback.
    public final static float DUCK_VOLUME = 0.1f;

    // our RemoteControlClient object
    RemoteControlClientCompat mRemoteControlClientCompat;

    // The component name of MusicIntentReceiver, for use with media button and
    // remote control
    // APIs
    ComponentName mMediaButtonReceiverComponent;

    AudioManager mAudioManager;
    NotificationManager mNotificationManager;
    private RemoteViews notiContentView;
    /**
     * Created during construction, so it is bound to the main thread's looper and the position
     * task runs there.
     */
    private Handler mHandlerMusicPlayTime = new Handler();
    private String mSongTitle = "";
    private String mSongDesc = "";
    /**
     * The same id is used by startForeground, updateNotification and the cover-image task, so each
     * of them replaces one notification instead of adding another.
     */
    private int NOTIFICATION_ID = 9237;
    // broadcasts the playback position once per second
    private Runnable mUpdateMusicPlayTimeTask = new Runnable() {
        @Override
        public void run() {
            // Broadcasts first and reposts second, so an exception from the broadcast skips the
            // repost and ends the loop until something posts the task again.
            try{
            sendBroadcastMusicUpdatePosition();
            mHandlerMusicPlayTime.postDelayed(this, 1000);
            }catch (Exception ignore){}
            
        }
    };

    @Override
    public void onGainedAudioFocus() {
        // Playback is restarted only when the state says Playing, which covers the case where
        // configAndStartMediaPlayer paused the player but left the state unchanged.
        mAudioFocus = AudioFocus.Focused;

        // restart media player with new focus settings
        if (mState == "Playing") configAndStartMediaPlayer();
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        // A duckable loss lowers the volume to DUCK_VOLUME; a non-duckable one makes
        // configAndStartMediaPlayer pause while the state stays unchanged.
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck
                : AudioFocus.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (mPlayer != null && mPlayer.isPlaying())
            configAndStartMediaPlayer();
    }

    @Override
    public void onLostAudioFocus() {
        // A full loss stops the position ticker and pauses like processPause, but without the
        // live-stream check, so even live content is paused rather than stopped.
        mHandlerMusicPlayTime.removeCallbacks(mUpdateMusicPlayTimeTask);
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) mPlayer.pause();
                try {
                    updateNotification(mSongTitle, "(Pause)");
                } catch (Exception e) {
                }
                mState = "Paused";
                if (mRemoteControlClientCompat != null)
                    mRemoteControlClientCompat
                            .setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);

            }
        } catch (Exception e) {
            Log.e(TAG, "onLostAudioFocus Error ", e);

        }
        sendBroadcastMusicState();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Music Service : onCreate");

        {
            // On API 9 and up the default StrictMode thread and VM policies are enabled, which log
            // violations such as disk or network work on the main thread.
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.enableDefaults();

            }
        }
        // Stored into the shared ServicesKey static, and refreshed on every start command as well.
        ServicesKey.packageName = getPackageName();
        // Create the WifiLock (no acquisition happens here)
        mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The focus helper exists only from API 8; when it is null, tryToGetAudioFocus and
        // giveUpAudioFocus leave mAudioFocus untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAudioFocusHelper = new AudioFocusHelper(
                    getApplicationContext(), this);
        } else
            mAudioFocus = AudioFocus.Focused; // no focus feature, so we always
                                              // "have" audio focus

        try {
            // Default artwork comes from a drawable looked up by name; if it is missing or fails
            // to decode, thumbBitmap stays null and the notification keeps its layout image.
            thumbBitmap = BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier("ic_launcher", "drawable",
                            getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This one component is both registered for media button events and used as the target of
        // the remote control's PendingIntent.
        mMediaButtonReceiverComponent = new ComponentName(this,
                MusicIntentReceiver.class);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        ServicesKey.packageName = getPackageName();
        Log.d(TAG, "Music Service : onStartCommand");
        // Unknown or absent actions fall through, so the service simply keeps its current state.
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
            } else if (action.equals(ServicesKey.ACTION_SEEKTO())) {
                processSeek(intent);
            }
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so a
        // killed session ends rather than resuming with a null intent.
        return START_NOT_STICKY; // Means we started the service, but don't want
                                 // it to
        // restart in case it's killed.
    }

    /**
     * Clears any running ticker before a new track so position broadcasts of the old track stop.
     * If content_id is present it wins over url; with neither key, nothing is started but the
     * current state is still broadcast.
     */
    private void processNewMusic(final Intent intent) {
        mHandlerMusicPlayTime.removeCallbacks(mUpdateMusicPlayTimeTask);
        tryToGetAudioFocus();

        // getIdentifier returns 0 when the string resource is absent, in which case "n/a" is
        // passed to the generator.
        int appNameDisplayId = getResources().getIdentifier(
                "app_name_display", "string", getPackageName());
        String appNameDisplay = "n/a";
        if (appNameDisplayId != 0) {
            appNameDisplay = getString(appNameDisplayId);
        }
        StreamingGenerator streamingGenerator = new StreamingGenerator(
                this, this, appNameDisplay);
        streamingGenerator.setDevice("android");
        Bundle b = intent.getExtras();
        if (b.containsKey("content_id")) {
            if (b.getString("sso_id") != null) {
                final String ssoid = b.getString("sso_id");
                streamingGenerator.setSSOID(ssoid);
            }
            if (b.getString("ref") != null) {
                final String ref = b.getString("ref");
                streamingGenerator.setRef(ref);
            }

            mSongTitle = b.getString("title");
            mSongDesc = b.getString("desc");

            final String content_id = b.getString("content_id");
            final String product_id = b.getString("product_id");
            final String project_id = b.getString("project_id");
            final String scope = b.getString("scope");
            // Kept in a field because pause, resume, notification buttons and transport flags all
            // behave differently when it equals "live".
            content_type = b.getString("content_type");
            final String lifestyle = b.getString("lifestyle");
            // When the key is absent the previous cover URL is kept; only the url branch clears
            // it.
            if (b.containsKey("thumb")) {
                thumb = b.getString("thumb");
            }

            Log.d(TAG, "musicplayer start [Streaming] content_id" + " : "
                    + content_id);
            streamingGenerator.start(content_id, product_id, project_id,
                    scope, content_type, lifestyle);
            // The generator reports back through onStreamingSuccess or onStreamingError; either
            // way the state reads Preparing at this point.
            mState = "Preparing";

        } else if (b.containsKey("url")) {
            mSongTitle = b.getString("title");
            mSongDesc = b.getString("desc");
            content_type = "";
            thumb = "";
            mState = "Preparing";
            final String url = b.getString("url");
            Log.d(TAG, "musicplayer start [url]" + " : " + url);
            // A direct URL skips resolution and goes straight into player setup with no content
            // type or cover.
            onStreamingSuccess(url);
        }
        // Because the state is not Stopped, this also builds the foreground notification with the
        // text "(Preparing)", or stops the service if the title is blank.
        sendBroadcastMusicState();
    }

    /**
     * Acts as a toggle: a playing player is paused, or stopped for live content, while a
     * non-playing one is started. Without a player it only rebroadcasts the current state.
     */
    private void processResume() {

        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    // Live content is never paused; pausing it ends the whole session through
                    // processStop, which also stops the service.
                    if (!TextUtils.isEmpty(content_type) && content_type.equals("live")) {
                        processStop();
                    } else {
                        mPlayer.pause();
                        try {
                            updateNotification(mSongTitle, "(Pause)");
                        } catch (Exception e) {
                        }
                        mState = "Paused";
                        if (mRemoteControlClientCompat != null) {
                            mRemoteControlClientCompat
                                    .setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);

                        }
                    }
                } else {

                    mPlayer.start();
                    // Removing before posting keeps at most one ticker queued, even if resume
                    // arrives twice in a row.
                    mHandlerMusicPlayTime.removeCallbacks(mUpdateMusicPlayTimeTask);
                    mHandlerMusicPlayTime.postDelayed(mUpdateMusicPlayTimeTask, 1000);
                    try {
                        updateNotification(mSongTitle, "(Playing)");
                    } catch (Exception e) {
                    }
                    mState = "Playing";

                    if (mRemoteControlClientCompat != null) {
                        mRemoteControlClientCompat
                                .setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

                    }
                }
            }
        } catch (Exception e) {
            LOG_Streaming.e(TAG, "processPause Error ");

        }
        sendBroadcastMusicState();
    }

    /**
     * Only acts on a playing player; in any other state it still stops the ticker and
     * rebroadcasts.
     */
    private void processPause() {
        mHandlerMusicPlayTime.removeCallbacks(mUpdateMusicPlayTimeTask);
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                if (!TextUtils.isEmpty(content_type) && content_type.equals("live")) {
                    processStop();
                } else {
                    mPlayer.pause();
                    try {
                        updateNotification(mSongTitle, "(Pause)");
                    } catch (Exception e) {
                    }
                    mState = "Paused";
                    if (mRemoteControlClientCompat != null) {
                        mRemoteControlClientCompat
                                .setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);

                    }
                }
            }
        } catch (Exception e) {
            LOG_Streaming.e(TAG, "processPause Error ");

        }
        sendBroadcastMusicState();
    }

    /**
     * Tears down in order: ticker, player stop, resource release, focus, remote state, broadcast,
     * then stopSelf.
     */
    private void processStop() {
        mHandlerMusicPlayTime.removeCallbacks(mUpdateMusicPlayTimeTask);
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();

        }
        // Set before the broadcast so sendBroadcastMusicState does not rebuild the foreground
        // notification that relaxResources is about to remove.
        mState = "Stopped";
        relaxResources(true);
        giveUpAudioFocus();
        // service is no longer necessary. Will be started again if needed.

        if (mRemoteControlClientCompat != null)
            mRemoteControlClientCompat
                    .setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
        sendBroadcastMusicState();
        stopSelf();
    }

    private void processSeek(final Intent intent) {
        Log.d(TAG, "processSeek");
        Bundle b = intent.getExtras();
        // Seeks are honoured only while the state is Playing; a paused or preparing player ignores
        // them.
        if (mPlayer != null && b != null && mState.equals("Playing")) {
            try {
                Log.d(TAG, "seekto");
                if (b.containsKey("seekto")) {
                    // MediaPlayer.seekTo takes milliseconds, so an extra of 90000 jumps to 1:30.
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

    void giveUpAudioFocus() {
        // The state is downgraded only when the helper reports that abandoning succeeded;
        // otherwise it stays Focused.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    @Override
    public void onStreamingSuccess(final String URL) {
        try {
            LOG_Streaming.d(TAG, "onStreamingSuccess URL: " + URL);
            mState = "Preparing";
            // Passing false drops the foreground notification and the Wi-Fi lock but keeps the
            // player object, which createMediaPlayerIfNeeded then resets to idle so a new data
            // source is accepted.
            relaxResources(false);
            createMediaPlayerIfNeeded();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mPlayer.setDataSource(URL);
                // The notification is built only after the data source is accepted; an IOException
                // from setDataSource skips it silently.
                setUpAsForeground(mSongTitle, "(loading)");

            } catch (IOException ex) {
            }
            // Registered for each new stream, so media buttons route to this app after every play
            // request.
            MediaButtonHelper.registerMediaButtonEventReceiverCompat(
                    mAudioManager, mMediaButtonReceiverComponent);
            LOG_Streaming.w(TAG, "playNextSong : mRemoteControlClientCompat ");
            // Create and register the remote control client on first use
            if (mRemoteControlClientCompat == null) {

                Intent mediaButtonIntent = new Intent(
                        Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent
                        .setComponent(mMediaButtonReceiverComponent);
                mRemoteControlClientCompat = new RemoteControlClientCompat(
                        PendingIntent.getBroadcast(this /* context */,
                                0 /* requestCode, ignored */,
                                mediaButtonIntent /* intent */,
                                0 /* flags */));
                RemoteControlHelper.registerRemoteControlClient(mAudioManager,
                        mRemoteControlClientCompat);
            }
            LOG_Streaming.w(TAG, "playNextSong : setPlaybackState ");

            mRemoteControlClientCompat
                    .setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            LOG_Streaming.w(TAG, "playNextSong : setTransportControlFlags ");
            // Live streams advertise only play, pause and stop; other content also advertises
            // previous and next.
            if (!TextUtils.isEmpty(content_type) && content_type.equals("live")) {
                mRemoteControlClientCompat
                        .setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                                | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                                | RemoteControlClient.FLAG_KEY_MEDIA_STOP);
            } else {
                mRemoteControlClientCompat
                        .setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                                | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                                | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                                | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                                | RemoteControlClient.FLAG_KEY_MEDIA_STOP);
            }
            LOG_Streaming.w(TAG,
                    "playNextSong : mRemoteControlClientCompat editMetadata");
            // Description fills both artist and album, and the artwork is whatever thumbBitmap
            // holds now: the launcher image or the last downloaded cover.
            mRemoteControlClientCompat
                    .editMetadata(true)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                            mSongDesc)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
                            mSongDesc)
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                            mSongTitle)
                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
                            mPlayer.getCurrentPosition())
                    .putBitmap(
                            RemoteControlClientCompat.MetadataEditorCompat.METADATA_KEY_ARTWORK,
                            thumbBitmap).apply();
            // prepareAsync returns at once; onPrepared or onError follows later. The Wi-Fi lock
            // taken next is released by relaxResources.
            mPlayer.prepareAsync();
            mWifiLock.acquire();
        } catch (Exception e) {
            LOG_Streaming.w(TAG, "", e);
        }
    }

    /**
     * "live" is the only value treated specially; it is reset to empty for direct-URL playback.
     */
    private String content_type = "";

    @Override
    public void onStreamingError(String message) {
        // Only reports the message by broadcast; mState is left as it was, typically Preparing.
        LOG_Streaming.d(TAG, "onStreamingError message: " + message);
        Intent sendIntent = new Intent();
        sendIntent.setAction(ServicesKey.ACTION_MUSIC_SERVICE());
        sendIntent.putExtra("CMD", "CMD_STREAMING_ERROR");
        sendIntent.putExtra("message", message);
        sendBroadcast(sendIntent);
    }

    @Override
    public void onDestroy() {
        // Broadcasts Stopped before releasing, so listeners hear the final state without the
        // foreground notification being rebuilt.
        mState = "Stopped";
        sendBroadcastMusicState();
        relaxResources(true);
        giveUpAudioFocus();
    }

    /**
     * Cover URL downloaded again each time the notification is built or updated.
     */
    private String thumb = "";
    /**
     * Starts as the default image and is replaced by each successfully downloaded cover.
     */
    private Bitmap thumbBitmap = null;

    void setUpAsForeground(final String title, final String text) {
        // A null or blank title stops the service instead of showing a notification, so every play
        // request needs a title.
        if (title == null || title.trim().equals("")) {
            stopSelf();
            return;
        }
        PendingIntent pi = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                new Intent(getApplicationContext(), DemoMusicPlayer.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Above API 10 a custom RemoteViews layout is used; older devices get a plain ongoing
        // notification with no content view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Build the notification
            notiContentView = new RemoteViews(getApplicationContext()
                    .getPackageName(),
                    com.alrovio.mobile.android.media.R.layout.player_mini_noti);
            // Because ACTION_RESUME toggles, this one PendingIntent acts as pause on btnStop while
            // playing and as play on btnPlay otherwise.
            Intent intentResume = new Intent(ServicesKey.ACTION_RESUME());
            intentResume.setClass(this, MusicPlayerService.class);
            PendingIntent pendingIntentResume = PendingIntent.getService(
                    getApplicationContext(), 0, intentResume, 0);
            if (mState.equals("Playing")) {
                notiContentView.setOnClickPendingIntent(
                        com.alrovio.mobile.android.media.R.id.btnStop,
                        pendingIntentResume);
                // While live content plays both buttons are hidden, leaving only the close button,
                // which stops the stream.
                if (!TextUtils.isEmpty(content_type) && content_type.equals("live")) {
                    notiContentView.setViewVisibility(
                            com.alrovio.mobile.android.media.R.id.btnPlay,
                            View.INVISIBLE);
                    notiContentView.setViewVisibility(
                            com.alrovio.mobile.android.media.R.id.btnStop,
                            View.INVISIBLE);
                } else {
                    notiContentView.setViewVisibility(
                            com.alrovio.mobile.android.media.R.id.btnPlay,
                            View.INVISIBLE);
                    notiContentView.setViewVisibility(
                            com.alrovio.mobile.android.media.R.id.btnStop,
                            View.VISIBLE);
                }
            } else {
                notiContentView.setOnClickPendingIntent(
                        com.alrovio.mobile.android.media.R.id.btnPlay,
                        pendingIntentResume);
                notiContentView.setViewVisibility(
                        com.alrovio.mobile.android.media.R.id.btnStop,
                        View.INVISIBLE);
                notiContentView.setViewVisibility(
                        com.alrovio.mobile.android.media.R.id.btnPlay,
                        View.VISIBLE);
            }
            try {
				if (thumbBitmap != null) {
					notiContentView.setImageViewBitmap(
							com.alrovio.mobile.android.media.R.id.imgCover,
							thumbBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            try {
				// The cover download runs off the main thread; its result is applied later by
				// onPostExecute.
				new NotificationImageAsyncTask().execute(thumb);
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            // The close button sends ACTION_STOP to this service, which ends playback and stops
            // it.
            Intent intentStop = new Intent(ServicesKey.ACTION_STOP());
            
            intentStop.setClass(this, MusicPlayerService.class);
            PendingIntent pendingIntentStop = PendingIntent.getService(
                    getApplicationContext(), 0, intentStop, 0);
            notiContentView.setOnClickPendingIntent(
                    com.alrovio.mobile.android.media.R.id.btnClose,
                    pendingIntentStop);
            notiContentView.setTextViewText(
                    com.alrovio.mobile.android.media.R.id.txtTitle, title);
            notiContentView.setTextViewText(
                    com.alrovio.mobile.android.media.R.id.txtDesc, text);
            // The ongoing flag keeps the user from swiping the notification away while the service
            // is in the foreground.
            mNotification = new Notification();
            mNotification.tickerText = title;
            mNotification.icon = com.alrovio.mobile.android.media.R.drawable.wrapper_play_bt_play;
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            mNotification.contentView = notiContentView;
            try {
                startForeground(NOTIFICATION_ID, mNotification);
            } catch (Exception e) {
                // A failing startForeground is only logged, leaving the service in the background.
                LOG_Streaming.e(TAG, "Error On StartForeground", e);
            }
        } else {
            mNotification = new Notification();
            mNotification.tickerText = title;
            mNotification.icon = com.alrovio.mobile.android.media.R.drawable.wrapper_play_bt_play;
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            // This older branch has no try block, so an exception here reaches the caller.
            startForeground(NOTIFICATION_ID, mNotification);
        }
    }

    void updateNotification(String title, String text) {
        // Relies on notiContentView and mNotification from an earlier setUpAsForeground; if none
        // was built, the exception is swallowed and nothing is posted.
        try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				notiContentView
						.setTextViewText(
								com.alrovio.mobile.android.media.R.id.txtTitle,
								title);
				notiContentView
						.setTextViewText(
								com.alrovio.mobile.android.media.R.id.txtDesc,
								text);
				try {
					if (thumbBitmap != null) {
						notiContentView.setImageViewBitmap(
								com.alrovio.mobile.android.media.R.id.imgCover,
								thumbBitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					new NotificationImageAsyncTask().execute(thumb);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reassigning the content view and notifying with the same id redraws the existing
				// notification in place.
				mNotification.contentView = notiContentView;
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
			} else {
				// Contruct the Intent to open HomeActivity

				Intent openIntent = new Intent();
				// On older devices the click opens a class named HomeActivity in this package, the
				// app name becomes the notification title, and the text argument is not shown.
				openIntent.setClassName(getApplicationContext()
						.getPackageName(), "HomeActivity");

				int appNameDisplayId = getResources().getIdentifier(
						"app_name_display", "string", getPackageName());
				String appNameDisplay = "";
				if (appNameDisplayId != 0) {
					appNameDisplay = getString(appNameDisplayId);
				}

				PendingIntent pi = PendingIntent.getActivity(
						getApplicationContext(), 0, openIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.setLatestEventInfo(getApplicationContext(), appNameDisplay,
						title, pi);
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
			}
		} catch (Exception e) {

		}

    }

    /**
     * Cleans up the media player and releases the WiFi lock.
     */
    void relaxResources(boolean releaseMediaPlayer) {
        // stop being a foreground service
        stopForeground(true);
        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mPlayer != null) {
            // Reset before release, then nulled so every later null check sees that no player
            // exists.
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }

        // release the Wifi lock, if it's held
        if (mWifiLock.isHeld()) mWifiLock.release();

    }

    private void createMediaPlayerIfNeeded() {
        if (mPlayer == null) {
            // A new player gets a partial wake lock and all four listeners once; later tracks
            // reuse it.
            mPlayer = new MediaPlayer();

            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do
            // that, the CPU might go to sleep while the song is playing,
            // causing playback to stop.
            mPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);

            // we want the media player to notify us when it's ready
            // preparing, and when it's done playing:
            mPlayer.setOnPreparedListener(this);
            // Completion and error callbacks are what move the state to Ended or Stopped.
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        else mPlayer.reset();

    }

    void configAndStartMediaPlayer() {
        // Requires a non-null player. With only a duckable loss, both channels go to 0.1; with
        // focus, both go back to 1.0.
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause,
            // even if mState
            // is State.Playing. But we stay in the Playing state so that we
            // know we have to resume
            // playback once we get the focus back.
            if (mPlayer.isPlaying()) mPlayer.pause();
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck)
            mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME); // we'll be relatively
                                                         // quiet
        else mPlayer.setVolume(1.0f, 1.0f); // we can be loud

        // Starts only if not already playing, so a focus change during playback just adjusts the
        // volume.
        if (!mPlayer.isPlaying()) mPlayer.start();
    }

    void tryToGetAudioFocus() {
        // Focus is requested only when not already held, and the state changes only if the helper
        // reports success.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    /**
     * Called when media player is done preparing.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        LOG_Streaming.d(TAG, "mediaPlayer onPrepared");
        // The previous ticker was removed in processNewMusic, so this starts the one loop for the
        // new track.
        mHandlerMusicPlayTime.postDelayed(mUpdateMusicPlayTimeTask, 1000);

        // The media player is done preparing. That means we can start playing
        // if we
        // have audio focus.
        try {
            updateNotification(mSongTitle, "(playing)");
        } catch (Exception e) {
            LOG_Streaming.e(TAG, "Notification Error onPrepared", e);
        }
        // The state becomes Playing even when this call paused for lack of focus, so
        // onGainedAudioFocus knows to start it later.
        configAndStartMediaPlayer();
        mState = "Playing";

        if (mRemoteControlClientCompat != null)
            mRemoteControlClientCompat
                    .setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        sendBroadcastMusicState();
    }

    /**
     * Called when media player is done playing current song.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        Log.d(TAG, "mediaPlayer onCompletion");

        // The player, wake lock, notification and ticker all stay in place; only the state and its
        // broadcast change.
        mState = "Ended";
        sendBroadcastMusicState();
    }

    /**
     * Called when there's an error playing media. The error is logged and the
     * media player is released.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG,
                "Error: what=" + String.valueOf(what) + ", extra="
                        + String.valueOf(extra));
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // afterwards; no state broadcast is sent from here.
        mState = "Stopped";
        relaxResources(true);
        giveUpAudioFocus();
        return true; // true indicates we handled the error
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        LOG_Streaming.d(TAG, "mediaPlayer onBufferingUpdate i " + percent);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new stub whose methods read the service fields directly, outside the
        // main thread.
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
                // Returns 0 both when there is no player and when the player throws because of its
                // current state.
                try {
                    if (mPlayer != null) {
                        return mPlayer.getCurrentPosition();
                    }
                } catch (Exception e) {

                }
                return 0;
            }

            @Override
            public int getMusicDuration() throws RemoteException {
                try {
                    if (mPlayer != null) {
                        return mPlayer.getDuration();
                    }
                } catch (Exception e) {
                }
                return 0;
            }

        };
    }

    private void sendBroadcastMusicState() {
        // Any state except Stopped rebuilds the foreground notification, for example "(Paused)" as
        // the text after a pause.
        if (!mState.equals("Stopped")) {
            setUpAsForeground(mSongTitle, "(" + mState + ")");
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(ServicesKey.ACTION_MUSIC_SERVICE());
        sendIntent.putExtra("CMD", "CMD_STATE_CHANGED");
        sendIntent.putExtra("MusicState", mState);
        sendIntent.putExtra("Title", mSongTitle);
        sendIntent.putExtra("Description", mSongDesc);
        sendBroadcast(sendIntent);
    }

    private void sendBroadcastMusicUpdatePosition() {
        int totalduration = 0;
        int currentduration = 0;

        // Duration and position are in milliseconds; both stay 0 when no player exists.
        if (mPlayer != null) {
            totalduration = mPlayer.getDuration();
            currentduration = mPlayer.getCurrentPosition();
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(ServicesKey.ACTION_MUSIC_SERVICE());
        sendIntent.putExtra("CMD", "CMD_UPDATE_POSITION");
        sendIntent.putExtra("Title", mSongTitle);
        sendIntent.putExtra("Description", mSongDesc);
        sendIntent.putExtra("Duration", totalduration);
        sendIntent.putExtra("Position", currentduration);
        sendBroadcast(sendIntent);
    }

    /** Background Async Task to download the cover image */
	public class NotificationImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
    	@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the main thread; an empty URL returns null without touching the network.
			try {
				String image_url = params[0];
				if (TextUtils.isEmpty(image_url)) {
					return null;
				} else {
					// download file
					URL aURL = new URL(image_url);
					URLConnection conn = aURL.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					// decodeStream returns null for data it cannot decode, and onPostExecute then
					// leaves the current image in place.
					Bitmap bm = BitmapFactory.decodeStream(bis);
					bis.close();
					is.close();
					return bm;
				}
			} catch (IOException e) {
				Log.e(TAG, "Error getting bitmap", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			try {
				// The cover is applied only if a notification has been built; it also replaces
				// thumbBitmap so later updates and metadata reuse it.
				if (bitmap != null && notiContentView != null
						&& mNotification != null) {
					thumbBitmap = bitmap;
					notiContentView.setImageViewBitmap(
							com.alrovio.mobile.android.media.R.id.imgCover,
							thumbBitmap);
					mNotification.contentView = notiContentView;
					mNotificationManager.notify(NOTIFICATION_ID, mNotification);

				} else {
					System.gc();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}

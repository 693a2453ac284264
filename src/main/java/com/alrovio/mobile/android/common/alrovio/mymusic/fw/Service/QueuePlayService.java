/*
 * Plays a music queue in the background as a started service that listens for player state
 * broadcasts. When a track ends, it asks QueueManagement for the next item and hands it to
 * playMusic. When offline, playMusic plays an item only if its downloaded file exists in either
 * the encrypted or the plain location. Missing items are skipped by re-entering the "Ended" path,
 * and the count field carries the number of skips across these nested calls. A "Stopped" state, a
 * null item or a run of misses as long as the queue stops playback and ends the service.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;
import com.alrovio.mobile.android.media.MusicHelper.MusicPlayerReceiver;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;

import java.io.File;

public class QueuePlayService extends Service implements MusicPlayerReceiver.OnMusicDataReceive {

    private String TAG = "QueuePlayService";
    private MusicPlayerReceiver musicPlayerReceiver;
    /**
     * Counts queue items skipped in a row for lack of a local file while offline; it is reset to 0
     * whenever an item is handed to the player.
     */
    private int count = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        LOG.d(TAG, "Service onCreate ");

        // The listener is attached before the receiver is registered, so the first broadcast
        // already reaches this service.
        musicPlayerReceiver = new MusicPlayerReceiver();
        musicPlayerReceiver.setOnMusicDataReceiveListener(QueuePlayService.this);

        //set Package In Receiver
        ServicesKey.packageName = getPackageName();

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ServicesKey.ACTION_MUSIC_SERVICE());
            // Registration failures are swallowed, and the service then gets no state callbacks.
            registerReceiver(musicPlayerReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent _intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    /**
     * Raw intents from the receiver are ignored; only the parsed state callbacks below act.
     */
    @Override
    public void getDataReceive(Intent _intent) {
    }

    @Override
    public void onMusicStateChanged(String MusicName, String MusicArtist_Name, String MusicState) {
        // Only the exact strings "Ended" and "Stopped" act; any other state is ignored.
        if (MusicState.equals("Ended")) {
            // Whatever the queue returns, null included, goes straight to playMusic, which treats
            // null as nothing left to play.
            MusicItem data = QueueManagement.getInstance().NextMusicIfNeed();
            playMusic(data);
        } else if (MusicState.equals("Stopped")) {
            // Unregistering before stopSelf keeps further broadcasts from reaching the stopping
            // service.
            unregisterReceiver(musicPlayerReceiver);
            stopSelf();
        }
    }

    @Override
    public void onMusicUpdatePosition(String MusicName, String MusicArtist_Name, int iPostition, int iMax) {
    }

    public void playMusic(MusicItem data) {

        // A null item means there is nothing to play, so the player service gets a stop command
        // instead.
        if (data == null) {
            try {
                Intent intentMusicPlayService = new Intent(ServicesKey.ACTION_STOP());
                intentMusicPlayService.setPackage(getPackageName());
                startService(intentMusicPlayService);
            } catch (Exception e) {
            }
        } else {

            // With a network the item is played with no file check; without one, a downloaded copy
            // must exist.
            if (!TrueAppUtility.isNetworkAvailable(getApplicationContext())) {

                LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();

                FilePathHelper filePathHelper = new FilePathHelper(getApplicationContext(), linkParaHelper.getSSOID());

                // Both the encrypted and the plain download paths are checked, since an item may
                // be stored either way.
                File file_encrypt = new File(filePathHelper.getFilePathDownload(data.getContentID(), data
                        .getName(), true));

                File file_real = new File(filePathHelper.getFilePathDownload(data.getContentID(), data
                        .getName(), false));

                if (!file_encrypt.exists() && !file_real.exists()) {
                    count++;
                    // Example with a queue of 3 and no downloads: the first miss makes count 1 and
                    // skips, the second makes 2 and skips, and the third makes 3, which equals the
                    // size, so it stops. Each skip recurses through onMusicStateChanged, so the
                    // next item is tried before this toast appears.
                    if (QueueManagement.getInstance().QueueTank.size() != count) {
                        onMusicStateChanged(data.getName(), data.getArtist_name(), "Ended");
                        Toast toast = Toast.makeText(getApplicationContext(),
                                R.string.msg_music_skip_to_offline,
                                Toast.LENGTH_SHORT);
                        // Restyles the toast with a red background and centered white message
                        // text.
                        View view = toast.getView();
                        view.setBackgroundColor(0xFFFF4444);
                        TextView text = (TextView) view
                                .findViewById(android.R.id.message);
                        text.setGravity(Gravity.CENTER);
                        text.setTextColor(Color.WHITE);
                        toast.show();
                        return;
                    } else {

                        //start cmd stop.
                        Intent stopIntent = new Intent(ServicesKey.ACTION_STOP());
                        // Every item in a row lacked a local file, so the player is told to stop
                        // and this service shuts itself down.
                        stopIntent.setPackage(getPackageName());
                        startService(stopIntent);
                        unregisterReceiver(musicPlayerReceiver);
                        stopSelf();
                        return;
                    }
                } else {
                    // A playable file resets the skip counter, so later misses count from zero
                    // again.
                    count = 0;
                    QueueManagement.getInstance().musicPlayNow(QueuePlayService.this, data);
                }
            } else {
                count = 0;
                QueueManagement.getInstance().musicPlayNow(QueuePlayService.this, data);
            }
        }
    }

    @Override
    public void onStreamingError(String errorCode) {

    }
}

/*
 * Receives download progress broadcasts and passes the position and progress they carry to a
 * listener given at construction. Only intents whose action is "DownloadTaskInfo" are handled.
 * Errors, whether in reading the intent or in the listener, are logged rather than thrown.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alrovio.framework.springboard.WebEngine.api.LOG;

public class DownloadInfoReceiver extends BroadcastReceiver {

    public final static String ACTION_DOWNLOADINFO = "DownloadTaskInfo";
    private String TAG = "EMAG";
    private DownloadTaskListener downloadTaskListener;

    public DownloadInfoReceiver(DownloadTaskListener _downloadTaskListener) {
        this.downloadTaskListener = _downloadTaskListener;
    }

    @Override
    public void onReceive(Context _context, Intent _intent) {
        try {
            if (_intent != null) {
                if ((_intent.getAction() != null)
                        && _intent.getAction().equals(ACTION_DOWNLOADINFO)) {

                    Bundle bundle = _intent.getExtras();
                    // Bundle.getInt yields 0 for a missing key, so an intent without these extras
                    // reports position 0 and progress 0; an intent with no extras at all throws,
                    // and the error is logged.
                    int position = bundle.getInt("position");
                    int progress = bundle.getInt("progress");
                    DownloadTaskUpdate(position, progress);

                }
            }
        } catch (Exception e) {
            LOG.e(TAG, "Error onReceive", e);
        }
    }

    private void DownloadTaskUpdate(int pos,int prog) {
        try {
            // Listener failures are caught here, so they are logged separately from receive
            // errors.
            downloadTaskListener.onDownloadTaskUpdate(pos,prog);
        } catch (Exception e) {
            LOG.e(TAG, "Error ", e);
        }
    }


    public interface DownloadTaskListener {
        void onDownloadTaskUpdate(int pos,int prog);
    }

}

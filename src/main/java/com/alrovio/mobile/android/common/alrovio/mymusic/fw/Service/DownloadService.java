/*
 * Runs downloads as a started Android service: other components send intents whose action string
 * picks one branch of onStartCommand, which starts, cancels or forgets DownloadTask objects and
 * relays progress. Running tasks live in downloadTasks keyed by content_id. The StartSync action
 * fills that map, DownloadComplete empties it, and bound clients read it through the AIDL stub
 * from onBind. Progress intents become DownloadTaskInfo broadcasts and, for UpdateDownloadInfo,
 * also updates to the offline-sync and purchase-history managers.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.AidlDownloadService;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.DownloadTask;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.util.HashMap;

public class DownloadService extends Service {
    /**
     * Keyed by content_id; a second StartSync with the same id replaces the stored entry without
     * cancelling the earlier task.
     */
    HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();

    private String TAG = "EMag.Service";

    /* (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        LOG.e(TAG, "onCreate");
    }

    /* (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent arg0) {
        LOG.e(TAG, "onBind");
        // Each bind gets a fresh stub whose only call returns the service's downloadTasks map.
        return new AidlDownloadService.Stub() {

            @Override
            public HashMap<String, DownloadTask> getDownloadItems() throws RemoteException {
                return downloadTasks;
            }
        };
    }

    /* (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.d(TAG, "onStartCommand");
        try {
            // A null intent throws here and is caught by the outer handler, so no branch runs for
            // it.
            Bundle bundle = intent.getExtras();
            if (intent.getAction() != null) {
                if (intent.getAction().equals("HMusic.DownloadService.StartSync")) {
                    if (bundle != null && bundle.containsKey("content_id")) {
                        String content_id = bundle.getString("content_id");
                        String fileTitle = bundle.getString("title");
                        String download_file = bundle.getString("download_file");
                        // Encryption stays on unless the caller explicitly passes isEncrypt as
                        // false.
                        boolean isEncrypt = bundle.getBoolean("isEncrypt", true);
                        DownloadTask download = new DownloadTask(getApplicationContext(), content_id, fileTitle, isEncrypt);
                        // The task is started before it is stored, so a map entry refers to a task
                        // that is already executing.
                        download.execute(download_file);
                        downloadTasks.put(content_id, download);
                    }
                } else if (intent.getAction().equals("HMusic.DownloadService.UpdateDownload")) {
                    if (bundle != null && bundle.containsKey("content_id")) {
                        // A content_id that parses to 100 sends no broadcast, and a non-numeric
                        // one throws outside the inner try, so the outer catch handles it. The
                        // broadcast takes its position from "id", not content_id.
                        if (Integer.valueOf(bundle.getString("content_id")) != 100) {
                            LOG.d(TAG, "UpdateDownloadInfo : id : " + bundle.getString("id") + ", prog : " + bundle.getString("prog"));
                            try {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction("DownloadTaskInfo");
                                sendIntent.putExtra("position", Integer.valueOf(bundle.getString("id")));
                                sendIntent.putExtra("progress", Integer.valueOf(bundle.getString("prog")));
                                sendBroadcast(sendIntent);
                            } catch (Exception e) {
                                LOG.d(TAG, "Error OnStartCommand ", e);
                            }
                        }
                    }
                } else if (intent.getAction().equals("DownloadService.AddDownloadItem")) {
                    if (bundle != null && bundle.containsKey("id")) {
                        // Non-numeric ids throw here before the progress reset. The called method
                        // ignores its arguments and only ensures the download directory exists.
                        DownloadTask(Integer.valueOf(bundle.getString("id")), bundle.getString("url"), bundle.getString("fileTitle"));
                        SyncOfflineManagment.getInstance().updateProgress(bundle.getString("id"), 0);
                    }
                } else if (intent.getAction().equals("DownloadService.UpdateDownloadInfo")) {
                    if (bundle != null && bundle.containsKey("content_id")) {
                        try {
                            // For content_id "42" and prog "65", both managers record ("42", 65)
                            // and the broadcast carries position 42 and progress 65. A bad number
                            // skips every step after the failing parse.
                            SyncOfflineManagment.getInstance().updateProgress(bundle.getString("content_id"), Integer.valueOf(bundle.getString("prog")));
                            PurchaseHistoryManagment.getInstance().updateProgress(bundle.getString("content_id"), Integer.valueOf(bundle.getString("prog")));

                            Intent sendIntent = new Intent();
                            sendIntent.setAction("DownloadTaskInfo");
                            sendIntent.putExtra("position", Integer.valueOf(bundle.getString("content_id")));
                            sendIntent.putExtra("progress", Integer.valueOf(bundle.getString("prog")));
                            sendBroadcast(sendIntent);
                        } catch (Exception e) {
                            LOG.d(TAG, "Error OnStartCommand ", e);
                        }
                    }
                } else if (intent.getAction().equals("DownloadService.DownloadComplete")) {
                    if (bundle != null && bundle.containsKey("content_id")) {
                        downloadTasks.remove(bundle.getString("content_id"));
                    }

                } else if (intent.getAction().equals("DownloadService.CancelDownload")) {
                    if (bundle != null && bundle.containsKey("content_id")) {
                        DownloadTask task = downloadTasks.get(bundle.getString("content_id"));
                        // A content_id with no stored task makes this throw, and the outer catch
                        // logs it. A cancelled task stays in the map until a DownloadComplete
                        // intent removes it.
                        task.cancel(true);
                    }

                }

            }

        } catch (Exception e) {
            LOG.e(TAG, "onStartCommand Error ", e);
        }


        // With START_NOT_STICKY, the system does not recreate a killed service just to restart it,
        // and the in-memory downloadTasks map is lost.
        return Service.START_NOT_STICKY;
    }


    // Only makes sure the local download directory exists
    public void DownloadTask(int id, String url, String fileTitle) {
        // The path is the external storage root joined to the local_download_path resource string.
        String downloadPath = Environment.getExternalStorageDirectory() + getString(R.string.local_download_path);
        UtilFileObject.chkDir(downloadPath);
    }


}

/*
 * Downloads one file on a background thread, shows its progress in a notification and reports it
 * to a download service. The URL comes in as the first execute parameter, and the target path
 * comes from FilePathHelper using the SSO id, the content id and the encrypt flag. Progress flows
 * from doInBackground through publishProgress to onProgressUpdate, which updates the notification
 * and sends an UpdateDownloadInfo command. On success, onPostExecute calls update, which swaps in
 * a completed notification and sends DownloadComplete. A returned exception yields a failure
 * notification instead.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.FileUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;
import java.util.Observer;

public class DownloadTask extends AsyncTask<Object, Object, Object> implements Observer {

    private NotificationDownloadHelper mNotificationHelper;
    private Context context;
    private String fileTitle;
    /**
     * Kept so that update can pass it on to the base onPostExecute.
     */
    private Object onPostExecuteResult;

    private String sso_id = "0";
    private String content_id = "0";
    private FilePathHelper filePathHelper;
    private String TAG = "Alrovio";
    private boolean isEncrypt;

    public DownloadTask(Context context,
                        String content_id,
                        String fileTitle, boolean isEncrypt) {
        this.context = context;

        LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();

        this.sso_id = linkParaHelper.getSSOID();
        this.content_id = content_id;

        mNotificationHelper = new NotificationDownloadHelper(context);
        this.fileTitle = fileTitle;
        // content_id is assigned before this call, so the initial 0% report already carries the
        // real id.
        updateDownloadTask(0);

        this.isEncrypt = isEncrypt;

        filePathHelper = new FilePathHelper(context, sso_id);
    }

    @Override
    protected void onPreExecute() {
        mNotificationHelper.createNotification(fileTitle);
    }

    /**
     * Progress arrives as the boxed int from publishProgress and is parsed back through its string
     * form.
     */
    protected void onProgressUpdate(Object... progress) {
        super.onProgressUpdate(progress);
        int prog = Integer.parseInt(String.valueOf(progress[0]));
        // A value of 100 is skipped here, because the finished state is reported as 101 from
        // update once the file is written and, if needed, encrypted.
        if(prog!=100){
            mNotificationHelper.progressUpdate(prog);
            updateDownloadTask(prog);
        }

    }
    @Override
    protected void onPostExecute(Object result) {
        onPostExecuteResult = result;
        // Null means success; doInBackground returns the caught exception on failure.
        if (result == null) {
            // Reports 101 and DownloadComplete, so the service drops the finished task.
            update(null, null);
        } else {
            mNotificationHelper.createNotificationFail(fileTitle);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // The connection is opened once to read the content length, and the URL is then opened
            // again for the data stream.
            URL url = new URL(String.valueOf(params[0]));
            URLConnection conexion = url.openConnection();
            conexion.connect();
            int lenghtOfFile = conexion.getContentLength();
            InputStream input = new BufferedInputStream(url.openStream());
            String fileDownloadPath = filePathHelper.getFilePathDownload(content_id, fileTitle, isEncrypt);
            LOG.d(TAG, "download url : " + String.valueOf(params[0]));
            LOG.d(TAG, "local path : " + fileDownloadPath);
            OutputStream output = new FileOutputStream(fileDownloadPath);
            // Example with a 2048-byte file: the first 1024-byte chunk gives 1024*100/2048 = 50,
            // which is published, and the second gives 100. A percentage is published only when it
            // rises, so many chunks within one percent cause a single update. total is a long so
            // that total*100 cannot overflow for files past about 21 MB.
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            int post_percent = -1;
            while ((count = input.read(data)) != -1 && !isCancelled()) {
                total += count;
                int prog = (int) (total * 100 / lenghtOfFile);
                if (prog > post_percent) {
                    post_percent = prog;
                    publishProgress(prog);
                }
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            // A cancelled download deletes the partial file and clears its notification; AsyncTask
            // then calls onCancelled instead of onPostExecute.
            if (isCancelled()) {
                File file = new File(fileDownloadPath);
                file.delete();
                mNotificationHelper.completed();
                return null;
            }

            // Encryption runs only after the streams are closed and the whole file is on disk,
            // keyed by the SSO id and the content id.
            if (isEncrypt) {

                LOG.d(TAG, "type == Audio :: USER_ID :" + sso_id + " ContentId : " + content_id);

                FileUtilities fileUtilities = new FileUtilities(context);
                fileUtilities.encrypt_decrypt(fileDownloadPath, sso_id, content_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
        return null;
    }

    private void updateDownloadTask(int prog) {
        try {
            // Progress goes to the service as a string extra, with the intent limited to this
            // app's package.
            Intent intentService = new Intent("DownloadService.UpdateDownloadInfo");
            intentService.putExtra("content_id", content_id);
            intentService.putExtra("prog", String.valueOf(prog));
            intentService.setPackage(context.getPackageName());
            context.startService(intentService);
        } catch (Exception e) {
            try {
                LOG.d(TAG, "Can't Start Service : DownloadService.UpdateDownloadInfo", e);
            } catch (Exception e1) {
                LOG.d(TAG, "UPDATE TASK FAIL : ");
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mNotificationHelper.completed();
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            LOG.d(TAG, "Observable Update :" + data);
        } catch (Exception e) {
            LOG.d(TAG, "Observable Update : Can't Loging ");
        }
        // The progress notification is cancelled and a completed notification is posted under the
        // same id.
        mNotificationHelper.completed();
        mNotificationHelper.createNotification(fileTitle, "Downloaded : ");

        updateDownloadTask(101);

        try {
            Intent intentService = new Intent("DownloadService.DownloadComplete");
            intentService.putExtra("content_id", content_id);
            intentService.setPackage(context.getPackageName());
            context.startService(intentService);
        } catch (Exception e) {
            LOG.d(TAG, "Can't Start Service : DownloadService.DownloadComplete", e);
        }

        try{
            super.onPostExecute(onPostExecuteResult);
        }catch (Exception e){
        }

    }
}

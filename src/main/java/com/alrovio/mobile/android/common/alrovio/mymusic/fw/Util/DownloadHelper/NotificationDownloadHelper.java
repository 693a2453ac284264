/*
 * Manages the status bar notification of one download. The one-argument createNotification posts a
 * 0% entry and sets the id, manager and content intent. progressUpdate, completed and the finished
 * notification then reuse those values. Because progressUpdate and completed use the manager
 * without fetching it, that call must come first. The failure notification fetches the manager
 * itself, but without the first call it goes out under the default id 1.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.Random;

public class NotificationDownloadHelper {

    /**
     * Starts at 1 and is replaced by a random value in createNotification(String); every later
     * notify and cancel uses it.
     */
    private int NOTIFICATION_ID = 1;
    private Context mContext;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private PendingIntent mContentIntent;
    /**
     * The title is saved so that progressUpdate can rebuild the notification without being given
     * the file name again.
     */
    private CharSequence mContentTitle;

    public NotificationDownloadHelper(Context ctx) {
        this.mContext = ctx;
    }

    public void createNotification(String file_name) {

        mNotificationManager = (NotificationManager) this.mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = android.R.drawable.stat_sys_download;
        CharSequence tickerText = mContext.getString(R.string.download_ticker);
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon, tickerText, when);
        mContentTitle = file_name;
        CharSequence contentText = "0% complete";
        // An intent with no target backs the content intent, which is stored for the later
        // builders to reuse.
        Intent notificationIntent = new Intent();

        mContentIntent = PendingIntent.getActivity(this.mContext, 0, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        mNotification = builder.setContentIntent(mContentIntent)
                .setSmallIcon(icon)
                .setTicker(tickerText)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(file_name)
                .setContentText(contentText)
                .build();


        // nextInt(1000) picks an id from 0 to 999, and each helper instance keeps its own.
        NOTIFICATION_ID = new Random().nextInt(1000);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Replaces the progress entry by notifying under the same id. For example, saveToPath
     * "Downloaded : " and file "Song" give the text "Downloaded : Song". It reuses mContentIntent
     * from the first createNotification.
     */
    public void createNotification(String file_name, String saveToPath) {

        mNotificationManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = android.R.drawable.stat_sys_download_done;        //Icon For Download
        CharSequence tickerText = mContext.getString(R.string.download_complete) + " ";      //Content To be Displayed When the Notification is Shown in notification bar
        long when = System.currentTimeMillis();                 //Time To be Shown

        mNotification = new Notification(icon, tickerText, when);
        mContentTitle = file_name; //Content To be Displayed When the Notification is Pulled Down

        CharSequence contentText = saveToPath + file_name;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        mNotification = builder.setContentIntent(mContentIntent)
                .setSmallIcon(icon)
                .setTicker(tickerText)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(file_name)
                .setContentText(contentText)
                .build();
        // The plain assignment drops any flags the builder set and keeps only auto-cancel; the
        // default sound is then added to the builder's defaults.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

    }

    public void createNotificationFail(String file_name) {

        mNotificationManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = android.R.drawable.stat_sys_download_done;        //Icon For Download
        CharSequence tickerText = mContext.getString(R.string.download_fail);      //Content To be Displayed When the Notification is Shown in notification bar
        long when = System.currentTimeMillis();                 //Time To be Shown

        mNotification = new Notification(icon, tickerText, when);
        mContentTitle = file_name; //Content To be Displayed When the Notification is Pulled Down

        Intent notificationIntent = new Intent();

        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras,
        // and the result also replaces the stored content intent.
        mContentIntent = PendingIntent.getActivity(this.mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        // The failure text serves as both the ticker and the body.
        mNotification = builder.setContentIntent(mContentIntent)
                .setSmallIcon(icon)
                .setTicker(tickerText)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(file_name)
                .setContentText(tickerText)
                .build();
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.defaults |= Notification.DEFAULT_SOUND;

        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Builds a fresh notification for each call, with no ticker, so every update only changes the
     * text under the same id.
     */
    public void progressUpdate(int percentageComplete) {
        CharSequence contentText = percentageComplete + "% complete";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        mNotification = builder.setContentIntent(mContentIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true)
                .setContentTitle(mContentTitle)
                .setContentText(contentText)
                .build();

        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

    }

    public void completed() {
        // Removes whichever notification currently holds the id, whether progress or completed.
        mNotificationManager.cancel(NOTIFICATION_ID);
    }
}

package com.alrovio.mobile.android.access_blocking.downloadhelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.util.Random;

class NotificationHelper {

	private NotificationCompat.Builder mBuilder;
	private Context mContext;
	private NotificationManager mNotificationManager;
	private int NOTIFICATION_ID = 1;
	

	public NotificationHelper(Context context) {
		mContext = context;
	}

	public void createNotification(String sTitle) {
		sendNotification(sTitle, "Downloading...", new Intent());
	}

	public void progressUpdate(int percentageComplete) {
		String text = percentageComplete + "% complete";
		mBuilder.setTicker(text);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	public void completed() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
	
	public void createNotification(String sTitle,String path) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path + sTitle)),
				"application/vnd.android.package-archive");
		sendNotification(sTitle, "Downloaded", intent);
	}
	
	public void createNotificationFail(String sTitle) {
		sendNotification(sTitle, "Download Fail", new Intent());
	}
	
	private void sendNotification(String title, String msg,Intent intent) {

		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, 0);
		Random rand =new Random();
		NOTIFICATION_ID = rand.nextInt(1000);
		mBuilder = new NotificationCompat.Builder(mContext)
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(msg))
				.setSound(
						RingtoneManager
								.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
				.setContentText(msg)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(title);
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}

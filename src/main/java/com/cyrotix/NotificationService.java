/*
 * Posts one notification per start, then stops. It initialises the preferences itself, because the
 * static handle in MySharedPreference is empty in a process that only this service has started.
 */
package com.cyrotix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.common.MySharedPreference;
import com.gallelio.R;

/**
 * Started every minute by MainActivity's alarm. Each start posts the notification for the stored
 * reward counter: message N of R.array.notification_messages for counter N (the last one past the
 * end). A tap on it opens MainActivity.
 */
public class NotificationService extends Service {

	/**
	 * One fixed id, so each post replaces the previous notification instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MySharedPreference.initSharedPref(this);
		String[] messages = getResources().getStringArray(R.array.notification_messages);
		// The clamp keeps the index in range: counter 5 with 3 messages shows messages[2]. A
		// stored counter of 0 or less gives index -1 or lower, which throws.
		int counter = Math.min(MySharedPreference.getRewardCounter(), messages.length);

		PendingIntent openGame = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class), 0);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(getString(R.string.notification_title))
				.setContentText(messages[counter - 1])
				.setContentIntent(openGame)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);

		// stopSelf(startId) stops only if no later start has arrived, and START_NOT_STICKY keeps
		// the system from restarting the service once it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

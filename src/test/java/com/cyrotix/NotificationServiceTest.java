/*
 * Drives one reward notification from start to finish. setNotification stores the counter and
 * schedules the alarm; the test then starts the service with the alarm's own saved intent and
 * reads back the notification that was posted.
 */
package com.cyrotix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.gallelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	@Test
	public void setNotificationSchedulesTheServiceWhichPostsThatMessage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Counter 2 is stored as day_counter, and the service later uses it to pick messages[1].
		MainActivity.setNotification(2);
		assertEquals(2, activity.getSharedPreferences("com.gallelio", 0).getInt("day_counter", 0));
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
		// RTC_WAKEUP fires at wall-clock time and wakes the device; the 60000 ms interval repeats
		// it every minute.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(60000L, alarm.interval);

		// The alarm's PendingIntent holds the intent that starts NotificationService.
		Intent started = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		// The service is started by hand with the alarm's intent and startId 1.
		Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);

		NotificationManager notificationManager =
				(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
		assertEquals(activity.getResources().getStringArray(R.array.notification_messages)[1],
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent's saved intent shows that a tap opens MainActivity.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
	}
}

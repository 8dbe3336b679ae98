/*
 * Robolectric tests of MainActivity's launch and of its link, version and clock helpers.
 * contentView and cross, also used by AdsTest, find the game's overlay layout and its cross image
 * inside the content frame. Launch depends on the day_counter preference: with it unset, setup
 * schedules a repeating alarm and stores 1; with it already set, no alarm is scheduled.
 */
package com.cyrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.ChartBoostManager;
import com.common.CommonTools;
import com.common.InAppManager;
import com.gallelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static ViewGroup contentView(MainActivity activity) {
		// Child 0 of the content frame is the Cocos2d-x GL surface; child 1 is the layout that the
		// ads and the cross are added to.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
	}

	static ImageView cross(ViewGroup contentView) {
		for (int i = 0; i < contentView.getChildCount(); i++) {
			View child = contentView.getChildAt(i);
			// The first ImageView that holds a drawable is taken as the cross; the result is null
			// when no child has one.
			if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
				return (ImageView) child;
			}
		}
		return null;
	}

	private static AlarmManager alarmManager() {
		// The application's AlarmManager, whose Robolectric shadow lists the scheduled alarms.
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void firstLaunchSetsUpAdsOverlayNotificationsChartboostAndInApp() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("com.gallelio", activity.getPackageName());
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)
				instanceof org.cocos2dx.lib.Cocos2dxGLSurfaceView);
		ViewGroup contentView = contentView(activity);
		ImageView cross = cross(contentView);
		// The cross starts hidden and only shows together with the overlay.
		assertEquals(View.INVISIBLE, cross.getVisibility());
		assertEquals(R.drawable.cross, shadowOf(cross.getDrawable()).getCreatedFromResId());
		// the bar was added, then hidden
		assertNull(((View) CommonTools.BAR_320X50_ADVIEW.getParent()).getParent());
		assertTrue(CommonTools.isBarViewLoaded && CommonTools.isBannerViewLoaded);

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager()).peekNextScheduledAlarm();
		// 60000 ms, so the alarm repeats every minute.
		assertEquals(60000L, alarm.interval);
		assertEquals(1, activity.getSharedPreferences("com.gallelio", 0).getInt("day_counter", 0));
		assertNotNull(ChartBoostManager.cb);
		assertNotNull(InAppManager.mHelper);
	}

	@Test
	public void laterLaunchSchedulesNothingAndBroughtToFrontFinishes() {
		// A stored counter of 3 marks this as a later launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.gallelio", 0).edit()
				.putInt("day_counter", 3).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(alarmManager()).peekNextScheduledAlarm());

		Intent relaunch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		assertTrue(Robolectric.buildActivity(MainActivity.class, relaunch).create().get().isFinishing());
	}

	@Test
	public void versionCodeAndElapsedTime() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(12, MainActivity.getVersionCode());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
		// The elapsed time is in seconds, the elapsed realtime in ms divided by 1000, so advancing
		// the clock 90 s makes it at least 90.
		assertEquals(SystemClock.elapsedRealtime() / 1000, MainActivity.getElapsedTime());
		assertTrue(MainActivity.getElapsedTime() >= 90);
	}

	@Test
	public void linksOpenFacebookTheMarketOrTheWebStore() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		MainActivity.openFacebookLink();
		assertEquals(Uri.parse("http://www.facebook.com/examplegamestudio"),
				shadowOf(activity).getNextStartedActivity().getData());
		MainActivity.openGooglePlayLink();
		assertEquals(Uri.parse("market://details?id=com.gallelio"),
				shadowOf(activity).getNextStartedActivity().getData());

		// no store app answers the market link: the web link opens
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.gallelio"));
		// The web URL gets a resolver, and checkActivities makes Robolectric throw for intents
		// that have none, so the market intent fails and openGooglePlayLink falls back to the web
		// URL.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity.openGooglePlayLink();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}
}

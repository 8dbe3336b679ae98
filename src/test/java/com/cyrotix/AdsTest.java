/*
 * Robolectric tests of MainActivity's ad calls against the Chartboost stub and the AdMob views
 * held in CommonTools. Every call changes shared state: views added to contentView, the cross
 * image's visibility, CommonTools flags, and a per-key counter in the com.gallelio preferences.
 * showChartboostInterstitialAdAdmob takes a key plus three band sizes, and the rotation test walks
 * one full cycle of those bands. The Chartboost test reads the stub's printed lines to see what
 * was cached and closed.
 */
package com.cyrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.AdPopup;
import com.common.ChartBoostManager;
import com.common.CommonTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * This counts only the AdPopup children directly under contentView.
	 */
	private static int popups(ViewGroup contentView) {
		int count = 0;
		for (int i = 0; i < contentView.getChildCount(); i++) {
			if (contentView.getChildAt(i) instanceof AdPopup) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void chartboostCachesOnStartAndShowsWithRecacheAfterClose() {
		// System.out is swapped for a buffer so the stub's println lines can be searched; the
		// finally block restores it even if setup throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity.showChartBoost();
			// Idling the main looper runs the cache requests the stub posted, and these print
			// their "has cached" lines.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(out);
		}
		String log = printed.toString();
		for (String location : new String[] { "1", "2", "3" }) {
			assertTrue(log.contains("Chartboost location " + location + " has cached"));
		}
		int closed = log.indexOf("Chartboost Default closed");
		assertTrue(closed > 0);
		// A Default location cached after the close line shows that closing an interstitial
		// requests a new one.
		assertTrue(log.indexOf("Chartboost location Default has cached", closed) > 0);
	}

	@Test
	public void barIsShownAtTheBottomAndHidden() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup contentView = MainActivityTest.contentView(activity);

		MainActivity.showBarAdMob();
		// The AdView sits inside a wrapper, and it is the wrapper that is added to contentView and
		// removed again.
		View bar = (View) CommonTools.BAR_320X50_ADVIEW.getParent();
		assertSame(contentView, bar.getParent());
		// The top margin pins the bar to the bottom: with a 1920 screen height and a 180 ad height
		// it would be 1740.
		assertEquals(CommonTools.SCREEN_HEIGHT - CommonTools.ADMOB_HEIGHT,
				((RelativeLayout.LayoutParams) bar.getLayoutParams()).topMargin);

		MainActivity.hideBarAdMob();
		assertNull(bar.getParent());
	}

	@Test
	public void overlayShowsOnlyWhenAllowedAndLoadedAndTheCrossForbidsIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView cross = MainActivityTest.cross(MainActivityTest.contentView(activity));

		// With admob shown set to 0, showAdmob leaves the overlay, cross included, hidden.
		MainActivity.setAdmobShown(0);
		MainActivity.showAdmob();
		assertEquals(View.INVISIBLE, cross.getVisibility());

		MainActivity.setAdmobShown(1);
		MainActivity.showAdmob();
		assertEquals(View.VISIBLE, cross.getVisibility());
		assertTrue(CommonTools.BANNER_300X250_ADVIEW.isShown());
		MainActivity.hideAdmob();
		assertEquals(View.INVISIBLE, cross.getVisibility());
		// Hiding detaches the banner's wrapper from its parent.
		assertNull(CommonTools.BANNER_300X250_ADVIEW.getParent().getParent());

		MainActivity.showAdmob();
		// Clicking the cross hides the overlay and keeps the next showAdmob call from showing it
		// again.
		cross.performClick();
		assertEquals(View.INVISIBLE, cross.getVisibility());
		MainActivity.showAdmob();
		assertEquals(View.INVISIBLE, cross.getVisibility());
	}

	@Test
	public void rotationPicksEachBandsAdKeepsTheCounterAndWraps() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup contentView = MainActivityTest.contentView(activity);
		SharedPreferences preferences = activity.getSharedPreferences("com.gallelio", 0);
		MainActivity.setAdmobShown(1);

		// band 1 (calls 0, 1): Chartboost, the next cached location once the first is shown
		MainActivity.showChartboostInterstitialAdAdmob("level,2,3,1");
		assertFalse(ChartBoostManager.cb.hasCachedInterstitial("1"));
		MainActivity.showChartboostInterstitialAdAdmob("level,2,3,1");
		assertFalse(ChartBoostManager.cb.hasCachedInterstitial("2"));
		assertEquals(2, preferences.getInt("leveladmob_counter", -1));
		// band 2 (calls 2 to 4): the AdMob interstitial, then the popup while it reloads
		MainActivity.showChartboostInterstitialAdAdmob("level,2,3,1");
		// The interstitial is used up once shown, so the next band-2 call falls back to the popup.
		assertFalse(CommonTools.interstitialAd.isLoaded());
		assertEquals(0, popups(contentView));
		MainActivity.showChartboostInterstitialAdAdmob("level,2,3,1");
		assertEquals(1, popups(contentView));
		MainActivity.showChartboostInterstitialAdAdmob("level,2,3,1");
		// band 3 (call 5): the popup, and the counter wraps
		MainActivity.showChartboostInterstitialAdAdmob("level,2,3,1");
		// Nothing closes the popups, so calls 3, 4 and 5 each leave one, 3 in all, and after call
		// 5 the counter wraps to 0.
		assertEquals(3, popups(contentView));
		assertEquals(0, preferences.getInt("leveladmob_counter", -1));
		// Only this key's counter moves; another key is never written.
		assertEquals(-1, preferences.getInt("otheradmob_counter", -1));
	}

	@Test
	public void nothingLoadedOrNotAllowedLeavesTheCounter() {
		// The activity is only created, not started or resumed, and the assertion below confirms
		// that no AdMob ad has loaded.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		ViewGroup contentView = MainActivityTest.contentView(activity);
		SharedPreferences preferences = activity.getSharedPreferences("com.gallelio", 0);
		assertFalse(CommonTools.isBannerViewLoaded || CommonTools.interstitialAd.isLoaded());

		MainActivity.setAdmobShown(0);
		MainActivity.showChartboostInterstitialAdAdmob("level,9,0,0");
		// When ads are not allowed the counter is never written, so it reads as the default -1.
		assertEquals(-1, preferences.getInt("leveladmob_counter", -1));

		MainActivity.setAdmobShown(1);
		MainActivity.showAdmob();
		assertEquals(View.INVISIBLE, MainActivityTest.cross(contentView).getVisibility());
		// Chartboost shows what it still holds from before; once it holds nothing, nothing shows
		for (int call = 0; call < 3; call++) {
			MainActivity.showChartboostInterstitialAdAdmob("level,9,0,0");
		}
		int counter = preferences.getInt("leveladmob_counter", -1);
		MainActivity.showChartboostInterstitialAdAdmob("level,9,0,0");
		// A call that finds nothing to show does not advance the counter.
		assertEquals(counter, preferences.getInt("leveladmob_counter", -1));
		assertEquals(0, popups(contentView));
	}

	@Test
	public void popupCrossClosesThePopup() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup contentView = MainActivityTest.contentView(activity);
		MainActivity.setAdmobShown(1);
		// Bands of 0, 0 and 1 send the very first call straight to the popup.
		MainActivity.showChartboostInterstitialAdAdmob("popup,0,0,1");
		AdPopup popup = (AdPopup) contentView.getChildAt(contentView.getChildCount() - 1);
		assertTrue(CommonTools.isAdmobPopUpOpen);

		// A click on the popup body itself does not close it.
		popup.performClick();
		assertSame(contentView, popup.getParent());
		ViewGroup frame = (ViewGroup) popup.getChildAt(0);
		// The frame's last child is the popup's cross.
		frame.getChildAt(frame.getChildCount() - 1).performClick();
		assertNull(popup.getParent());
		assertFalse(CommonTools.isAdmobPopUpOpen);
	}
}

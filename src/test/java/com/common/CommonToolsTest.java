/*
 * Robolectric tests of CommonTools' static helpers. Most of them build MainActivity first, because
 * setup is what fills CommonTools' screen and ad sizes and provides the resources. The sampling
 * arithmetic needs no activity and is checked on bare BitmapFactory.Options.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotix.MainActivity;
import com.gallelio.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonToolsTest {

	@Test
	public void launchSizesFollowTheDisplayInWholeInchesAndDp() {
		// 360 by 640 dp at xxhdpi, 3 pixels per dp, gives the 1080 by 1920 pixel screen asserted
		// below.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1080, CommonTools.SCREEN_WIDTH);
		assertEquals(1920, CommonTools.SCREEN_HEIGHT);
		assertEquals(12, CommonTools.TEXT_SIZE);
		// The ad sizes are dp values times 3: 60 dp gives 180, and 300 by 250 dp gives 900 by 750.
		assertEquals(180, CommonTools.ADMOB_HEIGHT);
		assertEquals(900, CommonTools.BANNER_ADMOB_WIDTH);
		assertEquals(750, CommonTools.BANNER_ADMOB_HEIGHT);
	}

	@Test
	public void helpersForTheGameScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		boolean[] seen = new boolean[3];
		// With 300 draws it is near certain that each of 3, 4 and 5 appears, which shows that both
		// bounds are inclusive.
		for (int i = 0; i < 300; i++) {
			int value = CommonTools.showRandomInteger(3, 5);
			assertTrue(value >= 3 && value <= 5);
			// value - 3 maps 3..5 onto indexes 0..2.
			seen[value - 3] = true;
		}
		assertTrue(seen[0] && seen[1] && seen[2]);

		Bitmap cross = CommonTools.decodeSampledBitmapFromResource(activity.getResources(),
				R.drawable.cross, 16, 16);
		assertEquals(16, cross.getWidth());

		TextView text = new TextView(activity);
		CommonTools.setShadowOnText(text);
		assertEquals(Color.BLACK, text.getShadowColor());
		// Going by the assertions, the arguments are left, top, width and height: 7 becomes
		// topMargin and 30 the width.
		RelativeLayout.LayoutParams params = CommonTools.getLayoutParam(5, 7, 30, 40);
		assertEquals(7, params.topMargin);
		assertEquals(30, params.width);
	}

	@Test
	public void sampleSizeTakesTheSmallerRoundedRatio() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 2000;
		options.outHeight = 1000;
		// 2000 by 1000 against 500 by 500 gives ratios 4 and 2, and the smaller, 2, is taken;
		// asking for the full size gives 1.
		assertEquals(2, CommonTools.calculateInSampleSize(options, 500, 500));
		assertEquals(1, CommonTools.calculateInSampleSize(options, 2000, 1000));
	}

	@Test
	public void unbindDrawablesTearsTheTreeDownButLeavesAnAdViewWhole() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		LinearLayout inner = new LinearLayout(activity);
		inner.addView(new View(activity));
		AdView adView = new AdView(activity);
		adView.addView(new View(activity));
		root.addView(inner);
		root.addView(adView);

		// Children are removed recursively, emptying root and inner, while the AdView keeps its
		// own child.
		CommonTools.unbindDrawables(root);
		assertEquals(0, root.getChildCount());
		assertEquals(0, inner.getChildCount());
		assertEquals(1, adView.getChildCount());
	}
}

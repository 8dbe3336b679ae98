/*
 * Holds process-wide screen metrics and the shared AdMob bar, banner and interstitial objects,
 * along with a few view and bitmap helpers. initCommonTools must run first with an Activity: it
 * measures the screen, converts ad sizes from dp to pixels, and creates all three ad objects and
 * starts loading them. Every other ad method dereferences those static fields.
 * showChartboostInterstitialAdAdmob chooses among a Chartboost interstitial, the AdMob
 * interstitial and an AdPopup wrapping the banner, using weights from a string and a counter kept
 * in SharedPreferences, so the rotation survives restarts. Load results come back through
 * listener-set flags such as isBannerViewLoaded.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

public class CommonTools {

	public static int SDK_VERSION;
	public static int SCREEN_HEIGHT;
	public static boolean isCommonToolsInitialised;

	// admob
	public static int ADMOB_HEIGHT;

	public static int SCREEN_WIDTH;
	public static int BANNER_ADMOB_HEIGHT;
	public static int BANNER_ADMOB_WIDTH;

	/**
	 * Single instance shared by addBanner300x250AdMob and AdPopup; each placement detaches it from
	 * its previous parent first.
	 */
	public static AdView BANNER_300X250_ADVIEW;
	public static AdView BAR_320X50_ADVIEW;

	public static boolean isBannerViewLoaded;
	public static boolean isBarViewLoaded;

	private final static String LOG_TAG = "### ADMOB LISTENER MESSAGE ####  ";

	public static HashMap<String, Integer> LETTERS_POINT;

	private static int DENSITY;
	public static int TEXT_SIZE;
	public static int NUMBER_OF_LEVELS;
	public static InterstitialAd interstitialAd;
	/**
	 * Set true when an AdPopup is constructed and false when its close button is tapped.
	 */
	public static boolean isAdmobPopUpOpen;
	public static boolean isinterstitialAdRequestSent;

	public static void initCommonTools(Context ctx) {

		isBannerViewLoaded = false;
		isCommonToolsInitialised = true;

		SCREEN_WIDTH = ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getWidth();
		SCREEN_HEIGHT = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getHeight();

		DENSITY = ((Activity) ctx).getResources().getDisplayMetrics().densityDpi;

		if (SCREEN_WIDTH > SCREEN_HEIGHT) {
			// Uses the shorter side in whole inches times 6; 1080 px at 480 dpi gives 1080/480 =
			// 2, so TEXT_SIZE is 12, and a side under one inch gives 0.
			TEXT_SIZE = (SCREEN_HEIGHT / DENSITY) * 6;
		} else {
			TEXT_SIZE = (SCREEN_WIDTH / DENSITY) * 6;
		}
		SDK_VERSION = Build.VERSION.SDK_INT;

		// Converts dp to pixels by scaling with density over DENSITY_DEFAULT (160); at 480 dpi the
		// bar slot is 60*480/160 = 180 px and the banner 900x750 px. Multiplying before dividing
		// keeps the fraction from being truncated early.
		ADMOB_HEIGHT = 60 * DENSITY / DisplayMetrics.DENSITY_DEFAULT;
		BANNER_ADMOB_WIDTH = 300 * DENSITY / DisplayMetrics.DENSITY_DEFAULT;
		BANNER_ADMOB_HEIGHT = 250 * DENSITY / DisplayMetrics.DENSITY_DEFAULT;

		// 320x50 bar
		initialiseBar320x50AdMob(ctx);
		// Each load needs the AdView created on the line above, so creation has to come first.
		loadBar320x50Admob();

		// 300x250 banner
		initialiseBanner300x250AdMob(ctx);
		loadBanner300x250Admob();

		// Interstitial ad
		initInterstitialAd(ctx);
	}

	/**
	 * With no alignment rules, a RelativeLayout child sits at its left and top margins, which is
	 * how AdPopup places its frame and button absolutely.
	 */
	public static RelativeLayout.LayoutParams getLayoutParam(int left,
			int top, int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		params.leftMargin = left;
		params.topMargin = top;
		return params;
	}

	public static void printMessageOnScreen(String message) {
		System.out.println("Test: " + message);

	}

	public static int showRandomInteger(int aStart, int aEnd) {
		double range = (double) aEnd - (double) aStart + 1;
		// Scales Math.random() to [0,1000) and wraps it by the range, so aStart 1 and aEnd 6 give
		// 1 to 6 inclusive; when the range exceeds 1000, only values up to aStart+999 come out.
		double fraction = (Math.random() * 1000) % range;
		return (int) (fraction + aStart);
	}

	public static void setShadowOnText(TextView tv) {
		tv.setShadowLayer(0.5f, 0.0f, 0.0f, Color.BLACK);
	}

	/**
	 * Walks the view tree depth-first, detaching each background drawable's callback so drawables
	 * no longer point back at their views, then empties each ViewGroup. AdView subtrees are left
	 * intact so the shared ad views can be reattached elsewhere.
	 */
	public static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so
			// ListView and GridView children are removed with removeViews instead.
			if (view instanceof ListView) {
				for (int i = 0; i < ((ListView) view).getChildCount(); i++) {
					unbindDrawables(((ListView) view).getChildAt(i));
				}
				((ListView) view).removeViews(0,
						((ListView) view).getChildCount());
			} else if (view instanceof GridView) {
				for (int i = 0; i < ((GridView) view).getChildCount(); i++) {
					unbindDrawables(((GridView) view).getChildAt(i));
				}
				((GridView) view).removeViews(0,
						((GridView) view).getChildCount());
			} else
				((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Picks the smaller of the rounded height and width ratios; a 2000x1500 image requested at
	 * 500x500 gives ratios 4 and 3, so 3, which BitmapFactory rounds down to the power of two 2.
	 * An image no larger than requested keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the full decode below.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = CommonTools.calculateInSampleSize(options,
				reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	private static void initialiseBanner300x250AdMob(Context ctx) {

		BANNER_300X250_ADVIEW = new AdView(
				(Activity) ctx);

		// MEDIUM_RECTANGLE is 300x250 dp, matching the pixel size computed into BANNER_ADMOB_WIDTH
		// and BANNER_ADMOB_HEIGHT.
		BANNER_300X250_ADVIEW.setAdSize(AdSize.MEDIUM_RECTANGLE);

		// 300X250
		BANNER_300X250_ADVIEW.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

	}

	/**
	 * Each call sends a new request and installs a new listener. isBannerViewLoaded is set on the
	 * first successful load; only initCommonTools resets it.
	 */
	public static void loadBanner300x250Admob() {
		AdRequest adRequest = new AdRequest.Builder().build();
		BANNER_300X250_ADVIEW.loadAd(adRequest);

		System.out.println("###########################################################");
		System.out.println("Sending Admob request with ID ::  "
				+ BANNER_300X250_ADVIEW.getAdUnitId());
		System.out.println("###########################################################");

		BANNER_300X250_ADVIEW.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Log.d(LOG_TAG, "onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = "onAdFailedToLoad: "
						+ getErrorReason(errorCode);
				Log.d(LOG_TAG, message);
			}

			@Override
			public void onAdLeftApplication() {
				Log.d(LOG_TAG, "onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				Log.d(LOG_TAG, "onAdOpened");
			}

			@Override
			public void onAdLoaded() {
				Log.d(LOG_TAG, "onAdLoaded");
				// showChartboostInterstitialAdAdmob reads this flag to decide whether an AdPopup
				// can be shown.
				isBannerViewLoaded = true;
			}
		});
	}

	/**
	 * Each call starts a new load, then centres a banner-sized container inside parentView and
	 * moves the shared banner into it.
	 */
	public static RelativeLayout addBanner300x250AdMob(ViewGroup parentView,
			Context ctx) {
		loadBanner300x250Admob();
		RelativeLayout rlAdMob = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams rlAdmobpParams = new RelativeLayout.LayoutParams(
				BANNER_ADMOB_WIDTH, BANNER_ADMOB_HEIGHT);
		rlAdmobpParams.topMargin = (CommonTools.SCREEN_HEIGHT - CommonTools.BANNER_ADMOB_HEIGHT) / 2;
		rlAdmobpParams.leftMargin = (CommonTools.SCREEN_WIDTH - CommonTools.BANNER_ADMOB_WIDTH) / 2;

		rlAdMob.setLayoutParams(rlAdmobpParams);

		// removing the current view
		if (BANNER_300X250_ADVIEW.getParent() != null) {
			((ViewGroup) BANNER_300X250_ADVIEW.getParent())
					.removeView(BANNER_300X250_ADVIEW);
		}

		parentView.addView(rlAdMob);
		rlAdMob.addView(BANNER_300X250_ADVIEW);
		BANNER_300X250_ADVIEW.setVisibility(View.VISIBLE);
		rlAdMob.setGravity(Gravity.CENTER);

		return rlAdMob;
	}

	private static void initialiseBar320x50AdMob(Context ctx) {
		BAR_320X50_ADVIEW = new AdView(
				(Activity) ctx);
		BAR_320X50_ADVIEW.setAdSize(AdSize.BANNER);
		// 320X50
		BAR_320X50_ADVIEW.setAdUnitId("YOUR_ADMOB_BAR_AD_UNIT_ID");
	}

	public static void loadBar320x50Admob() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		BAR_320X50_ADVIEW.loadAd(adRequest);

		BAR_320X50_ADVIEW.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Log.d(LOG_TAG, "onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = "onAdFailedToLoad: "
						+ getErrorReason(errorCode);
				Log.d(LOG_TAG, message);
			}

			@Override
			public void onAdLeftApplication() {
				Log.d(LOG_TAG, "onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				Log.d(LOG_TAG, "onAdOpened");
			}

			@Override
			public void onAdLoaded() {
				Log.d(LOG_TAG, "onAdLoaded");
				isBarViewLoaded = true;
			}
		});
	}

	public static RelativeLayout addBar320x50AdMob(ViewGroup parentView,
			Context ctx) {
		loadBar320x50Admob();

		RelativeLayout rlAdMob = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams rlAdmobpParams = new RelativeLayout.LayoutParams(
				SCREEN_WIDTH, ADMOB_HEIGHT);
		// The container spans the full width along the bottom of the screen and is ADMOB_HEIGHT
		// (60 dp) tall, while the bar ad is 50 dp, so center gravity leaves equal space above and
		// below it.
		rlAdmobpParams.topMargin = SCREEN_HEIGHT - ADMOB_HEIGHT;

		rlAdMob.setLayoutParams(rlAdmobpParams);

		if (BAR_320X50_ADVIEW.getParent() != null) {
			((ViewGroup) BAR_320X50_ADVIEW.getParent())
					.removeView(BAR_320X50_ADVIEW);
		}

		parentView.addView(rlAdMob);
		rlAdMob.addView(BAR_320X50_ADVIEW);
		BAR_320X50_ADVIEW.setVisibility(View.VISIBLE);
		rlAdMob.setGravity(Gravity.CENTER);

		return rlAdMob;
	}

	/**
	 * Creates the interstitial and requests its first ad; sendInterstitialAdRequest dereferences
	 * interstitialAd, so it works only after this has run.
	 */
	public static void initInterstitialAd(Context ctx) {

		interstitialAd = new InterstitialAd((Activity) ctx);
		interstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

		sendInterstitialAdRequest();

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d(LOG_TAG, "onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = String.format("onAdFailedToLoad (%s)",
						getErrorReason(errorCode));
				Log.d(LOG_TAG, message);

			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				System.out.println("################ On ad Closed ###############");
				// An interstitial can be shown only once, so a new one is requested as soon as it
				// closes, which keeps interstitialAd.isLoaded() true for the next pick.
				sendInterstitialAdRequest();
			}

		});
	}

	public static void sendInterstitialAdRequest() {

		System.out.println("######Interstitial Ad request send");

		AdRequest adRequest = new AdRequest.Builder().build();
		
		interstitialAd.loadAd(adRequest);
	}

	/*
	 * It will show Chartboost ad at some stage and then switch to display banner
	 * or Interstitial ad on priority basis
	 */
	public static void showChartboostInterstitialAdAdmob(Context ctx,
			ViewGroup parentLayout, String adPriority) {

		SharedPreferences mypreference = ctx.getSharedPreferences(
				"com.gallelio", Context.MODE_PRIVATE);

		int adToShow = 0;
		// adPriority is "key,w1,w2,w3": the key prefixes the stored counter so each placement
		// rotates separately, and the weights become cumulative thresholds, so "menu,2,3,1" gives
		// 2, 5 and 6. At least three weights are needed once the counter passes the first
		// thresholds, because the branches below index up to position 2.
		String[] arrAdPriority = adPriority.split(",");
		int countRequest = mypreference.getInt(arrAdPriority[0] + "admob_counter", 0);
		int newAdmobCounter = countRequest;

		int[] adWeightage = new int[arrAdPriority.length - 1];
		int[] maxReqAdCounter = new int[adWeightage.length];

		int maxAdCounter = 0;
		for (int i = 1; i < arrAdPriority.length; i++) {
			adWeightage[i - 1] = Integer.parseInt(arrAdPriority[i]);
			maxAdCounter += adWeightage[i - 1];
			maxReqAdCounter[i - 1] = maxAdCounter;
		}

		// Each band sets an order of preference. Below the first threshold it is Chartboost, then
		// the banner popup, then the AdMob interstitial; in the second band it is interstitial,
		// banner, Chartboost; in the third, banner, interstitial, Chartboost. Chartboost is tried
		// either first or last because a successful check shows its ad at once.
		if (countRequest < maxReqAdCounter[0]) {
			// send ChartBoost Request
			if (showCachedChartboostInterstitial()) {
				adToShow = 1;
			} else {
				if (isBannerViewLoaded) {
					adToShow = 3;

				} else if (interstitialAd.isLoaded()) {
					adToShow = 2;
				}
			}
		} else if (countRequest < maxReqAdCounter[1]) {

			System.out.println("#### ChartBoost Cache request");

			if (interstitialAd.isLoaded()) {

				adToShow = 2;

			} else if (isBannerViewLoaded) {
				adToShow = 3;

			} else {
				if (showCachedChartboostInterstitial()) {
					adToShow = 1;
				}
			}
		} else if (countRequest < maxReqAdCounter[2]) {

			if (isBannerViewLoaded) {
				adToShow = 3;
			} else {
				if (interstitialAd.isLoaded()) {
					adToShow = 2;
				} else {
					if (showCachedChartboostInterstitial()) {
						adToShow = 1;
					}
				}
				// When the banner is missing in the band where it comes first, a new banner
				// request is sent for later calls.
				loadBanner300x250Admob();
			}
		}

		// Case 1 needs no action here because showCachedChartboostInterstitial has already
		// displayed the ad. The counter advances only when an ad is actually shown, so with
		// adToShow 0 the same band is tried again next time.
		switch (adToShow) {
		case 1:
			newAdmobCounter = countRequest + 1;
			break;
		case 2:
			interstitialAd.show();
			newAdmobCounter = countRequest + 1;
			break;
		case 3:

			if (isBannerViewLoaded) {

				AdPopup adPopUp = new AdPopup(ctx);
				parentLayout.addView(adPopUp);

				newAdmobCounter = countRequest + 1;
			}
			break;
		}

		System.out.println("###########New Admob Counter for "
				+ arrAdPriority[0] + " :: " + newAdmobCounter + " ########");

		// Wrapping at the total weight restarts the cycle: with weights 2,3,1 a counter that
		// reaches 6 is stored as 0. A stored counter already at or above the total matches no band
		// and is reset the same way.
		if (newAdmobCounter >= maxAdCounter) {
			newAdmobCounter = 0;
		}

		SharedPreferences.Editor edit = mypreference.edit();
		edit.putInt(arrAdPriority[0] + "admob_counter", newAdmobCounter);
		// commit writes synchronously, so the updated counter is on disk before the method
		// returns.
		edit.commit();
	}

	/**
	 * Tries locations "1", "2" and "3" in order, shows the first that has a cached interstitial
	 * and returns true. Each location missed along the way gets a cache request, so a later call
	 * can succeed. Requires ChartBoostManager.cb to have been set by initChartBoost.
	 */
	private static boolean showCachedChartboostInterstitial() {
		boolean isSet = false;

		if (ChartBoostManager.cb.hasCachedInterstitial("1")) {
			isSet = true;
			ChartBoostManager.cb.showInterstitial("1");
		} else {
			ChartBoostManager.cb.cacheInterstitial("1");
			if (ChartBoostManager.cb.hasCachedInterstitial("2")) {
				isSet = true;
				ChartBoostManager.cb.showInterstitial("2");
			} else {
				ChartBoostManager.cb.cacheInterstitial("2");
				if (ChartBoostManager.cb.hasCachedInterstitial("3")) {
					isSet = true;
					ChartBoostManager.cb.showInterstitial("3");
				} else {
					isSet = false;
					ChartBoostManager.cb.cacheInterstitial("3");
				}
			}
		}
		return isSet;
	}

	/**
	 * Turns AdMob error codes into log text; any other code gives an empty string.
	 */
	private static String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}
}

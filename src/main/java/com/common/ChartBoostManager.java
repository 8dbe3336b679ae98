/*
 * Starts the Chartboost SDK once per process and supplies the delegate that receives its
 * interstitial callbacks. initChartBoost must be called with an Activity before CommonTools asks
 * cb for cached interstitials, since cb stays null until then. The delegate asks the SDK to
 * re-cache a location after each dismiss, click or close, so the next show request can find an ad
 * there. It approves every request and display, and it logs interstitial events to standard
 * output.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * Handles all the Chartboost specific stuff
 * 
 */
public class ChartBoostManager {

	/**
	 * Shared SDK handle that stays null until initChartBoost runs on Froyo or later; CommonTools
	 * reads it without a null check.
	 */
	public static Chartboost cb;

	public static void initChartBoost(Context ctx) {
		// On older platforms nothing is initialised and cb stays null.
		if (CommonTools.SDK_VERSION >= Build.VERSION_CODES.FROYO) {
			// The null check turns repeated calls into no-ops, so the SDK is configured only once.
			if (cb == null) {
				CommonTools.printMessageOnScreen("SDK_VERSION  :: "
						+ CommonTools.SDK_VERSION);
				cb = Chartboost.sharedChartboost();
				// The context must be an Activity, or the cast throws ClassCastException.
				cb.onCreate((Activity) ctx,
						"YOUR_CHARTBOOST_APP_ID",
						"YOUR_CHARTBOOST_APP_SIGNATURE",
						chartBoostDelegate);
			}
		}
	}

	/**
	 * Static field initialisers run when the class loads, before initChartBoost can execute, so
	 * this delegate is already non-null when it is passed to onCreate.
	 */
	private static ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

		@Override
		public boolean shouldPauseClickForConfirmation(
				Chartboost.CBAgeGateConfirmation confirmation) {
			// Returning false lets clicks proceed without pausing for an age confirmation.
			return false;
		}

		@Override
		public void didShowInterstitial(String location) {
		}

		// This is called when an interstitial is cached
		@Override
		public void didCacheInterstitial(String location) {
			System.out.println("##########################################");
			System.out.println("INFO ::  didCacheInterstitial :: Chartboost location "
					+ location + " has cached and is ready");
			System.out.println("##########################################");
		}

		// This is called when an interstitial is dismissed; a new one is
		// cached for the same location.
		@Override
		public void didDismissInterstitial(String location) {
			// Re-caching keeps this location stocked for
			// CommonTools.showCachedChartboostInterstitial, which shows a location only if it
			// already holds a cached ad.
			cb.cacheInterstitial(location);
			System.out.println("##########################################");
			System.out.println("INFO ::  didDismissInterstitial :: Chartboost location "
					+ location + " dismissed");
			System.out.println("##########################################");
		}

		@Override
		public void didCacheMoreApps() {
		}

		@Override
		public void didClickInterstitial(String location) {
			// Refills the clicked location in the same way as after a dismiss.
			cb.cacheInterstitial(location);

			System.out.println("##########################################");
			System.out.println("INFO ::  didClickInterstitial :: Chartboost " + location
					+ " clicked");
			System.out.println("##########################################");
		}

		@Override
		public void didClickMoreApps() {
		}

		@Override
		public void didCloseInterstitial(String location) {
			cb.cacheInterstitial(location);

			System.out.println("##########################################");
			System.out.println("INFO ::  didCloseInterstitial :: Chartboost " + location
					+ " closed");
			System.out.println("##########################################");
		}

		@Override
		public void didCloseMoreApps() {
		}

		@Override
		public void didDismissMoreApps() {
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			System.out.println("##########################################");
			System.out.println("ERROR ::  didFailToLoadInterstitial :: Chartboost failed to load");
			System.out.println("##########################################");
		}

		@Override
		public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
		}

		@Override
		public void didFailToRecordClick(String location, CBError.CBClickError error) {
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			System.out.println("##########################################");
			System.out.println("INFO ::  shouldDisplayInterstitial :: Going to " + location
					+ " show Chartboost");
			System.out.println("##########################################");
			// Returning true lets every cached interstitial appear; the decision about when to
			// show one is made in CommonTools.
			return true;
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			System.out.println("##########################################");
			System.out.println("INFO :: shouldRequestInterstitial ::  Sending Chartboost "
					+ location + " request");
			System.out.println("##########################################");
			return true;
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			// Allows interstitial requests during the app's first session as well.
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}
	};
}

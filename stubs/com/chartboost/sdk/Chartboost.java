/*
 * Stand-in for the Chartboost SDK: no ad network is reached here. A cache request answers later
 * on the main looper; a shown interstitial is closed and dismissed at once.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

	private static final String DEFAULT_LOCATION = "Default";
	private static Chartboost sharedChartboost;

	private final Set<String> cached = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ChartboostDelegate delegate;

	public interface CBAgeGateConfirmation {
	}

	public static Chartboost sharedChartboost() {
		if (sharedChartboost == null) {
			sharedChartboost = new Chartboost();
		}
		return sharedChartboost;
	}

	public void onCreate(Activity activity, String appId, String appSignature,
			ChartboostDelegate delegate) {
		this.delegate = delegate;
		System.out.println("Chartboost: set up for app " + appId);
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	/**
	 * Here a cache always succeeds one main-looper turn later and didFailToLoadInterstitial is
	 * never called, unlike the SDK, where a request can fail to find an ad.
	 */
	public void cacheInterstitial(final String location) {
		if (!delegate.shouldRequestInterstitial(location)) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				cached.add(location);
				delegate.didCacheInterstitial(location);
			}
		});
	}

	public boolean hasCachedInterstitial(String location) {
		return cached.contains(location);
	}

	public void showInterstitial() {
		showInterstitial(DEFAULT_LOCATION);
	}

	/** An interstitial that is not cached yet is requested and shown when it arrives. */
	public void showInterstitial(final String location) {
		if (cached.contains(location)) {
			display(location);
			return;
		}
		cacheInterstitial(location);
		handler.post(new Runnable() {
			public void run() {
				if (cached.contains(location)) {
					display(location);
				}
			}
		});
	}

	private void display(String location) {
		if (!delegate.shouldDisplayInterstitial(location)) {
			return;
		}
		cached.remove(location);
		delegate.didShowInterstitial(location);
		delegate.didCloseInterstitial(location);
		delegate.didDismissInterstitial(location);
	}
}

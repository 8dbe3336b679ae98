/*
 * Stand-in for the Google Mobile Ads SDK's interstitial: no ad network is reached here. A load
 * answers later on the main looper; show() opens the ad and, as it is closed at once, closes it.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Activity activity) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		System.out.println("InterstitialAd: request for ad " + adUnitId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		System.out.println("InterstitialAd: showing ad " + adUnitId);
		if (adListener != null) {
			// Unlike the SDK, where onAdClosed waits for the user to dismiss the full-screen ad,
			// closing follows opening at once.
			adListener.onAdOpened();
			adListener.onAdClosed();
		}
	}
}

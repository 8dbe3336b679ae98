/*
 * Stand-in for the Google Mobile Ads SDK's banner view: no ad network is reached here. A load
 * answers later on the main looper with a blank ad and onAdLoaded.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Activity activity) {
		super(activity);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		System.out.println("AdView: request for " + adSize + " ad " + adUnitId);
		// Unlike the SDK, which fetches an ad and may call onAdFailedToLoad, every load here
		// succeeds with a blank white child.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (getChildCount() == 0) {
					View blankAd = new View(getContext());
					blankAd.setBackgroundColor(Color.WHITE);
					addView(blankAd);
				}
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}
}

/*
 * Starts store purchases for the app's SKUs and records the paid ones. initInApp keeps the
 * activity and one IabHelper in static fields that every later call reads.
 * startInAppPurchaseWithSku opens the buy screen with purchaseFinishedListener as its callback,
 * and that listener hands each paid order id to MySharedPreference.addOrderId.
 */
package com.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gallelio.R;
import com.gallelio.util.IabHelper;

/**
 * In-app purchases. initInApp must run before the other calls. The order id of each paid purchase
 * is recorded, upper case, as delivered in MySharedPreference.
 */
public class InAppManager {

	private static final String TAG = "InAppManager";
	static final int RC_REQUEST = 10001;

	public static IabHelper mHelper;
	private static Activity act;

	public static void initInApp(Activity activity) {
		act = activity;
		mHelper = new IabHelper(activity);
		mHelper.startSetup();
	}

	/** itemId indexes the SKUs of R.array.inapp_skus. */
	public static void startInAppPurchaseWithSku(int itemId) {
		// An itemId outside the array throws ArrayIndexOutOfBoundsException before any buy screen
		// opens.
		String sku = act.getResources().getStringArray(R.array.inapp_skus)[itemId];
		CommonTools.printMessageOnScreen("Purchase of " + sku);
		mHelper.launchPurchaseFlow(act, sku, RC_REQUEST, purchaseFinishedListener);
	}

	private static IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabHelper.Purchase purchase) {
			// A null purchase means the buy ended unpaid, so nothing is recorded.
			if (purchase == null) {
				CommonTools.printMessageOnScreen("Purchase not paid");
				return;
			}
			CommonTools.printMessageOnScreen("Purchase paid :: " + purchase.getOrderId());
			// This appends to the comma-joined list in preferences, so "gpa.1234-5678" is stored
			// as "GPA.1234-5678".
			MySharedPreference.addOrderId(purchase.getOrderId().toUpperCase());
		}
	};

	/** Consumes each purchase that the store still lists as owned, so it can be bought again. */
	public static void sendConsumptionRequestBeforePurchase() {
		// Consuming frees the SKU in the store but leaves the order ids already recorded in
		// MySharedPreference untouched.
		for (IabHelper.Purchase purchase : mHelper.queryOwnedPurchases()) {
			mHelper.consume(purchase);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
	}
}

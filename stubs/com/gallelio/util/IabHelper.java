/*
 * Stand-in for the store's in-app billing helper: billing is not rebuilt here and no store app
 * answers. It answers unpaid: a purchase is paid only when the buy screen's result is RESULT_OK
 * and its data carries the purchase's order id and SKU, which no store gives here.
 */
package com.gallelio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

	public static final String EXTRA_ORDER_ID = "orderId";
	public static final String EXTRA_SKU = "productId";
	private static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";

	public interface OnIabPurchaseFinishedListener {
		/** purchase is null when the purchase was not paid. */
		void onIabPurchaseFinished(Purchase purchase);
	}

	public static class Purchase {
		private final String orderId;
		private final String sku;

		Purchase(String orderId, String sku) {
			this.orderId = orderId;
			this.sku = sku;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getSku() {
			return sku;
		}
	}

	private final List<Purchase> owned = new ArrayList<Purchase>();
	private int purchaseRequestCode = -1;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Activity activity) {
	}

	public void startSetup() {
		System.out.println("IabHelper: no store here, every purchase answers unpaid");
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		try {
			activity.startActivityForResult(new Intent(ACTION_BUY).putExtra(EXTRA_SKU, sku), requestCode);
		} catch (ActivityNotFoundException e) {
			handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode) {
			return false;
		}
		Purchase purchase = null;
		// Any RESULT_OK data holding both extras counts as paid, whereas the sample IabHelper
		// parses the signed purchase data and verifies its signature.
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_ORDER_ID)
				&& data.hasExtra(EXTRA_SKU)) {
			purchase = new Purchase(data.getStringExtra(EXTRA_ORDER_ID), data.getStringExtra(EXTRA_SKU));
			owned.add(purchase);
		}
		purchaseListener.onIabPurchaseFinished(purchase);
		return true;
	}

	public List<Purchase> queryOwnedPurchases() {
		return new ArrayList<Purchase>(owned);
	}

	public void consume(Purchase purchase) {
		owned.remove(purchase);
		System.out.println("IabHelper: consumed " + purchase.getSku());
	}
}

/*
 * Reads and writes settings through one static SharedPreferences handle that initSharedPref fills,
 * and every other call throws NullPointerException until then. Order ids live in a single string
 * joined by commas: addOrderId appends to it and getOrderIds splits it back.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's settings, in the SharedPreferences file "com.gallelio" that CommonTools uses too.
 * initSharedPref must run before the other calls.
 */
public class MySharedPreference {

	private static final String PREF_NAME = "com.gallelio";
	private static final String KEY_IS_APPLICATION_PRO = "is_application_pro";
	private static final String KEY_REWARD_COUNTER = "day_counter";
	private static final String KEY_ORDER_IDS = "order_ids";

	private static SharedPreferences preferences;

	public static void initSharedPref(Context ctx) {
		preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean contains(String key) {
		return preferences.contains(key);
	}

	public static void setIsApplicationPro(boolean isPro) {
		preferences.edit().putBoolean(KEY_IS_APPLICATION_PRO, isPro).commit();
	}

	public static void setRewardCounter(int counter) {
		preferences.edit().putInt(KEY_REWARD_COUNTER, counter).commit();
	}

	public static int getRewardCounter() {
		// A counter that was never stored reads as 1.
		return preferences.getInt(KEY_REWARD_COUNTER, 1);
	}

	/** The delivered order ids, comma-separated as they are stored. */
	public static String getOrderIdsAsString() {
		return preferences.getString(KEY_ORDER_IDS, "");
	}

	public static ArrayList<String> getOrderIds() {
		String orderIds = getOrderIdsAsString();
		// This check is needed because splitting "" would give a list holding one empty string.
		if (orderIds.equals("")) {
			return new ArrayList<String>();
		}
		// Arrays.asList is copied so that callers get a list whose size they can change.
		return new ArrayList<String>(Arrays.asList(orderIds.split(",")));
	}

	public static void addOrderId(String orderId) {
		String orderIds = getOrderIdsAsString();
		// The first id is stored bare and later ones after a comma, so "A" then "B" gives "A,B";
		// an id that itself holds a comma comes back from getOrderIds as two.
		preferences.edit().putString(KEY_ORDER_IDS,
				orderIds.equals("") ? orderId : orderIds + "," + orderId).commit();
	}
}

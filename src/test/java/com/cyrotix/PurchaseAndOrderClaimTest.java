/*
 * Tests the purchase path through the IabHelper stub and the order-id claim form. buyPaid produces
 * a paid answer by returning the buy screen's result with an order id and the requested SKU.
 * PostRecordingWebView shadows WebView so that the claim's POST can be read back instead of sent.
 * The claim test sets the order.url property before setup, and the POST is expected to go to that
 * URL.
 */
package com.cyrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.common.InAppManager;
import com.common.MySharedPreference;
import com.gallelio.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PurchaseAndOrderClaimTest.PostRecordingWebView.class)
public class PurchaseAndOrderClaimTest {

	/** Keeps what is posted: Robolectric's WebView does not. */
	@Implements(WebView.class)
	public static class PostRecordingWebView extends ShadowWebView {
		/**
		 * These fields are static, so the last post can be read after the call returns; a test
		 * clears lastUrl before steps that must not post.
		 */
		static WebView lastView;
		static String lastUrl;
		static String lastBody;
		@RealObject
		WebView realView;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			lastView = realView;
			lastUrl = url;
			lastBody = new String(postData);
		}
	}

	private static void buyPaid(Activity activity, int itemId, String orderId) {
		MainActivity.startInAppPurchaseWithSku(itemId);
		// The buy screen was started for a result, and its intent carries the chosen SKU.
		Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent paid = new Intent().putExtra(IabHelper.EXTRA_ORDER_ID, orderId)
				.putExtra(IabHelper.EXTRA_SKU, buy.getStringExtra(IabHelper.EXTRA_SKU));
		// RESULT_OK with both the order id and the SKU is what the stub counts as paid.
		shadowOf(activity).receiveResult(buy, Activity.RESULT_OK, paid);
	}

	private static String lastAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void purchaseRecordsOnlyAPaidOrderAndConsumptionEmptiesTheOwned() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		MainActivity.startInAppPurchaseWithSku(1);
		IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.gallelio.item1", buy.intent.getStringExtra(IabHelper.EXTRA_SKU));
		// A cancel with no data counts as unpaid, so no order id is stored.
		shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Collections.emptyList(), MySharedPreference.getOrderIds());

		buyPaid(activity, 1, "gpa.1234-5678");
		assertEquals(Arrays.asList("GPA.1234-5678"), MySharedPreference.getOrderIds());
		assertEquals(1, InAppManager.mHelper.queryOwnedPurchases().size());
		// Consumption empties the owned list but leaves the stored order ids.
		MainActivity.sendConsumptionRequestBeforePurchase();
		assertEquals(0, InAppManager.mHelper.queryOwnedPurchases().size());
	}

	@Test
	public void orderClaimAsksForAnIdRefusesADeliveredOneAndPostsANewOne() throws Exception {
		System.setProperty("order.url", "http://127.0.0.1:8080/order.php?");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		buyPaid(activity, 0, "GPA.1");
		buyPaid(activity, 2, "gpa.2");
		// Cleared so that the two refusals below can be shown not to post.
		PostRecordingWebView.lastUrl = null;

		MainActivity.postOrderIdsOnUrl("");
		assertEquals("Please enter your order id.", lastAlert());
		// The mixed-case "Gpa.2" matches the stored "GPA.2", so the delivered check is
		// case-insensitive.
		MainActivity.postOrderIdsOnUrl("Gpa.2");
		assertTrue(lastAlert().contains("already been delivered"));
		assertNull(PostRecordingWebView.lastUrl);

		MainActivity.postOrderIdsOnUrl("GPA.3");
		assertEquals("http://127.0.0.1:8080/order.php?", PostRecordingWebView.lastUrl);
		// The body lists the claimed id, then the stored ids in purchase order, then a token of
		// two capitals, three digits and a capital; the alert must show the same token in angle
		// brackets.
		Matcher body = Pattern.compile("myorderid=GPA\\.3&orderlist=GPA\\.1,GPA\\.2&token=([A-Z]{2}[0-9]{3}[A-Z])")
				.matcher(PostRecordingWebView.lastBody);
		assertTrue(PostRecordingWebView.lastBody, body.matches());
		assertTrue(lastAlert().contains("<" + body.group(1) + ">"));

		// the loaded page's HTML is handed to processHTML, which the page's script can reach
		WebView webView = PostRecordingWebView.lastView;
		// When the page finishes loading, the client runs script that passes the page's HTML to
		// processHTML on the HTMLOUT interface.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, PostRecordingWebView.lastUrl);
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
		Object htmlOut = shadowOf(webView).getJavascriptInterface("HTMLOUT");
		// Android 4.2 and later let page script call only methods that carry @JavascriptInterface.
		assertTrue(htmlOut.getClass().getMethod("processHTML", String.class)
				.isAnnotationPresent(JavascriptInterface.class));
	}
}

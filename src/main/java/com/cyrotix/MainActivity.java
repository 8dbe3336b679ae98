/*
 * Hosts the cocos2d-x game view and adds native Android overlays on top of it: a dimmed
 * full-screen layer with a bordered 300x250 AdMob banner and a close button, a 320x50 bar ad, and
 * a hidden WebView used to post order ids. The static methods are meant to be called from the
 * native game code; most of them post their work to the UI thread through the shared static act,
 * so onCreate must have run first. Ad state is split between isAdmobShown, which the game sets
 * through setAdmobShown and the close button clears, and the flags kept in CommonTools. Overlay
 * visibility is reported back to native code through nativeSetAdmobShownVarFalse. Purchases and
 * ads are delegated to InAppManager and ChartBoostManager, which are wired into the activity
 * lifecycle callbacks here.
 */
package com.cyrotix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.ChartBoostManager;
import com.common.CommonTools;
import com.common.InAppManager;
import com.common.MySharedPreference;
import com.diwublog.AnalyticX.AnalyticXBridge;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity implements View.OnClickListener{
 	 
	public static final String TAG = "HuamnsVsZombies";
	private static WebView infoWebView;
	/**
	 * Set in onCreate and used by every static helper, so none of them may be called before the
	 * activity has been created.
	 */
	private static Activity act;
	private static RelativeLayout adContainer;
	private static LinearLayout adContainerLayout;
	private static RelativeLayout contentView;
	private static RelativeLayout barAdLayout;
	private static RelativeLayout barAdContainer;
	private static ImageView btnCross;
	private static ImageView imgBorder;
	private static boolean isAdmobReceived = false;
	/**
	 * Gate set by the game through setAdmobShown and cleared by the close button; showAdmob and
	 * showChartboostInterstitialAdAdmob do nothing while it is false.
	 */
	private static boolean isAdmobShown = false;
	private static int myVersionCode;
	private static String versionName;
	private static final SecureRandom tokenRandom = new SecureRandom();
	
    // Used to load the 'cocos2d-x' library on application startup.
    static {
        // Must load before any native method runs, including the nativeSetAdmobShownVarFalse(0)
        // call made while onCreate builds the overlay.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When an existing task is brought to the front, this extra instance finishes at once, so
        // none of the setup below runs for it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
			
			AnalyticXBridge.sessionContext = this.getApplicationContext();
			
			// act is assigned before CommonTools and alignComponents run, because alignComponents
			// reads act for the package name and the bar ad.
			act = MainActivity.this;
			CommonTools.initCommonTools(act);
			
			alignComponents();
			
			MySharedPreference.initSharedPref(act);
			MySharedPreference.setIsApplicationPro(true);
			
			// The key's absence marks a first run; only then is the repeating notification alarm
			// started with message 1.
			if(!MySharedPreference.contains("day_counter")){
			
				startNotificationService(1);
				CommonTools.printMessageOnScreen("start notification service");
				MySharedPreference.setRewardCounter(1);
			}
		
			//Initiate charboost object
			ChartBoostManager.initChartBoost(act);

			//Initiate InApp Purchase and set value
			InAppManager.initInApp(act);

			try{
				// If the lookup fails, myVersionCode keeps its default of 0, which getVersionCode
				// then returns.
				myVersionCode=getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			}catch(PackageManager.NameNotFoundException e){e.printStackTrace();}
			
			System.out.println("version code "+myVersionCode);
		}
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	 // The config asks for RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit
    	 // stencil buffer.
    	 Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	 
    	 // Request a stencil buffer
    	 glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	 return glSurfaceView;
    }


    @Override
	protected void onStart() {
		super.onStart();
		ChartBoostManager.cb.onStart(this);
		System.out.println("##########################################");
		System.out.println("INFO ::  Activity onStart :: Sending chartboost request 1");
		// Runs on every onStart, so the three interstitial locations "1", "2" and "3" are cached
		// again each time the activity comes back to the foreground.
		ChartBoostManager.cb.cacheInterstitial("1");
		System.out.println("INFO ::  Activity onStart :: Sending chartboost request 2");
		ChartBoostManager.cb.cacheInterstitial("2");
		System.out.println("INFO ::  Activity onStart :: Sending chartboost request 3");
		ChartBoostManager.cb.cacheInterstitial("3");
		System.out.println("##########################################");
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		//onstop chart boost object
		ChartBoostManager.cb.onStop(this);
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//onDestroy chart boost object
		ChartBoostManager.cb.onDestroy(this);
	}	
	
	public static void showChartBoost()
	{
		act.runOnUiThread(new Runnable() {
			
			public void run() {
				ChartBoostManager.cb.showInterstitial();
			}
		});
		
	}
	
	private void alignComponents()
	{
		final int width = CommonTools.SCREEN_WIDTH;
		final int height = CommonTools.SCREEN_HEIGHT;
		final int BANNER_ADMOB_WIDTH = CommonTools.BANNER_ADMOB_WIDTH;
		final int BANNER_ADMOB_HEIGHT = CommonTools.BANNER_ADMOB_HEIGHT;
		RelativeLayout.LayoutParams param,contentViewParam,borderParam,crossParam;
		
		// Both the root overlay and the dim layer fill the screen; the shared param holds the full
		// width and height.
		contentViewParam = new RelativeLayout.LayoutParams(width, height);
		param =new RelativeLayout.LayoutParams(width, height);
		
		contentView = new RelativeLayout(getApplicationContext());	
		contentView.setLayoutParams(param);
		// setOnClickListener makes contentView clickable; the setAdLayoutVisible(false) call
		// further down turns this off so touches reach the game until the overlay is shown.
		contentView.setOnClickListener(this);
		
		adContainerLayout = new LinearLayout(getApplicationContext());
		adContainerLayout.setLayoutParams(param);
		adContainerLayout.setGravity(Gravity.CENTER);
		adContainerLayout.setBackgroundColor(Color.parseColor("#AA000000"));
		contentView.addView(adContainerLayout);
		
		imgBorder = new ImageView(getApplicationContext());
		// The grey border is 20 pixels larger than the banner and centred; with an 800x480 screen
		// and a 300x250 banner it is 320x270 at left 240, top 105.
		borderParam = new RelativeLayout.LayoutParams(BANNER_ADMOB_WIDTH+20, BANNER_ADMOB_HEIGHT+20);
		borderParam.leftMargin = (width-BANNER_ADMOB_WIDTH-20)/2;
		borderParam.topMargin = (height-BANNER_ADMOB_HEIGHT-20)/2;
		imgBorder.setLayoutParams(borderParam);
		imgBorder.setBackgroundColor(Color.rgb(187, 187, 187));
		contentView.addView(imgBorder);
		
		// The close button is a square a tenth of the banner width, placed inside the banner's
		// top-right corner; in the same example it is 30x30 at left 520, top 115.
		int btnWidth = 10*BANNER_ADMOB_WIDTH/100;
		btnCross = new ImageView(getApplicationContext());
		crossParam = new RelativeLayout.LayoutParams(btnWidth, btnWidth);
		crossParam.leftMargin = width/2+BANNER_ADMOB_WIDTH/2-btnWidth;
		crossParam.topMargin = height/2-BANNER_ADMOB_HEIGHT/2;
		btnCross.setLayoutParams(crossParam);
		int imgCrossId = getResources().getIdentifier("cross", "drawable", act.getPackageName());
		btnCross.setImageResource(imgCrossId);
		contentView.addView(btnCross);
		btnCross.setOnClickListener(this);
		
		addContentView(contentView, contentViewParam);
		
		// Starts the overlay hidden, which also reports 0 to native code.
		setAdLayoutVisible(false);
		
		infoWebView = new WebView(getApplicationContext());
		infoWebView.getSettings().setJavaScriptEnabled(true);
        // The name "HTMLOUT" must match the object named in the script injected in onPageFinished,
        // which passes the loaded page's markup to processHTML for display.
        infoWebView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		infoWebView.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url)
	        {
	            //This call inject JavaScript into the page which just finished loading. 
	            infoWebView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	        }
			
		});
		
		// The bar ad is built here and then removed from the layout straight away by hideBarAdMob;
		// showBarAdMob adds it back later.
		barAdContainer = CommonTools.addBar320x50AdMob(contentView,act);
		
		hideBarAdMob();
		
	}
	
	class MyJavaScriptInterface
	{
		@JavascriptInterface
		public void processHTML(String html)
		{
			CommonTools.printMessageOnScreen("On Response"+html);
		}
		
	}
	
	public static void showBarAdMob() {
		act.runOnUiThread(new Runnable() {
			
			public void run() {
				barAdContainer = CommonTools.addBar320x50AdMob(contentView,act);
				// The bar ad is requested only once; later calls just re-attach the container.
				if(!CommonTools.isBarViewLoaded){
					CommonTools.loadBar320x50Admob();
				}
			}
		});
	}
	
	public static void hideBarAdMob() {
		act.runOnUiThread(new Runnable() {
			
			public void run() {
				contentView.removeView(barAdContainer);
			}
		});
	}
	
	public static void showAdmob() {
		act.runOnUiThread(new Runnable() {
			
			public void run() {
				// When the 300x250 banner is not loaded yet, this only starts loading it, so the
				// overlay appears on a later call.
				if(CommonTools.isBannerViewLoaded && isAdmobShown)
				{
					setAdLayoutVisible(true);
				}else if(isAdmobShown) {
					CommonTools.loadBanner300x250Admob();
				}
			}
		});
	}
	
	public static void loadAdmob()
	{
		act.runOnUiThread(new Runnable()
		{
			public void run()
			{
				CommonTools.printMessageOnScreen("Load admob");
				CommonTools.loadBanner300x250Admob();
			}
		});
	}
	
	public static void hideAdmob() {
		act.runOnUiThread(new Runnable() {
			
			public void run() {
				setAdLayoutVisible(false);
			}
		});
	}
	
	public static void setAdmobShown(int n)
	{
		// Any non-zero value turns the gate on.
		if(n==0)
		{
			isAdmobShown = false;
		}else {
			isAdmobShown = true;
		}
	}
	
	/**
	 * Touches views, so it must run on the UI thread; apart from the call made in alignComponents,
	 * every caller posts it through runOnUiThread.
	 */
	private static void setAdLayoutVisible(boolean flag) {
		if (flag) {
			nativeSetAdmobShownVarFalse(1);
			contentView.setClickable(true);
			imgBorder.setVisibility(View.VISIBLE);
			btnCross.setVisibility(View.VISIBLE);
			adContainerLayout.setVisibility(View.VISIBLE);
			// Each show attaches a new banner container, and the hide branch removes only the one
			// last stored in adContainer.
			adContainer = CommonTools.addBanner300x250AdMob(contentView,act);
			// Keeps the close button above the banner that was just added.
			btnCross.bringToFront();
		} else {
			nativeSetAdmobShownVarFalse(0);
			contentView.removeView(adContainer);
			contentView.setClickable(false);
			imgBorder.setVisibility(View.INVISIBLE);
			btnCross.setVisibility(View.INVISIBLE);
			adContainerLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * messageNumber reaches the service through shared preferences, not the intent.
	 */
	public static void setNotification(final int messageNumber)
	{
		act.runOnUiThread(new Runnable()
		{
			public void run()
			{
				startNotificationService(messageNumber);
			}
		});
		
	}

	     
	
	/*
	 * Schedules the notification service to run every minute
	 */
	private static void startNotificationService(int messageNumber) {

		MySharedPreference.setRewardCounter(messageNumber);
		Intent myIntent = new Intent(act, NotificationService.class);
		// Request code 0 and an unchanged intent resolve to the same PendingIntent, so
		// AlarmManager replaces any earlier repeating alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getService(act, 0, myIntent, 0);

		AlarmManager alarmManager = (AlarmManager) act.getSystemService(ALARM_SERVICE);
		// First delivery is one minute from now, then every 60000 ms, waking the device.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000*60L, 1000*60L, pendingIntent);
	}
	

    /*
     * Seconds elapsed since boot
     */
    public static int getElapsedTime()
    {
    	// Integer division truncates, so 90500 ms since boot gives 90.
    	return (int) (SystemClock.elapsedRealtime()/1000);
    }

    
	@Override
	public void onClick(View v) {
		
		if (v == btnCross) {
			// Clearing the gate makes later showAdmob calls do nothing until the game calls
			// setAdmobShown with a non-zero value.
			isAdmobShown = false;
			hideAdmob();
		}
		
	}
	
	public static void startInAppPurchaseWithSku(int itemId)
	{
		InAppManager.startInAppPurchaseWithSku(itemId);
	}
	
	public static void sendConsumptionRequestBeforePurchase()
	{
		InAppManager.sendConsumptionRequestBeforePurchase();
	}

	
    @Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
    	InAppManager.onActivityResult(requestCode, responseCode, data);
		// InAppManager sees every result first; super is reached only when a helper exists and
		// does not handle the result.
		if(InAppManager.mHelper != null){
			if (!InAppManager.mHelper.handleActivityResult(requestCode, responseCode, data)) {
				super.onActivityResult(requestCode, responseCode, data);
			}
			else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
			
		}
	}
	


	
	static void postOrderIdsOnUrl(final String orderId) {
		
		act.runOnUiThread(new Runnable() {
			
			public void run() {
				
				// An empty id shows a prompt and posts nothing.
				if (orderId.equals("")) {
					alert("Please enter your order id.");
					return;
				}

				String orderIds = MySharedPreference.getOrderIdsAsString();
				ArrayList<String> alOfOrder = MySharedPreference.getOrderIds();

				CommonTools.printMessageOnScreen("alof orders :: "+alOfOrder);
				CommonTools.printMessageOnScreen("orders :: "+orderId.toUpperCase());
				
				// Stored ids are compared with the upper-cased input, so "ab12" matches a stored
				// "AB12".
				if(alOfOrder.contains(orderId.toUpperCase()))
				{
					alert("We have checked the system and it appears that this purchase has already been delivered successfully. If you still feel that its a mistake please write to us at support@gamestudio.example");
					return;
				}
				
				// Token: two letters, three digits, one letter
				char char1 = (char) (tokenRandom.nextInt(26)+65);
				// Letters come from 65 to 90, that is 'A' to 'Z', and the number from 100 to 998,
				// giving tokens such as "KQ457M".
				char char2 = (char) (tokenRandom.nextInt(26)+65);
				int digit3 = tokenRandom.nextInt(899)+100;
				char char4 = (char) (tokenRandom.nextInt(26)+65);
				
				String token = ""+char1+char2+digit3+char4;
				
		        // The order id is sent as typed, not upper-cased, along with the stored list and
		        // the new token.
		        String  data="myorderid="+orderId+"&orderlist="+orderIds+"&token="+token;
		        
		        // The target can be overridden by the "order.url" system property.
		        String  URL=System.getProperty("order.url", "http://192.168.1.27/t/testinapp/order.php?");
		        
		        CommonTools.printMessageOnScreen("url :: "+URL);
		        CommonTools.printMessageOnScreen("Data to post on url :: "+data);
		        
		        // The server reply is not read here; when the page finishes loading it reaches
		        // processHTML through the injected script.
		        infoWebView.postUrl(URL, EncodingUtils.getBytes(data, "BASE64"));
		        
		        // Shown straight after posting, without waiting for the server reply.
		        alert("We have processed your request. Your token ID is <"+token +">. Please write to us at support@gamestudio.example and in your email please mention this token ID.");
		    }
		});

        
	}

	/**
	 * Builds and shows a dialog, so it must run on the UI thread; callers here call it from
	 * runOnUiThread.
	 */
	static void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	public static int getVersionCode()
	{
		return myVersionCode;
	}
	
	public static void openFacebookLink()
	{
		act.runOnUiThread(new Runnable(){
			public void run()
			{
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplegamestudio")));
			}
		});

	}
	
	public static void openGooglePlayLink() {
		try {
			// Tries the store app first and falls back to the web page when no activity handles
			// the market scheme; unlike the other openers, this is not posted to the UI thread.
			act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gallelio")));
		} catch (ActivityNotFoundException anfe) {
			act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.gallelio")));
		}
	}
	
	public static void showChartboostInterstitialAdAdmob(final String adPriority){
		act.runOnUiThread(new Runnable(){
			public void run(){
				// Uses the same gate as the 300x250 overlay, so dismissing that overlay also stops
				// these interstitials.
				if(isAdmobShown){
					CommonTools.showChartboostInterstitialAdAdmob(act,contentView, adPriority);
				}
			}
		});
	}
	
    /**
     * Implemented in the native library; receives 1 when the overlay is shown and 0 when it is
     * hidden.
     */
    private static native void nativeSetAdmobShownVarFalse(int a);

}

/*
 * Builds a full-screen dimmed overlay that shows the shared 300x250 AdMob view inside a gray frame
 * at the screen centre, with a close button in the frame's top-right corner. All sizes come from
 * static CommonTools metrics, so CommonTools.initCommonTools must have run first. Tapping the
 * button clears CommonTools.isAdmobPopUpOpen and detaches the overlay from its parent.
 */
package com.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallelio.R;

public class AdPopup extends RelativeLayout implements OnClickListener {

	private ImageView btnCross;
	private RelativeLayout admobContainer;

	public AdPopup(Context context) {
		super(context);
		CommonTools.isAdmobPopUpOpen = true;
		this.setLayoutParams(CommonTools.getLayoutParam(0, 0,
				CommonTools.SCREEN_WIDTH, CommonTools.SCREEN_HEIGHT));
		// Translucent black, so the screen behind stays visible but dimmed.
		this.setBackgroundColor(Color.parseColor("#aa000000"));

		// The frame is 3% of the banner width thick; a 600 px banner gives an 18 px border, since
		// integer division drops fractions.
		int adBorderWidth = (CommonTools.BANNER_ADMOB_WIDTH * 3) / 100;

		RelativeLayout rlAdBorder = new RelativeLayout(
				context.getApplicationContext());

		// Subtracting the border centres the larger frame rather than the banner; with a 1080 px
		// screen and a 600 px banner, x = (1080-600)/2 - 18 = 222.
		int xAdPos = (CommonTools.SCREEN_WIDTH - CommonTools.BANNER_ADMOB_WIDTH)
				/ 2 - adBorderWidth;
		int yAdPos = (CommonTools.SCREEN_HEIGHT - CommonTools.BANNER_ADMOB_HEIGHT)
				/ 2 - adBorderWidth;

		rlAdBorder.setLayoutParams(CommonTools.getLayoutParam(xAdPos, yAdPos,
				CommonTools.BANNER_ADMOB_WIDTH + adBorderWidth * 2,
				CommonTools.BANNER_ADMOB_HEIGHT + adBorderWidth * 2));
		rlAdBorder.setBackgroundColor(Color.parseColor("#828282"));
		this.addView(rlAdBorder);

		CommonTools.BANNER_300X250_ADVIEW.setLayoutParams(CommonTools
				.getLayoutParam(adBorderWidth, adBorderWidth,
						CommonTools.BANNER_ADMOB_WIDTH,
						CommonTools.BANNER_ADMOB_HEIGHT));
		// A View can have only one parent, so the shared ad view is detached from wherever it was
		// last shown before it is added here.
		if (CommonTools.BANNER_300X250_ADVIEW.getParent() != null) {
			((ViewGroup) CommonTools.BANNER_300X250_ADVIEW.getParent())
					.removeView(CommonTools.BANNER_300X250_ADVIEW);
		}
		rlAdBorder.addView(CommonTools.BANNER_300X250_ADVIEW);
		CommonTools.BANNER_300X250_ADVIEW.setVisibility(VISIBLE);
		CommonTools.loadBanner300x250Admob();

		// The button side is 10% of the banner width; with 600 px and an 18 px border its left
		// edge lands at 600-60+18 = 558, flush with the banner's right edge at 618.
		int btnWidth = (CommonTools.BANNER_ADMOB_WIDTH * 10) / 100;
		// Cross button
		btnCross = new ImageView(context.getApplicationContext());
		btnCross.setLayoutParams(CommonTools.getLayoutParam(
				CommonTools.BANNER_ADMOB_WIDTH - btnWidth + adBorderWidth,
				adBorderWidth, btnWidth, btnWidth));
		btnCross.setImageResource(R.drawable.cross);
		btnCross.setOnClickListener(this);
		rlAdBorder.addView(btnCross);

		// Making the overlay clickable swallows taps so they don't reach views underneath; onClick
		// ignores these because only the button closes the popup.
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnCross) {
			CommonTools.isAdmobPopUpOpen = false;
			((ViewGroup) this.getParent()).removeView(this);
		}
	}
}

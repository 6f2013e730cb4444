/*
 * Stand-in for the MoPub ad banner (an ad service, not rebuilt here). It is a plain view that
 * layouts can hold: with an ad unit id, loadAd shows a placeholder label for that unit; without
 * one it stays hidden. No ad is fetched.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView here to show the label; the real MoPubView is a FrameLayout holding the fetched ad.
 */
public class MoPubView extends TextView {

	private String mAdUnitId;

	public MoPubView(Context context) {
		this(context, null);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setVisibility(View.GONE);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd() {
		boolean hasUnit = mAdUnitId != null && mAdUnitId.length() > 0;
		setText(hasUnit ? "Ad " + mAdUnitId : "");
		setVisibility(hasUnit ? View.VISIBLE : View.GONE);
	}

	public void destroy() {
		mAdUnitId = null;
		setVisibility(View.GONE);
	}
}

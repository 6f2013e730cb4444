/*
 * A web page screen that fills the three slots of the social wall URL template with the selected
 * app id, the screen width in pixels and the post count of 20, then loads the result.
 */
package com.syranix.quotes.shared.screens;

import android.os.Bundle;

import com.syranix.quotes.shared.ShConstants;
import com.syranix.quotes.shared.app.QuotesApp;

/**
 * The app's social wall page, in a WebView sized to the screen.
 */
public abstract class SocialWall extends WebPageScreen {

	private static final int POSTS = 20;

	protected QuotesApp mQuotesApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the URL is built, because the next lines read mQuotesApp.
		setApplicationClass();
		String width = String.valueOf(getResources().getDisplayMetrics().widthPixels);
		showPage(fillSlots(ShConstants.QUOTES_SHARED_URL_WEBVIEW_SOCIALWALL,
				mQuotesApp.getAppIdSelected(), width, String.valueOf(POSTS)));
	}

	protected abstract void setApplicationClass();
}

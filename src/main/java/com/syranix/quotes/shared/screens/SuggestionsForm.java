/*
 * A web page screen that fills the suggestions URL template with the selected app id and this
 * package's version name, then loads the page.
 */
package com.syranix.quotes.shared.screens;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.syranix.quotes.shared.ShConstants;
import com.syranix.quotes.shared.app.QuotesApp;

/**
 * The suggestions web form of the app, for its id and version.
 */
public abstract class SuggestionsForm extends WebPageScreen {

	protected QuotesApp mQuotesApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the URL is built, because mQuotesApp is read there.
		setApplicationClass();
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Without a version the form still opens, with an empty one.
		}
		showPage(fillSlots(ShConstants.QUOTES_SHARED_URL_WEBVIEW_SUGGESTIONS,
				mQuotesApp.getAppIdSelected(), version));
	}

	protected abstract void setApplicationClass();
}

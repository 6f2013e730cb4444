/*
 * Base activity for the web screens. onCreate enables the home button and binds webView;
 * subclasses then build a URL with fillSlots and pass it to showPage. Pressing home finishes the
 * screen.
 */
package com.syranix.quotes.shared.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.syranix.quotes.shared.R;

import java.util.regex.Matcher;

/**
 * A screen that shows one web page of the app's site; home closes it.
 */
abstract class WebPageScreen extends SherlockFragmentActivity {

	protected WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
		setContentView(R.layout.webview_page);
		webView = (WebView) findViewById(R.id.webview_component);
	}

	/**
	 * Fills the "%@" slots of a URL template in order.
	 */
	protected static String fillSlots(String template, String... values) {
		String url = template;
		for (String value : values) {
			// Each pass replaces only the first remaining "%@", so values fill the slots from left
			// to right. quoteReplacement keeps any "$" or "\" in a value literal. Surplus values
			// are ignored, and slots with no value keep "%@". Example: "a/%@/b/%@" with "7" and
			// "360" gives "a/7/b/360".
			url = url.replaceFirst("%@", Matcher.quoteReplacement(value));
		}
		return url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void showPage(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Builds a tracking URL by filling the "%@" placeholders of one fixed template in order, after
 * dropping the query parameters that an overload has no value for. It then loads that URL in a new
 * WebView so the request is made. The three trackEvent overloads differ only in which parameters
 * remain, and each hands its URL to doTrackEvent.
 */
package com.syranix.quotes.shared.screens.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class Analytics {

	/**
	 * Strips source, app and AE, leaving only ref and evt: "Quotes" and "open" give a URL ending
	 * in "?ref=Quotes&evt=open". Values go in as given, without URL encoding.
	 */
	public static void trackEvent(Context context, String applicationName, String eventName) {
		String trackingNow = "http://tracking.example?ref=%@&evt=%@&source=%@&app=%@&AE=YES";
		trackingNow = trackingNow.replace("&source=%@", "");
		trackingNow = trackingNow.replace("&app=%@", "");
		trackingNow = trackingNow.replace("&AE=YES", "");
		// replaceFirst reads its second argument as a replacement pattern, so a "$" or "\" in a
		// value is interpreted rather than copied, and a null value throws.
		trackingNow = trackingNow.replaceFirst("%@", applicationName);
		trackingNow = trackingNow.replaceFirst("%@", eventName);
		doTrackEvent(context, trackingNow);
	}
	
	public static void trackEvent(Context context, String applicationName, String eventName, String appId) {
		String trackingNow = "http://tracking.example?ref=%@&evt=%@&source=%@&app=%@&AE=YES";
		// Removing "source=%@&" leaves ref, evt, app and AE=YES, so the third placeholder takes
		// appId.
		trackingNow = trackingNow.replace("source=%@&", "");
		trackingNow = trackingNow.replaceFirst("%@", applicationName);
		trackingNow = trackingNow.replaceFirst("%@", eventName);
		trackingNow = trackingNow.replaceFirst("%@", appId);
		doTrackEvent(context, trackingNow);
	}

	public static void trackEvent(Context context, String applicationName, String eventName, String source, String appId) {
		String trackingNow = "http://tracking.example?ref=%@&evt=%@&source=%@&app=%@&AE=YES";
		trackingNow = trackingNow.replaceFirst("%@", applicationName);
		trackingNow = trackingNow.replaceFirst("%@", eventName);
		trackingNow = trackingNow.replaceFirst("%@", source);
		trackingNow = trackingNow.replaceFirst("%@", appId);
		doTrackEvent(context, trackingNow);
	}

    @SuppressLint("SetJavaScriptEnabled")
	private static void doTrackEvent(Context argContext, String argUrl) {
		WebView webView = new WebView(argContext);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(50, 50);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webView.setLayoutParams(p);
		webView.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new MyWebViewClient());
		
		webView.loadUrl(argUrl);
	}

	/**
	 * Loading the URL itself and returning true keeps redirects inside the same WebView.
	 */
	private static class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}

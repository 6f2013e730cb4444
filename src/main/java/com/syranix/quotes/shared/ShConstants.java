/*
 * Shared constants of the quotes apps: event names, MIME types, contact addresses, URL templates
 * with %@ markers, base URLs, and one-letter codes for app type and image style. Callers read the
 * fields directly and build URLs by filling in or appending to these strings.
 */
package com.syranix.quotes.shared;

public class ShConstants {
	
	// Event definitions
	public static final String QUOTES_SHARED_EVENT_DOWNLOAD = "downloadApp";
	public static final String QUOTES_SHARED_EVENT_FACEBOOK = "postFB";
	public static final String QUOTES_SHARED_EVENT_TWITTER = "twitted";
	public static final String QUOTES_SHARED_EVENT_SMS = "sms";
	public static final String QUOTES_SHARED_EVENT_SEND_EMAIL = "mailSent";
	public static final String QUOTES_SHARED_EVENT_SHOW_DETAILS = "showDetails";
	public static final String QUOTES_SHARED_EVENT_LOAD_APP = "loadApp";
	public static final String QUOTES_SHARED_EVENT_SCREEN_ABOUT = "aboutScreen";
	public static final String QUOTES_SHARED_EVENT_SUGG_FORM = "suggForm";
	public static final String QUOTES_SHARED_EVENT_GENERIC_SHARE = "genericShare";
	
	// Email action types
	public static final String QUOTES_SHARED_EMAIL_ACTION_TYPE_TEXT_PLAIN = "text/plain";
	public static final String QUOTES_SHARED_EMAIL_ACTION_TYPE_APP_STREAM = "application/octet-stream";
	public static final String QUOTES_SHARED_EMAIL_SUGGESTIONS = "suggestions@appmaker.example";
	public static final String QUOTES_SHARED_EMAIL_SUPPORT = "support@appmaker.example";
	
	// URLS constants
	public static final String QUOTES_SHARED_URL_WEBVIEW_SUGGESTIONS = "http://applications.appmaker.example/q/suggest.php?ref=android&app=%@&device=iPhone&version=%@";
	public static final String QUOTES_SHARED_URL_WEBVIEW_SOCIALWALL = "http://applications.appmaker.example/q/comments.php?ref=iOS&app=%@&device=android&width=%@&posts=%@";
	/**
	 * The four %@ markers stand, in order, for ref, evt, source and app. String.format rejects %@
	 * as a conversion, so each marker has to be replaced as text, for instance by using the PARAM
	 * fragments further down.
	 */
	public static final String QUOTES_SHARED_URL_TRACK_EVENT = "http://android.appmaker.example?ref=%@&evt=%@&source=%@&app=%@&AE=YES";

	// Server definitions
	public static final String QUOTES_SHARED_SERVER_S3_SHARED_PHOTOS = "http://shared.appmaker.example/photos/";
	/**
	 * Both server bases end with '/', so a file name can be concatenated without adding a
	 * separator.
	 */
	public static final String QUOTES_SHARED_SERVER_S3_SHARED_ASSETS = "http://shared.appmaker.example/assets/";
	
	// Link constants
	public static final String QUOTES_SHARED_LINK_APP_ID = "http://a.appmaker.example/q/?app=";
	/**
	 * Both links end with '=', so the id is appended directly: quote id 42 gives a link ending in
	 * quoteId=42.
	 */
	public static final String QUOTES_SHARED_LINK_QUOTE_ID = "http://a.appmaker.example/q/?ref=sem&oref=lnch&quoteId=";

	// Tweet variables
	public static final int QUOTES_SHARED_TW_MENSAJE_ALERT_DIALOG = 1;
	public static final int QUOTES_SHARED_TW_MENSAJE_TOAST = 2;
	
	// App type constants
	public static final String QUOTES_SHARED_TIPO_APP_QUOTES = "Q"; 
	/**
	 * 'F' means fortune here but full image among the style codes. QuotesApp keeps app type and
	 * style type under separate preference keys, so the two values never collide.
	 */
	public static final String QUOTES_SHARED_TIPO_APP_FORTUNE = "F";
	
	// Category constants
	public static final String QUOTES_SHARED_ALL_CATEGORIES = "All";
	
	// Viewport constants
	public static final String QUOTES_SHARED_URL_WEBVIEW_PARAM_VIEWPORT = "&viewport=target-densitydpi%3Ddevice-dpi";
	
	// Constants for replacing URL variables
	public static final String QUOTES_SHARED_URL_TRACK_EVENT_PARAM_REF = "ref=%@";
	/**
	 * Each fragment appears verbatim in the track event template, so replacing it fills one field.
	 * For example, turning evt=%@ into evt=sms yields ...&evt=sms&source=%@...
	 */
	public static final String QUOTES_SHARED_URL_TRACK_EVENT_PARAM_EVT = "evt=%@";
	public static final String QUOTES_SHARED_URL_TRACK_EVENT_PARAM_SOURCE = "source=%@";
	public static final String QUOTES_SHARED_URL_TRACK_EVENT_PARAM_APP = "app=%@";
	public static final String QUOTES_SHARED_URL_TRACK_EVENT_PARAM_AE = "AE=YES";
	
	// Style definitions
	public static final String QUOTES_SHARED_ESTILO_FULL = "F"; //FULL IMAGE
	public static final String QUOTES_SHARED_ESTILO_SMALL = "S"; //NON-FULL IMAGE
	public static final String QUOTES_SHARED_ESTILO_MEME = "M"; //IMAGE WITH TEXT ON IT
}

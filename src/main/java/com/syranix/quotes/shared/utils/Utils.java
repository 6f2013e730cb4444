/*
 * Static helpers that build a share hashtag from a title, build an android.resource Uri from a
 * resource id, and split a file name into base and extension.
 */
package com.syranix.quotes.shared.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

/**
 * Helpers shared by the app screens.
 */
public abstract class Utils {

	/**
	 * The bare hashtag of an app title: its letters, digits and underscores, so
	 * "Frases de Paquera!" gives "FrasesdePaquera". Callers add the "#".
	 */
	public static String getHashtag(String appTitle) {
		if (appTitle == null) {
			return "";
		}
		// Removes every character that is not a Unicode letter, digit or underscore. Spaces and
		// punctuation go but accented letters stay, so "Olá, você!" gives "Olávocê".
		return appTitle.replaceAll("[^\\p{L}\\p{N}_]", "");
	}

	/**
	 * The android.resource:// Uri of a resource, e.g. android.resource://pkg/drawable/logo, or
	 * null when the id is unknown.
	 */
	public static Uri getResourcesUri(Context context, int resId) {
		Resources res = context.getResources();
		try {
			return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
					+ res.getResourcePackageName(resId) + "/" + res.getResourceTypeName(resId)
					+ "/" + res.getResourceEntryName(resId));
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/**
	 * Splits an image file name at its last dot: "12.jpg" gives {"12", ".jpg"}, and a name with
	 * no dot gives {name, ""}.
	 */
	public static String[] getNameAndExtension(String fileName) {
		// Splits at the last dot, so "a.b.png" gives "a.b" and ".png", and ".png" gives an empty
		// name. A null name throws.
		int dot = fileName.lastIndexOf('.');
		if (dot == -1) {
			return new String[] { fileName, "" };
		}
		return new String[] { fileName.substring(0, dot), fileName.substring(dot) };
	}
}

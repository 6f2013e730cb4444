/*
 * Classifies the screen as portrait or landscape by comparing the default display's width and
 * height. The size is read through whichever API the running platform version offers.
 */
package com.syranix.quotes.shared.screens.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public abstract class Utils {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getScreenOrientation(Activity activity) {

		int orientation;
		int Measuredwidth = 0;
		int Measuredheight = 0;

		Point size = new Point();
		WindowManager w = activity.getWindowManager();

		// getSize needs API level 13; older versions use the width and height getters instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);
			Measuredwidth = size.x;
			Measuredheight = size.y;
		} else {
			Display display = w.getDefaultDisplay();
			Measuredwidth = display.getWidth();
			Measuredheight = display.getHeight();
		}

		// A square display counts as landscape: 720 by 1280 gives portrait, 1280 by 720 gives
		// landscape.
		if (Measuredwidth < Measuredheight) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		} else {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}

		return orientation;
	}

};

/*
 * Shows the splash image and posts a delayed callback on a Handler. After 2000 ms the callback
 * sets isSplashFinish and calls onExitSplash; a subclass can override that method to wait before
 * calling exitSplash. onDestroy removes the pending callback, so a destroyed splash never fires
 * it.
 */
package com.syranix.quotes.shared.screens;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.app.QuotesApp;

/**
 * Shows the splash image for a short time, then leaves through onExitSplash. Subclasses bind
 * mQuotesApp, set the image and open the next screen.
 */
public abstract class SplashScreen extends FragmentActivity {

	private static final long SPLASH_MILLIS = 2000;

	protected QuotesApp mQuotesApp;
	protected boolean isSplashFinish;
	protected ImageView imgDefault;

	private final Handler mSplashHandler = new Handler();
	private final Runnable mSplashEnd = new Runnable() {
		public void run() {
			// Skips the exit when the activity is already finishing, so a splash closed early
			// never opens the next screen.
			if (!isFinishing()) {
				isSplashFinish = true;
				onExitSplash();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout and setImageDefault, so the hooks that follow can use whatever it
		// binds.
		setApplicationClass();
		setContentView(R.layout.splash);
		imgDefault = (ImageView) findViewById(R.id.imgDefault);
		setImageDefault();
		mSplashHandler.postDelayed(mSplashEnd, SPLASH_MILLIS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSplashHandler.removeCallbacks(mSplashEnd);
	}

	/**
	 * Called once the splash time is over; by default it leaves at once.
	 */
	protected void onExitSplash() {
		exitSplash();
	}

	protected abstract void setApplicationClass();

	protected abstract void setImageDefault();

	protected abstract void exitSplash();
}

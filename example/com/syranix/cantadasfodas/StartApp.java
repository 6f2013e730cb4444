/*
 * Launches the whole app under Robolectric and reports what it reaches instead of asserting
 * anything. It starts ContentServer, lets Launcher start the app from its launcher intent and
 * follow the splash to the next screen, then runs the main looper once more. It prints the reached
 * activity's class, walks its decor view to print visible texts, button labels and WebView URLs,
 * and saves a PNG of that same view. The server is stopped in the finally block, so a launch that
 * throws still shuts it down.
 */
package com.syranix.cantadasfodas;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start: runs the app as Android would, from its launcher entry, with the content
 * server stand-in up. It waits for the splash and the database copy, prints the screen reached
 * with its texts and writes its screenshot to target/start-screen.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer server = ContentServer.start();
		try {
			Activity screen = Launcher.startApp().get();
			// Runs what the screen posted while it came up, so the printout and the screenshot
			// show its settled state.
			Launcher.idle();
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
			File png = new File("target/start-screen.png");
			try (OutputStream out = new FileOutputStream(png)) {
				screenshot(screen.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Button is tested before TextView because Button extends TextView, so a label is always
		// printed in brackets, even when it is empty.
		if (view instanceof Button) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println("  web: " + Shadows.shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static Bitmap screenshot(View root) {
		// Uses the laid-out size of the root, so the view must already be measured: createBitmap
		// rejects a width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}
}

/*
 * Static helpers that play the system's part for Robolectric tests. They resolve intents against
 * the manifest and build activities through ActivityController, deliver broadcasts that carry data
 * to manifest receivers, and advance the paused main looper while the app's worker threads finish.
 * startApp chains newProcess, a launch from the launcher intent, a wait for the splash to finish
 * and a launch of whatever it started.
 */
package com.syranix.cantadasfodas;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Session;
import com.syranix.cantadasfodas.screens.PopupCtrl;
import com.syranix.cantadasfodas.screens.SplashScreenStandAlone;
import com.syranix.quotes.shared.io.Communicator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the app under Robolectric: starts activities from the intents the app
 * sends, as the system resolves them from the manifest, and runs the main looper while the app's
 * background tasks work.
 */
public final class Launcher {

	private Launcher() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, its clock going forward, until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		// The 20-second limit uses wall-clock time, because the app's worker threads do not follow
		// the looper's clock.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for the app");
			}
			// Each round moves the looper clock 100 ms and runs what is due, so the splash's 2000
			// ms timer fires after about 20 rounds. The short sleep gives worker threads time to
			// post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Delivers the broadcasts with data that the app sent to the manifest receivers whose filters
	 * take them, as the system does. Robolectric registers manifest receivers by action alone, so
	 * it delivers no broadcast that carries data.
	 */
	public static void deliverBroadcastsWithData() {
		// Copies the list and then clears it, so each broadcast is delivered once even if this
		// method runs again.
		List<Intent> sent = new ArrayList<Intent>(shadowOf(app()).getBroadcastIntents());
		shadowOf(app()).clearBroadcastIntents();
		for (Intent intent : sent) {
			if (intent.getData() == null) {
				continue;
			}
			for (ResolveInfo receiver : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
				try {
					((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor()
							.newInstance()).onReceive(app(), intent);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** Runs what the main looper has due. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A loading dialog of the app is up. */
	public static boolean isLoading() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a ProgressDialog counts, and only while it is showing. A later dialog of another
		// kind makes this return false.
		return dialog instanceof ProgressDialog && dialog.isShowing();
	}

	/** The message of the alert that the app showed last, or null. */
	public static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
	}

	/** Creates, starts and resumes the activity that the intent resolves to. */
	public static <T extends Activity> ActivityController<T> launch(Intent intent) {
		return Launcher.<T>build(intent).setup();
	}

	/**
	 * Creates, starts and resumes the activity, leaving what the main looper has due, such as the
	 * result of a task that the activity started, for later.
	 */
	public static <T extends Activity> ActivityController<T> launchBeforeResults(Intent intent) {
		return Launcher.<T>build(intent).create().start().postCreate(null).resume();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> build(Intent intent) {
		String name;
		// An explicit intent names its class. Otherwise the manifest is queried, and the test
		// fails when no activity takes the intent.
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
			assertNotNull("No activity of the manifest takes " + intent, info);
			name = info.activityInfo.name;
		}
		try {
			// Unchecked cast: a wrong type argument from the caller fails only where the activity
			// is first used as that type.
			return Robolectric.buildActivity((Class<T>) Class.forName(name), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity intent that the app started. */
	public static Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so each call yields the next one.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("The app started no activity", intent);
		return intent;
	}

	/** Launches the next activity that the app started. */
	public static <T extends Activity> ActivityController<T> followNext() {
		return launch(nextStarted());
	}

	/** A new process: the static state of an earlier run is gone. */
	public static void newProcess() {
		// Resets the static state that a fresh process would not have: the splash's copy flag, the
		// Communicator hand-over and the Facebook session.
		ReflectionHelpers.setStaticField(SplashScreenStandAlone.class, "isCopyBaseTaskFinish", false);
		Communicator.setObjeto(null);
		Session.setActiveSession(null);
	}

	/** A Facebook sign-in kept from an earlier run: the active session opens from its cached token. */
	public static void keepFacebookSignIn() {
		Session earlier = new Session(app());
		earlier.openForPublish(new Session.OpenRequest(null));
		// Runs what opening the session posted before its state is saved and restored as the
		// active session.
		idle();
		Bundle saved = new Bundle();
		Session.saveSession(earlier, saved);
		Session.setActiveSession(Session.restoreSession(app(), null, null, saved));
	}

	/** Starts the app from its launcher icon and follows the splash to the start menu. */
	public static ActivityController<PopupCtrl> startApp() {
		newProcess();
		Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull("The manifest has no launcher activity", main);
		ActivityController<Activity> splash = launch(main);
		// The splash finishing marks the end of its work. followNext then launches what it
		// started, typed as the caller expects.
		waitUntil(() -> splash.get().isFinishing());
		return followNext();
	}
}

/*
 * Robolectric tests of the app's first start. One test follows the full launch and checks the
 * database copy, the selected app and the start menu. The other two make the copy fail by putting
 * a directory where the database file goes, and expect the splash to show the copy error toast and
 * finish without starting another screen. The last test recreates the splash in the middle of the
 * copy, to check that the new instance still learns of the failure.
 */
package com.syranix.cantadasfodas;

import static com.syranix.cantadasfodas.Launcher.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.screens.PopupCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void startingTheAppCopiesTheDatabaseAndOpensTheStartMenu() {
		ActivityController<PopupCtrl> menu = Launcher.startApp();

		assertTrue(app().getDatabasePath("contents.sqlite.jet").length() > 0);
		assertEquals("4213", StandAloneApp.getInstance().getAppIdSelected());
		assertEquals("Frases de Paquera", StandAloneApp.getInstance().getAppTitle());
		assertTrue(menu.get().findViewById(R.id.play_Btn).isShown());
	}

	@Test
	public void aDatabaseThatCannotBeCopiedShowsTheErrorAndEndsTheSplash() {
		File place = app().getDatabasePath("contents.sqlite.jet");
		// A directory at the database path blocks the copy. newProcess then resets the splash's
		// static copy flag, so the copy is attempted instead of skipped.
		assertTrue(place.mkdirs());
		Launcher.newProcess();
		Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		ActivityController<Activity> splash = Launcher.launch(main);

		Launcher.waitUntil(() -> splash.get().isFinishing());

		assertEquals(app().getString(R.string.copy_base_ko), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void aCopyThatFailsWhileTheSplashRotatesEndsTheNewSplash() throws InterruptedException {
		assertTrue(app().getDatabasePath("contents.sqlite.jet").mkdirs());
		Launcher.newProcess();
		Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		ActivityController<Activity> splash = Launcher.launchBeforeResults(main);
		// The copy's worker has taken the splash once it logs its failure
		while (ShadowLog.getLogsForTag("DbRQuotesHelper").isEmpty()) {
			Thread.sleep(5);
		}

		splash.recreate();
		Launcher.waitUntil(() -> splash.get().isFinishing());

		assertEquals(app().getString(R.string.copy_base_ko), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}

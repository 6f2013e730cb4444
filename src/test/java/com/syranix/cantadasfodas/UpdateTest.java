/*
 * Robolectric tests of the content update from its two buttons. With ContentServer running, the
 * start menu's update button must raise the update_ok alert, after which the quote screen,
 * category rows and app title show the server's content. Without a server, the About screen's
 * button must raise update_ko, and the quote screen must still show exactly the bundled quotes.
 * Each test waits for the alert text before checking anything.
 */
package com.syranix.cantadasfodas;

import static com.syranix.cantadasfodas.Launcher.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.screens.AboutStandAlone;
import com.syranix.cantadasfodas.screens.CategoriesStandAlone;
import com.syranix.cantadasfodas.screens.PopupCtrl;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void updateInTheStartMenuBringsTheServersQuotesAndAuthors() throws Exception {
		ContentServer server = ContentServer.start();
		try {
			ActivityController<PopupCtrl> menu = Launcher.startApp();
			menu.get().findViewById(R.id.update_pop_Btn).performClick();
			Launcher.waitUntil(() -> app().getString(R.string.update_ok).equals(Launcher.alertMessage()));

			QuoteScreen screen = QuoteScreen.play(menu.get());
			// Set equality: every quote seen must be one of these three and each must appear, so
			// any bundled quote still shown fails the test.
			assertEquals(new HashSet<String>(Arrays.asList("Você é o meu update favorito.",
					"Se você fosse um app, eu nunca te desinstalaria.", QuotesTest.GPS)),
					screen.quotesSeen());
			List<Object> rows = QuotesTest.rows(screen.openCategories());
			assertEquals(3, rows.size());
			assertTrue(rows.contains("Cupido Digital"));
			assertEquals("Frases de Paquera 2.0", StandAloneApp.getInstance().getAppTitle());
		} finally {
			server.stop();
		}
	}

	@Test
	public void updateInAboutWithoutTheServerFailsAndKeepsTheBundledQuotes() {
		QuoteScreen screen = QuoteScreen.open();
		ActivityController<CategoriesStandAlone> categories = screen.openCategories();
		shadowOf(categories.get()).clickMenuItem(R.id.menu_acerca);
		ActivityController<AboutStandAlone> about = Launcher.followNext();

		about.get().findViewById(R.id.update_Btn).performClick();
		Launcher.waitUntil(() -> app().getString(R.string.update_ko).equals(Launcher.alertMessage()));

		// The About screen is paused and stopped and back is sent to the categories screen before
		// comeBack, so the quotes are read from the quote screen itself.
		about.pause().stop();
		categories.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.comeBack();
		assertEquals(new HashSet<String>(QuotesTest.AUTHORS.keySet()),
				screen.quotesSeen());
	}
}

/*
 * Robolectric tests of the quote flow over the app's bundled content: the first quote's author,
 * source and title, walking forward and back through five quotes, background images and the video
 * button, filtering by author through the categories list, and the answer screen opened by the
 * flip button. The constants hold the five quotes with their expected author and source, so an
 * assertion can look up what any shown quote should carry. Tests move to a quote with showQuote
 * before acting on it, so the order in which quotes appear does not matter. The helpers at the end
 * open an answer screen and read texts and list rows.
 */
package com.syranix.cantadasfodas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.screens.CaraBStandAlone;
import com.syranix.cantadasfodas.screens.CategoriesStandAlone;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Native graphics mode gives bitmaps real pixels, so centreColour can sample them in the
 * background and image checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuotesTest {

	static final String GPS = "Você não é GPS, mas desde que te vi eu me perdi.";
	static final String SONHO = "Seu pai é padeiro? Porque você é um sonho.";
	static final String WIFI = "Você não é Wi-Fi, mas eu sinto uma conexão.";
	static final String CRIME = "Se beleza fosse crime, você pegava prisão perpétua.";
	static final String QUIMICA = "Você é a tabela periódica? Porque entre nós rola química.";
	/**
	 * Keyed by the full quote text; its key set also serves as the list of all five quotes in the
	 * walk test. Map.of rejects duplicate keys, so each quote can appear only once.
	 */
	static final Map<String, String> AUTHORS = Map.of(GPS, "Anônimo", SONHO, "Poeta de Bar",
			WIFI, "Anônimo", CRIME, "Poeta de Bar", QUIMICA, "Professor Pardal");
	static final Map<String, String> SOURCES = Map.of(GPS, "Clássicos", SONHO, "Padaria",
			WIFI, "Tecnologia", CRIME, "Clássicos", QUIMICA, "Ciências");
	/** The colours of the bundled backgrounds i_1, i_2, i_3 and of the host's photo. */
	static final int I_1 = 0x1E3A5F, I_2 = 0x1F5F3A, I_3 = 0x4A235A, PHOTO = 0xB9770E;

	@Test
	public void playShowsAQuoteWithItsAuthorAndSourceUnderTheAppTitle() {
		QuoteScreen screen = QuoteScreen.open();

		// The expected author and source are looked up by whichever quote is shown, as the test
		// does not fix which quote opens.
		assertEquals(AUTHORS.get(screen.quote()), screen.author());
		assertEquals(SOURCES.get(screen.quote()), screen.source());
		assertEquals("Frases de Paquera", screen.title());
	}

	@Test
	public void nextAndPreviousWalkAllQuotesAndWrapAtBothEnds() {
		QuoteScreen screen = QuoteScreen.open();

		List<String> forward = screen.walk(R.id.rightButton);
		List<String> backward = screen.walk(R.id.leftButton);

		assertEquals(new HashSet<String>(AUTHORS.keySet()), new HashSet<String>(forward));
		// Five entries is exactly one lap, because walk stops as soon as the first quote
		// reappears.
		assertEquals(5, forward.size());
		// Builds the expected backward order, the first quote and then the other four reversed:
		// forward A,B,C,D,E must walk back as A,E,D,C,B, which shows previous wraps from the first
		// quote to the last.
		List<String> reversed = new ArrayList<String>(forward.subList(1, 5));
		Collections.reverse(reversed);
		reversed.add(0, forward.get(0));
		assertEquals(reversed, backward);
	}

	@Test
	public void bundledVideoAndMissingImagesShowTheirBackgrounds() {
		QuoteScreen screen = QuoteScreen.open();

		screen.showQuote(GPS);
		// The GPS quote must show the bundled background I_3 and hide the video panel.
		assertEquals(I_3, screen.backgroundColour());
		assertEquals(View.GONE, screen.view(R.id.relPlayVideo).getVisibility());

		screen.showQuote(CRIME);
		// CRIME is the quote whose image is missing, so any of the three bundled backgrounds is
		// accepted.
		assertTrue(Arrays.asList(I_1, I_2, I_3).contains(screen.backgroundColour()));

		screen.showQuote(WIFI);
		assertEquals(View.VISIBLE, screen.view(R.id.relPlayVideo).getVisibility());
		// Play starts the player activity with a data string naming the quote's video; launching
		// that activity must in turn start a view of the video's watch page, so both hops are
		// checked.
		screen.press(R.id.playVideo_Btn);
		Intent video = Launcher.nextStarted();
		assertEquals(OpenYouTubePlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("ytv://cantada42", video.getDataString());
		Launcher.launch(video);
		assertEquals("http://www.youtube.com/watch?v=cantada42", Launcher.nextStarted().getDataString());
	}

	@Test
	public void aRemoteImageLoadsFromThePhotoHost() throws Exception {
		// The server starts before the quote screen opens so the image request can reach it, and
		// stops in finally so a failed wait does not leave it running for later tests.
		ContentServer server = ContentServer.start();
		try {
			QuoteScreen screen = QuoteScreen.open();
			screen.showQuote(SONHO);
			// Polls until the sampled colour matches PHOTO, since the remote image replaces the
			// background some time after the quote shows.
			Launcher.waitUntil(() -> screen.backgroundColour() == PHOTO);
		} finally {
			server.stop();
		}
	}

	@Test
	public void choosingAnAuthorShowsOnlyTheirQuotesAndAllShowsEveryQuote() {
		QuoteScreen screen = QuoteScreen.open();
		ActivityController<CategoriesStandAlone> categories = screen.openCategories();
		// The first row is the all-quotes entry, followed by each distinct author once, although
		// two authors have two quotes each.
		assertEquals(Arrays.asList("Todas", "Anônimo", "Poeta de Bar", "Professor Pardal"),
				rows(categories));

		QuoteScreen.pickCategory(categories, "Poeta de Bar");
		screen.comeBack();
		// Picking an author makes that author the title and limits next to that author's two
		// quotes.
		assertEquals("Poeta de Bar", screen.title());
		assertEquals(new HashSet<String>(Arrays.asList(SONHO, CRIME)),
				screen.quotesSeen());

		// Picking the first row must restore the app title and all five quotes.
		QuoteScreen.pickCategory(screen.openCategories(), "Todas");
		screen.comeBack();
		assertEquals("Frases de Paquera", screen.title());
		assertEquals(5, screen.quotesSeen().size());
	}

	@Test
	public void goingBackFromTheCategoriesShowsEveryQuote() {
		QuoteScreen screen = QuoteScreen.open();
		QuoteScreen.pickCategory(screen.openCategories(), "Anônimo");
		screen.comeBack();
		assertEquals(2, screen.quotesSeen().size());

		ActivityController<CategoriesStandAlone> categories = screen.openCategories();
		// Back finishes the categories list without a pick, and the quote screen must then drop
		// the earlier author filter and show all five quotes.
		categories.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(categories.get().isFinishing());
		screen.comeBack();
		assertEquals(5, screen.quotesSeen().size());
	}

	@Test
	public void flipShowsTheTextAnswerWithItsImage() {
		ActivityController<CaraBStandAlone> answer = flipOn(GPS);

		assertEquals("E você me encontrou!", text(answer, R.id.quoteTv_b));
		View image = answer.get().findViewById(R.id.image);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The answer image is checked by its centre pixel like the quote backgrounds; the share
		// menu stays invisible unless the app type is set to F.
		assertEquals(I_2, QuoteScreen.centreColour(image.getBackground()));
		assertEquals(View.INVISIBLE, answer.get().findViewById(R.id.social_Menu).getVisibility());
	}

	@Test
	public void aTextAnswerWhoseAnswersHaveNoImageShowsWithoutOne() {
		QuoteScreen screen = QuoteScreen.open();
		// Writes straight to the app's database after open, blanking the image url of the answers
		// of quote_id 1, the GPS quote flipped next, and closes it before the flip.
		SQLiteDatabase data = SQLiteDatabase.openDatabase(Launcher.app().getDatabasePath("contents.sqlite.jet")
				.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		data.execSQL("UPDATE answers SET imageurl = '' WHERE quote_id = '1'");
		data.close();

		ActivityController<CaraBStandAlone> answer = flip(screen, GPS);

		assertEquals("E você me encontrou!", text(answer, R.id.quoteTv_b));
		assertEquals(View.INVISIBLE, answer.get().findViewById(R.id.image).getVisibility());
	}

	@Test
	public void theAnswerAndTheCategoriesRotatedWhileLoadingShowWhatTheyLoaded() {
		QuoteScreen screen = QuoteScreen.open();
		screen.showQuote(GPS);
		screen.press(R.id.flip_Btn);
		// The answer activity is started through launchBeforeResults and recreated at once, while
		// its content may still be loading; after the wait, the recreated activity must still show
		// the loaded answer.
		ActivityController<CaraBStandAlone> answer = Launcher.launchBeforeResults(Launcher.nextStarted());
		answer.recreate();
		Launcher.waitUntil(() -> !Launcher.isLoading());
		assertEquals("E você me encontrou!", text(answer, R.id.quoteTv_b));

		shadowOf(screen.get()).clickMenuItem(android.R.id.home);
		// The same rotation check for the categories list, opened from the home item.
		ActivityController<CategoriesStandAlone> categories = Launcher.launchBeforeResults(Launcher.nextStarted());
		categories.recreate();
		Launcher.waitUntil(() -> !Launcher.isLoading());
		assertEquals(Arrays.asList("Todas", "Anônimo", "Poeta de Bar", "Professor Pardal"),
				rows(categories));
	}

	@Test
	public void volumeKeysOnTheQuoteAndAnswerScreensAreLeftToTheSystem() {
		QuoteScreen screen = QuoteScreen.open();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);

		// False means neither screen consumed volume up, so it stays with the system.
		assertFalse(screen.get().dispatchKeyEvent(volume));
		assertFalse(flip(screen, GPS).get().dispatchKeyEvent(volume));
	}

	@Test
	public void aWebAnswerOpensInTheWebView() {
		ActivityController<CaraBStandAlone> answer = flipOn(SONHO);

		WebView web = (WebView) answer.get().findViewById(R.id.webview_component);
		// SONHO's answer is a web answer, so the page it names is the webview's last loaded url.
		assertEquals("http://pt.wikipedia.example/wiki/Sonho", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aQuoteWithoutAnswerShowsTheAlertWhoseOkClosesTheScreen() {
		ActivityController<CaraBStandAlone> answer = flipOn(CRIME);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(answer.get().getString(R.string.no_quotes_message_caraB),
				shadowOf(alert).getMessage());
		// The screen stays open while the alert shows; only its neutral button finishes it,
		// possibly after the click returns, hence the wait.
		assertFalse(answer.get().isFinishing());
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Launcher.waitUntil(() -> answer.get().isFinishing());
	}

	@Test
	public void aFortuneAnswerShowsTheShareButtonsAndATapClosesIt() {
		QuoteScreen screen = QuoteScreen.open();
		// Type F is set before the flip so the answer screen shows its share menu, unlike the GPS
		// flip test.
		StandAloneApp.getInstance().setAppType("F");
		ActivityController<CaraBStandAlone> answer = flip(screen, QUIMICA);

		assertEquals(View.VISIBLE, answer.get().findViewById(R.id.social_Menu).getVisibility());
		assertTrue(answer.get().findViewById(R.id.tweet_Btn_b).isShown());
		long now = SystemClock.uptimeMillis();
		// A lone ACTION_UP at 10,10 acts as a tap; the screen must be finishing right after
		// dispatch, with no wait.
		answer.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(answer.get().isFinishing());
	}

	@Test
	public void moreAppsOpensTheAppsPage() {
		QuoteScreen screen = QuoteScreen.open();

		// The more-apps item starts a view intent for its page instead of an in-app screen.
		shadowOf(screen.get()).clickMenuItem(R.id.menu_masapps);

		Intent page = Launcher.nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://apps.example/", page.getDataString());
	}

	static ActivityController<CaraBStandAlone> flipOn(String quote) {
		// For tests that change nothing before the flip; tests that set state first call flip with
		// their own screen.
		return flip(QuoteScreen.open(), quote);
	}

	static ActivityController<CaraBStandAlone> flip(QuoteScreen screen, String quote) {
		screen.showQuote(quote);
		screen.press(R.id.flip_Btn);
		ActivityController<CaraBStandAlone> answer = Launcher.followNext();
		// Waits until the answer's layout holds the share menu view, which shows its content is
		// set; the view may still be invisible.
		Launcher.waitUntil(() -> answer.get().findViewById(R.id.social_Menu) != null);
		return answer;
	}

	static String text(ActivityController<?> screen, int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	static List<Object> rows(ActivityController<CategoriesStandAlone> categories) {
		// Reads rows from the list view's adapter by position, so the rows need no layout; they
		// are compared as plain objects with the expected strings.
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < categories.get().getListView().getCount(); i++) {
			rows.add(categories.get().getListView().getItemAtPosition(i));
		}
		return rows;
	}
}

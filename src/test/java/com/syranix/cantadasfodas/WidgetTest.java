/*
 * Robolectric tests of the RQuotesWidget home-screen widget, driven through
 * ShadowAppWidgetManager. addWidget creates the widget and keeps the manager shadow and widget id
 * in fields that shownQuote and press read, so those must run after it. press clicks a view inside
 * the widget, then calls Launcher.idle and Launcher.deliverBroadcastsWithData before the next
 * check. The tests compare the shown quote with the quote, author and id StandAloneApp stores, and
 * follow the share, open and delete paths.
 */
package com.syranix.cantadasfodas;

import static com.syranix.cantadasfodas.Launcher.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.widget.WebDialog;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.sharing.FacebookWidgetActivity;
import com.syranix.cantadasfodas.sharing.SendWidgetEmailActivity;
import com.syranix.cantadasfodas.sharing.TwitterWidgetActivity;
import com.syranix.cantadasfodas.widget.RQuotesWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final StandAloneApp app = StandAloneApp.getInstance();
	/**
	 * Both fields are set only by addWidget; before it, widgets is null and shownQuote or press
	 * throw a NullPointerException.
	 */
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	/** The launcher adds the widget: it binds it and sends it its first update. */
	private View addWidget() {
		widgets = shadowOf(AppWidgetManager.getInstance(app()));
		widgetId = widgets.createWidget(RQuotesWidget.class, R.layout.widget_word);
		return widgets.getViewFor(widgetId);
	}

	private String shownQuote() {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.word_type)).getText().toString();
	}

	private void press(int button) {
		widgets.getViewFor(widgetId).findViewById(button).performClick();
		Launcher.idle();
		Launcher.deliverBroadcastsWithData();
	}

	@Test
	public void anAddedWidgetShowsAndStoresAQuoteOfTheApp() {
		addWidget();

		assertTrue(QuotesTest.AUTHORS.containsKey(shownQuote()));
		assertEquals(shownQuote(), app.getWidget_Quote());
		assertEquals(QuotesTest.AUTHORS.get(shownQuote()), app.getWidget_Author());
	}

	@Test
	public void nextAndPreviousShowAndStoreAnotherQuote() {
		addWidget();
		String first = shownQuote();

		// Up to 30 presses, next on even i and previous on odd, stopping at the first that changes
		// the quote: a press that leaves the same quote does not fail the test, but 30 without a
		// change do.
		for (int i = 0; i < 30 && shownQuote().equals(first); i++) {
			press(i % 2 == 0 ? R.id.btnNext : R.id.btnPrevious);
		}

		assertNotEquals(first, shownQuote());
		assertEquals(shownQuote(), app.getWidget_Quote());
	}

	@Test
	public void emailSharesTheWidgetQuote() {
		addWidget();
		press(R.id.btnEmail);

		Intent send = SharingTest.chooser(Launcher.followNext(), R.string.send_email);
		// The quote must sit between blank lines in the mail body, and the body must end with the
		// quoteId parameter holding the stored id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\n\n" + shownQuote() + "\n\n"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("quoteId=" + app.getWidget_QuoteId()));
	}

	@Test
	public void twitterTweetsTheWidgetQuoteOrSaysSoInAToast() {
		Launcher.startApp();
		addWidget();
		press(R.id.btnTwitter);
		Intent twitter = Launcher.nextStarted();
		assertEquals(TwitterWidgetActivity.class.getName(), twitter.getComponent().getClassName());

		Launcher.launch(twitter);
		// The view intent's data must end with the URL-encoded tweet: quote, hashtag and link
		// carrying the stored quote id.
		assertTrue(Launcher.nextStarted().getDataString().endsWith(Uri.encode(shownQuote()
				+ " #FrasesdePaquera http://a.appmaker.example/q/?ref=sem&oref=lnch&quoteId=" + app.getWidget_QuoteId())));

		// With activity checking on, a start that no activity resolves throws, so the second
		// launch cannot reach Twitter and must show twitter_error as a toast and finish.
		shadowOf(app()).checkActivities(true);
		Activity again = Launcher.launch(twitter).get();
		assertEquals(app().getString(R.string.twitter_error), ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
	}

	@Test
	public void facebookPostsTheWidgetQuote() {
		Launcher.newProcess();
		addWidget();
		press(R.id.btnFacebook);
		Launcher.followNext();

		Launcher.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
		assertTrue(SharingTest.hasText(ShadowDialog.getLatestDialog(), shownQuote()));
	}

	@Test
	public void tappingTheQuoteOpensTheQuoteScreenOnIt() {
		Launcher.startApp();
		addWidget();
		String quote = shownQuote();

		press(R.id.application);

		QuoteScreen screen = QuoteScreen.started();
		assertEquals(quote, screen.quote());
		assertEquals(QuotesTest.AUTHORS.get(quote), screen.author());
	}

	@Test
	public void removingTheWidgetClearsItsQuote() {
		addWidget();

		// A deletion broadcast aimed at the widget's receiver with this widget's id; afterwards
		// the stored quote must be empty and the id "0".
		Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setComponent(new ComponentName(app(), RQuotesWidget.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		app().sendBroadcast(deleted);
		Launcher.idle();

		assertEquals("", app.getWidget_Quote());
		assertEquals("0", app.getWidget_QuoteId());
	}

	@Test
	public void theShareScreensStartedWithoutAWidgetOnlyFinish() {
		Launcher.newProcess();
		Launcher.keepFacebookSignIn();
		for (Class<? extends Activity> screen : new Class[] { SendWidgetEmailActivity.class,
				TwitterWidgetActivity.class, FacebookWidgetActivity.class }) {
			// setup runs each screen through create, start and resume; with no widget added, each
			// must already be finishing.
			assertTrue(Robolectric.buildActivity(screen).setup().get().isFinishing());
		}
		Launcher.idle();
		// Nothing may have been started and no dialog shown, so the finishing screens did no
		// sharing on the way out.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}
}

/*
 * Robolectric tests of sharing and of the menu screens: mail, SMS, generic share, Twitter and
 * Facebook from the quote card and from the answer screen, the start menu's share and create-app
 * buttons, and the about, suggestions and social wall items. Most tests click a button, take the
 * share activity the click started, and check the intent that activity hands on; chooser unwraps
 * the ACTION_SEND inside an ACTION_CHOOSER after checking its title and that the share screen
 * finished. Dialog contents are found by walking the view tree for a TextView with exactly the
 * given text. Screens are reached through QuoteScreen.open, and menu items through the categories
 * list it opens.
 */
package com.syranix.cantadasfodas;

import static com.syranix.cantadasfodas.Launcher.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.screens.AboutStandAlone;
import com.syranix.cantadasfodas.screens.BuildAppScreen;
import com.syranix.cantadasfodas.screens.CaraBStandAlone;
import com.syranix.cantadasfodas.screens.CategoriesStandAlone;
import com.syranix.quotes.shared.sharing.FacebookActivity;
import com.syranix.quotes.shared.sharing.SendEmailActivity;
import com.syranix.quotes.shared.sharing.SendGenericShare;
import com.syranix.quotes.shared.sharing.TwitterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	@Test
	public void emailFromTheQuoteCardSendsTheQuoteWithItsLink() {
		QuoteScreen screen = QuoteScreen.open();
		screen.showQuote(QuotesTest.CRIME);
		screen.press(R.id.mail_Btn);

		// The mail screen must finish after starting the chooser; the expected text joins the
		// intro, the quote, the closing text, the app name and a link carrying the quote's id,
		// separated by blank lines.
		Intent send = chooser(Launcher.followNext(), R.string.send_email);
		assertEquals("application/octet-stream", send.getType());
		assertEquals("Frases de Paquera", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app().getString(R.string.email_text) + "\n\n" + QuotesTest.CRIME + "\n\n"
				+ app().getString(R.string.email_text_bottom) + "\n\nFrases de Paquera\n"
				+ "http://a.quotes-app.example/q/?ref=sem&oref=lnch&quoteId=4",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void genericShareSendsPlainText() {
		QuoteScreen screen = QuoteScreen.open();
		screen.press(R.id.generic_share_Btn);

		// The generic share button starts the SendGenericShare screen, which the test launches by
		// hand to see the chooser it starts; that chooser reuses the email title.
		Intent started = Launcher.nextStarted();
		assertEquals(SendGenericShare.class.getName(), started.getComponent().getClassName());
		Intent send = chooser(Launcher.launch(started), R.string.send_email);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(screen.quote()));
	}

	@Test
	public void smsCarriesTheQuoteAndTheAppLink() {
		QuoteScreen screen = QuoteScreen.open();
		screen.press(R.id.sms_Btn);

		Intent sms = Launcher.nextStarted();
		// An sms: uri with no number leaves the recipient to the user; the body is the quote, a
		// blank line and the app link.
		assertEquals(Uri.parse("sms:"), sms.getData());
		assertEquals(screen.quote() + "\n\nhttp://a.quotes-app.example/q/?app=4213",
				sms.getStringExtra("sms_body"));
	}

	@Test
	public void smsWithNothingToTakeItSaysSo() {
		QuoteScreen screen = QuoteScreen.open();
		// With activity checking on, Robolectric refuses intents that no activity resolves, so the
		// SMS start fails and the app must show its error toast instead.
		shadowOf(app()).checkActivities(true);
		screen.press(R.id.sms_Btn);

		assertEquals(app().getString(R.string.sms_sending_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterOpensTheComposerWithQuoteHashtagAndLink() {
		QuoteScreen screen = QuoteScreen.open();
		screen.showQuote(QuotesTest.GPS);
		screen.press(R.id.tweet_Btn);

		// TwitterActivity must start a view of the tweet composer page, with the quote, hashtag
		// and link encoded into its text, and then finish itself.
		ActivityController<TwitterActivity> twitter = Launcher.followNext();
		Intent composer = Launcher.nextStarted();
		assertEquals(Intent.ACTION_VIEW, composer.getAction());
		assertEquals("https://twitter.com/intent/tweet?text=" + Uri.encode(QuotesTest.GPS
				+ " #FrasesdePaquera http://a.appmaker.example/q/?ref=sem&oref=lnch&quoteId=1"),
				composer.getDataString());
		assertTrue(twitter.get().isFinishing());
	}

	@Test
	public void twitterFromTheQuoteCardWithNoComposerSaysSoInAnAlert() {
		QuoteScreen screen = QuoteScreen.open();
		screen.press(R.id.tweet_Btn);
		Intent twitter = Launcher.nextStarted();
		// Checking is turned on only after the TwitterActivity intent is taken, so that screen
		// still starts and it is its composer start that fails and raises the alert.
		shadowOf(app()).checkActivities(true);
		ActivityController<TwitterActivity> controller = Launcher.launch(twitter);

		assertEquals(app().getString(R.string.twitter_error), Launcher.alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The neutral button finishes the screen, possibly after the click returns, hence the
		// wait.
		Launcher.waitUntil(() -> controller.get().isFinishing());
	}

	@Test
	public void facebookShowsThePostAndShareSaysItIsPublished() {
		WebDialog feed = facebookFeed();

		// The feed dialog for the video quote must carry the quote, the app name and the video
		// link.
		assertTrue(hasText(feed, QuotesTest.WIFI));
		assertTrue(hasText(feed, "Frases de Paquera"));
		assertTrue(hasText(feed, "http://www.youtube.com/v/cantada42"));
		button(feed, "Share").performClick();
		assertEquals(app().getString(R.string.facebook_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookCancelAndAFailedPostSayWhatHappened() {
		// Cancel and a failed post each report by toast; Launcher.idle runs before the cancel
		// toast is read.
		button(facebookFeed(), "Cancel").performClick();
		Launcher.idle();
		assertEquals(app().getString(R.string.facebook_cancel), ShadowToast.getTextOfLatestToast());

		WebDialog feed = facebookFeed();
		// Clearing the active session's token before Share makes the post fail, so the error toast
		// must show.
		Session.getActiveSession().closeAndClearTokenInformation();
		button(feed, "Share").performClick();
		assertEquals(app().getString(R.string.facebook_feed_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAnswerScreenSharesTheAnswer() {
		QuoteScreen screen = QuoteScreen.open();
		// Type F gives the answer screen its share buttons, as in the answer share menu test.
		StandAloneApp.getInstance().setAppType("F");
		ActivityController<CaraBStandAlone> answer = QuotesTest.flip(screen, QuotesTest.QUIMICA);
		// QUIMICA's answer text, which every share channel below must carry.
		String text = "Só se for ligação covalente.";

		answer.get().findViewById(R.id.sms_Btn_b).performClick();
		assertTrue(Launcher.nextStarted().getStringExtra("sms_body").startsWith(text));
		answer.get().findViewById(R.id.mail_Btn_b).performClick();
		assertTrue(chooser(Launcher.followNext(), R.string.send_email).getStringExtra(Intent.EXTRA_TEXT)
				.contains(text + "\n\n"));
		answer.get().findViewById(R.id.generic_share_Btn_b).performClick();
		assertEquals(SendGenericShare.class.getName(), Launcher.nextStarted().getComponent().getClassName());
		answer.get().findViewById(R.id.tweet_Btn_b).performClick();
		assertEquals(TwitterActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
		answer.get().findViewById(R.id.face_Btn_b).performClick();
		// Facebook goes through its share screen to the feed dialog, which must contain the
		// answer.
		Launcher.followNext();
		Launcher.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
		assertTrue(hasText(ShadowDialog.getLatestDialog(), text));
	}

	@Test
	public void aShareScreenStartedWithoutDataOnlyFinishes() {
		// Each share screen is built with no intent carrying a quote; it must be finishing right
		// after setup, and even after Launcher.idle nothing may have been started and no dialog
		// shown.
		Launcher.newProcess();
		Launcher.keepFacebookSignIn();
		for (Class<? extends Activity> screen : new Class[] { SendEmailActivity.class,
				TwitterActivity.class, FacebookActivity.class }) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			assertTrue(activity.isFinishing());
		}
		Launcher.idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void shareAppInTheStartMenuMailsTheAppLinkWithTheLogo() {
		Launcher.startApp().get().findViewById(R.id.share_Btn).performClick();

		// The start menu's share uses its own chooser title, puts the app link in the text and
		// attaches the logo resource as the stream extra.
		Intent send = chooser(Launcher.followNext(), R.string.send_email_popupctrl_share);
		assertEquals("Conheça o app Frases de Paquera", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://a.quotes-maker.example/q/?app=4213"));
		assertEquals(Uri.parse("android.resource://com.syranix.cantadasfodas/drawable/logo_syranix"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void createAppMailsTheBuilderLinkOpensTheTermsAndGoesBack() {
		Launcher.startApp().get().findViewById(R.id.appexpress_Btn).performClick();
		ActivityController<BuildAppScreen> build = Launcher.followNext();

		// The builder link goes out by mail through its own chooser, the disclaimer text opens its
		// page by view intent, and the back button finishes the screen.
		build.get().findViewById(R.id.enlace_Btn).performClick();
		Intent send = chooser(Launcher.followNext(), R.string.send_email_buildapp_share);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.contains("http://applications.appmaker.example/appbuilder/?ref=Android"));
		build.get().findViewById(R.id.txt_build_app_disclaimer_link).performClick();
		assertEquals("http://www.appmaker.example/disclaimer-appexpress.php?ref=Android",
				Launcher.nextStarted().getDataString());
		build.get().findViewById(R.id.backae_Btn).performClick();
		assertTrue(build.get().isFinishing());
	}

	@Test
	public void aboutShowsNameVersionAndAppsAndSendsTheDeviceDataToSupport() {
		ActivityController<AboutStandAlone> about = menuItem(R.id.menu_acerca);

		// The version text joins the app name and the version name.
		assertEquals("Frases de Paquera versão 1.0", QuotesTest.text(about, R.id.version_number_text));
		WebView apps = (WebView) about.get().findViewById(R.id.webview_links_apps);
		// The apps page url carries the screen width in pixels, so the expected prefix is built
		// from the same display metrics.
		String width = String.valueOf(app().getResources().getDisplayMetrics().widthPixels);
		assertTrue(shadowOf(apps).getLastLoadedUrl().startsWith("http://apps.quotes.example/webview/"
				+ "index.php?searchIcon=false&ref=Android&width=" + width + "&language=en"));
		about.get().findViewById(R.id.soporte_Btn).performClick();
		Intent send = chooser(Launcher.followNext(), R.string.send_support);
		assertArrayEquals(new String[] { "support@quotes.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The support mail must end with the device data; the expectation reads the same
		// android.os.Build fields the app reports.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("OS API Level: 35\n Device: "
				+ android.os.Build.DEVICE + "\n Model: " + android.os.Build.MODEL + " ("
				+ android.os.Build.PRODUCT + ")  " + android.os.Build.MANUFACTURER));
	}

	@Test
	public void anAppsPageThatFailsToLoadInAboutIsHidden() {
		ActivityController<AboutStandAlone> about = menuItem(R.id.menu_acerca);
		WebView apps = (WebView) about.get().findViewById(R.id.webview_links_apps);
		String url = shadowOf(apps).getLastLoadedUrl();

		// Robolectric's WebView loads nothing, so the client's error callback is called directly
		// with -2, WebViewClient.ERROR_HOST_LOOKUP, and a matching description.
		shadowOf(apps).getWebViewClient().onReceivedError(apps, -2, "net::ERR_NAME_NOT_RESOLVED", url);

		assertEquals("Oh no! net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
		// The failed apps page is hidden rather than shown, and the toast carries the error
		// description.
		assertEquals(View.INVISIBLE, apps.getVisibility());
	}

	@Test
	public void theNotificationsSwitchInAboutIsSavedOnLeaving() {
		ActivityController<AboutStandAlone> about = menuItem(R.id.menu_acerca);
		CheckedTextView notifications = (CheckedTextView) about.get().findViewById(R.id.checkBoxNotifications);
		// The switch starts checked; the new state is saved only when the screen pauses, so after
		// the click and pause the app must report false.
		assertTrue(notifications.isChecked());

		notifications.performClick();
		about.pause();

		assertEquals(false, StandAloneApp.getInstance().getNotifState());
	}

	@Test
	public void suggestionsOnlineOpenTheFormForTheAppAndVersion() {
		ActivityController<Activity> form = menuItem(R.id.menu_suggestions);

		WebView page = (WebView) form.get().findViewById(R.id.webview_component);
		// The online suggestions page url carries the app id and the version.
		assertEquals("http://applications.appmaker.example/q/suggest.php?ref=android&app=4213&device=iPhone&version=1.0",
				shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void suggestionsOfflineMailTheSuggestionsAddress() {
		ActivityController<CategoriesStandAlone> categories = QuoteScreen.open().openCategories();
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The categories screen opens first, then the active network is cleared so the app finds
		// no connection and falls back to mailing the suggestion.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(categories.get()).clickMenuItem(R.id.menu_suggestions);

		Intent send = chooser(Launcher.followNext(), R.string.send_suggestion);
		assertArrayEquals(new String[] { "suggestions@appmaker.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(app().getString(R.string.suggestion_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void theSocialWallShowsTheAppsWall() {
		ActivityController<Activity> wall = menuItem(R.id.menu_social_wall);

		WebView page = (WebView) wall.get().findViewById(R.id.webview_component);
		// The wall url carries the screen width in pixels and a post count of 20.
		assertEquals("http://applications.appmaker.example/q/comments.php?ref=iOS&app=4213&device=android&width="
				+ app().getResources().getDisplayMetrics().widthPixels + "&posts=20", shadowOf(page).getLastLoadedUrl());
	}

	/** The ACTION_SEND that the share screen hands to the chooser, checked for its title. */
	static Intent chooser(ActivityController<?> shareScreen, int titleId) {
		// The share screen must already be finishing; the next started intent must be a chooser
		// titled with titleId, and its wrapped intent must be ACTION_SEND.
		assertTrue(shareScreen.get().isFinishing());
		Intent chooser = Launcher.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app().getString(titleId), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	/** Facebook on the quote card of the video quote, up to its feed dialog. */
	static WebDialog facebookFeed() {
		// Opens the WIFI quote, the one with a video, so the feed carries a video link.
		QuoteScreen screen = QuoteScreen.open();
		screen.showQuote(QuotesTest.WIFI);
		screen.press(R.id.face_Btn);
		assertEquals(FacebookActivity.class.getName(), Launcher.followNext().get().getClass().getName());
		// The feed dialog shows some time after the Facebook screen starts, so the latest dialog
		// is polled until it is a WebDialog.
		Launcher.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
		return (WebDialog) ShadowDialog.getLatestDialog();
	}

	static Button button(Dialog dialog, String text) {
		// Fails unless the first view in the dialog whose text equals text exactly is a Button.
		View found = find(dialog.getWindow().getDecorView(), text);
		assertTrue("No button " + text, found instanceof Button);
		return (Button) found;
	}

	static boolean hasText(Dialog dialog, String text) {
		return find(dialog.getWindow().getDecorView(), text) != null;
	}

	private static View find(View view, String text) {
		// Depth-first: a view whose exact text matches is returned before its children are
		// searched, the first match in child order wins, and null means no match anywhere.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks an item of the categories menu, reached from the quote screen's home. */
	private static <T extends Activity> ActivityController<T> menuItem(int id) {
		// Every menu item is clicked on the categories screen opened from a fresh quote screen; T
		// is inferred from the caller, so each test names the activity it expects.
		ActivityController<CategoriesStandAlone> categories = QuoteScreen.open().openCategories();
		shadowOf(categories.get()).clickMenuItem(id);
		return Launcher.followNext();
	}
}

/*
 * Wraps the Robolectric controller of the quote activity so tests can read its quote, author,
 * source and title, press its buttons and move to the categories list and back. Every factory
 * hands a controller to the private constructor, which blocks until the quote text is non-empty,
 * so callers always start from a loaded quote. The walking helpers read the quote, press a button
 * and read again, relying on the list wrapping round, and cap their loops so a broken wrap fails
 * instead of hanging. openCategories and comeBack are meant as a pair: the first pauses and stops
 * this screen, the second restarts and resumes the same activity.
 */
package com.syranix.cantadasfodas;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.cantadasfodas.screens.CategoriesStandAlone;
import com.syranix.cantadasfodas.screens.PopupCtrl;
import com.syranix.cantadasfodas.screens.RandomQuotesStandAlone;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drives the quote screen as its user does: next, previous, home to the categories.
 */
final class QuoteScreen {

	/**
	 * The same controller is kept for the whole test, so openCategories and comeBack pause, stop
	 * and restart one activity rather than replacing it.
	 */
	final ActivityController<RandomQuotesStandAlone> controller;

	private QuoteScreen(ActivityController<RandomQuotesStandAlone> controller) {
		this.controller = controller;
		// The quote may be filled in after the activity starts; reading it earlier would give an
		// empty string and throw off walk and showQuote.
		Launcher.waitUntil(() -> quote().length() > 0);
	}

	/** Starts the app and presses Play on the start menu. */
	static QuoteScreen open() {
		return play(Launcher.startApp().get());
	}

	/**
	 * Clicks Play on a start menu that is already shown, then takes the activity that click
	 * launched; open comes through here too.
	 */
	static QuoteScreen play(PopupCtrl menu) {
		menu.findViewById(R.id.play_Btn).performClick();
		return new QuoteScreen(Launcher.followNext());
	}

	/** Takes the quote screen that the app started. */
	static QuoteScreen started() {
		// Makes no click, for when something other than the Play button launched the quote screen.
		return new QuoteScreen(Launcher.followNext());
	}

	RandomQuotesStandAlone get() {
		return controller.get();
	}

	String quote() {
		return text(R.id.quoteTv);
	}

	String author() {
		return text(R.id.txt_Categ_Author);
	}

	String source() {
		return text(R.id.txt_Source);
	}

	String title() {
		// Throws if the activity has no support action bar or its title is null.
		return get().getSupportActionBar().getTitle().toString();
	}

	View view(int id) {
		return get().findViewById(id);
	}

	void press(int id) {
		view(id).performClick();
	}

	/** The quotes seen walking with the button until the first one shows again. */
	List<String> walk(int buttonId) {
		// The current quote is recorded before each press, so the list starts with the first quote
		// and ends just before it reappears: with five quotes, walking next gives five entries.
		List<String> seen = new ArrayList<String>();
		String first = quote();
		do {
			seen.add(quote());
			press(buttonId);
			// Twenty presses without coming back to the first quote means the list does not wrap,
			// so the test fails here instead of looping forever.
			assertTrue("No way back to the first quote", seen.size() < 20);
		} while (!quote().equals(first));
		return seen;
	}

	/** The quotes seen pressing next a dozen times: every quote of a list of up to six. */
	Set<String> quotesSeen() {
		// A set drops repeats, so its size is the number of distinct quotes: a list of two read
		// twelve times gives a set of size 2.
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 12; i++) {
			seen.add(quote());
			press(R.id.rightButton);
		}
		return seen;
	}

	/** Walks to the quote whose text starts with the given words. */
	void showQuote(String start) {
		// The start is checked before each press and the loop gives up after 20 presses; the
		// assertion below then fails if the quote never appeared, so on return the quote is always
		// shown.
		for (int i = 0; i < 20 && !quote().startsWith(start); i++) {
			press(R.id.rightButton);
		}
		assertTrue("No quote starts with " + start, quote().startsWith(start));
	}

	/** The colour at the middle of the quote's background image. */
	int backgroundColour() {
		Drawable background = view(R.id.img_Fondo).getBackground();
		return centreColour(background);
	}

	/**
	 * Samples the centre pixel (a 100 by 60 bitmap gives pixel 50,30) and masks off the alpha byte
	 * so it compares with six-digit colour constants; throws ClassCastException if the drawable is
	 * not a BitmapDrawable.
	 */
	static int centreColour(Drawable drawable) {
		android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
	}

	/** Home: the categories open and the quote screen goes to the back. */
	ActivityController<CategoriesStandAlone> openCategories() {
		// Robolectric only records the started activity, so this screen is paused and stopped
		// explicitly; the wait for more than one row means rows beyond the first have loaded.
		Shadows.shadowOf(get()).clickMenuItem(android.R.id.home);
		controller.pause().stop();
		ActivityController<CategoriesStandAlone> categories = Launcher.followNext();
		Launcher.waitUntil(() -> categories.get().getListView().getCount() > 1);
		return categories;
	}

	/** The quote screen comes to the front again and waits for its quotes. */
	void comeBack() {
		// Runs the restart half of the lifecycle on the same activity, then waits until
		// Launcher.isLoading reports false before any quote is read.
		controller.restart().resume().postResume();
		Launcher.waitUntil(() -> !Launcher.isLoading());
	}

	/** Picks a row of the categories list by its text. */
	static void pickCategory(ActivityController<CategoriesStandAlone> categories, String name) {
		// populateItems lays out the shadow list so performItemClick works; the first row equal to
		// the name is clicked, and no match fails with an AssertionError.
		ListView list = categories.get().getListView();
		Shadows.shadowOf(list).populateItems();
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(list.getItemAtPosition(i))) {
				Shadows.shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("No category " + name);
	}

	/**
	 * Casts to TextView, so the id of a view of another type throws ClassCastException.
	 */
	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}
}

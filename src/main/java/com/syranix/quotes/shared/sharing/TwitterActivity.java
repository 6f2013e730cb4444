/*
 * Activity with no layout. It reads a TwitterShare from Communicator, joins the quote, the hashtag
 * and the quote link into one tweet, and opens the tweet intent URL with ACTION_VIEW. When nothing
 * can handle that intent, the share's alert type decides whether a dialog, a toast or nothing
 * reports it, and the activity then finishes. Any other data in Communicator only finishes it.
 */
package com.syranix.quotes.shared.sharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.ShConstants;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.TwitterShare;

/**
 * Opens Twitter's tweet composer with the quote, the hashtag and the quote's link, for the
 * TwitterShare handed over by Communicator, then finishes. Without data it only finishes.
 */
public class TwitterActivity extends Activity {

	private static final String TWEET_URL = "https://twitter.com/intent/tweet?text=";

	protected TwitterShare twShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetVariables();
		if (twShare != null && !isFinishing()) {
			// Example: quote "Oi", hashtag "#X" and id 12 give "Oi #X " followed by the link
			// prefix and "12". Uri.encode then percent-encodes the whole text, so spaces and "#"
			// survive inside the query.
			String tweet = twShare.getTwShQuote() + " " + twShare.getTwShHashtag() + " "
					+ ShConstants.QUOTES_SHARED_LINK_QUOTE_ID + twShare.getTwShQuoteId();
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TWEET_URL + Uri.encode(tweet))));
				// Finishes only after a successful start. On failure, the chosen message decides
				// when the activity finishes.
				finish();
			} catch (ActivityNotFoundException e) {
				onTwitterUnavailable();
			}
		}
	}

	protected void onSetVariables() {
		Object data = Communicator.getObjeto();
		if (data instanceof TwitterShare) {
			twShare = (TwitterShare) data;
		} else {
			finish();
		}
	}

	/**
	 * Tells that nothing can open the composer, in the kind of message the share asks for.
	 */
	private void onTwitterUnavailable() {
		if (twShare.getTwShTipoAlerta() == ShConstants.QUOTES_SHARED_TW_MENSAJE_ALERT_DIALOG) {
			// Both OK and cancel finish the activity, so the screen stays until the user dismisses
			// the dialog.
			new AlertDialog.Builder(this).setMessage(R.string.twitter_error)
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					}).show();
			return;
		}
		if (twShare.getTwShTipoAlerta() == ShConstants.QUOTES_SHARED_TW_MENSAJE_TOAST) {
			Toast.makeText(this, R.string.twitter_error, Toast.LENGTH_LONG).show();
		}
		finish();
	}
}

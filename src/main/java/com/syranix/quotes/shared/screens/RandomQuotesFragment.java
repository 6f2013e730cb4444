/*
 * Base fragment for the quote card. onCreateView inflates the layout, routes every button to
 * onClick, runs the three setup hooks and then loads the banner ad with the unit id that
 * setMopubAdUnitId left in adUnitID. The subclass loads mQuotesCursor and calls onFragmentLoaded
 * or onCategoryChanged; both copy the current row into the string fields through setCurrentQuote
 * and show them. Navigation, the flip and the shares go to abstract hooks that read those same
 * fields, and onDestroy releases the ad view.
 */
package com.syranix.quotes.shared.screens;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mopub.mobileads.MoPubView;
import com.syranix.quotes.shared.R;

import java.util.Random;

/**
 * The quote card: the quote over its background, its author and source, previous and next, the
 * flip to the answer, the video button, the five share buttons and an ad banner. Subclasses load
 * the quotes into mQuotesCursor and fill in the hooks.
 */
public abstract class RandomQuotesFragment extends SherlockFragment implements View.OnClickListener {

	protected TextView quoteTv, txt_Categ_Author, txt_Source;
	protected ImageView img_Fondo, imgBanner;
	protected RelativeLayout relPlayVideo;
	protected Button leftButton, rightButton, flip_Btn, playVideo_Btn, generic_share_Btn, sms_Btn,
			mail_Btn, face_Btn, tweet_Btn;
	protected MoPubView mAdView;

	protected Cursor mQuotesCursor;
	/**
	 * Shared state: setCurrentQuote writes these fields, and the display and share hooks read
	 * them. They stay empty until the first quote is set.
	 */
	protected String str = "", strAuthor = "", strSource = "", imageurl = "";
	protected long quoteId;
	protected String currentVideoId;
	/**
	 * Must be set by setMopubAdUnitId, because onCreateView passes it to the ad view right after
	 * that hook runs.
	 */
	protected String adUnitID = "";
	protected Random generator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_randomquotes, container, false);
		quoteTv = (TextView) view.findViewById(R.id.quoteTv);
		txt_Categ_Author = (TextView) view.findViewById(R.id.txt_Categ_Author);
		txt_Source = (TextView) view.findViewById(R.id.txt_Source);
		img_Fondo = (ImageView) view.findViewById(R.id.img_Fondo);
		imgBanner = (ImageView) view.findViewById(R.id.imgBanner);
		relPlayVideo = (RelativeLayout) view.findViewById(R.id.relPlayVideo);
		leftButton = (Button) view.findViewById(R.id.leftButton);
		rightButton = (Button) view.findViewById(R.id.rightButton);
		flip_Btn = (Button) view.findViewById(R.id.flip_Btn);
		playVideo_Btn = (Button) view.findViewById(R.id.playVideo_Btn);
		generic_share_Btn = (Button) view.findViewById(R.id.generic_share_Btn);
		sms_Btn = (Button) view.findViewById(R.id.sms_Btn);
		mail_Btn = (Button) view.findViewById(R.id.mail_Btn);
		face_Btn = (Button) view.findViewById(R.id.face_Btn);
		tweet_Btn = (Button) view.findViewById(R.id.tweet_Btn);
		// One listener serves all nine buttons, and onClick tells them apart by view id, so a new
		// button has to be added both here and there.
		for (Button button : new Button[] { leftButton, rightButton, flip_Btn, playVideo_Btn,
				generic_share_Btn, sms_Btn, mail_Btn, face_Btn, tweet_Btn }) {
			button.setOnClickListener(this);
		}

		// The hooks run after every view is bound, so they can style those views. setMopubAdUnitId
		// also runs before setAdUnitId reads adUnitID.
		setImageBanner();
		setImageButtons();
		setMopubAdUnitId();
		mAdView = (MoPubView) view.findViewById(R.id.banner_adview);
		mAdView.setAdUnitId(adUnitID);
		mAdView.loadAd();
		return view;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The video button works even with no quotes loaded. It passes currentVideoId, which this
		// class never assigns, to the host, and that host must be a RandomQuotes.
		if (id == R.id.playVideo_Btn) {
			((RandomQuotes) getActivity()).PlayVideo(currentVideoId);
			return;
		}
		if (mQuotesCursor == null || mQuotesCursor.getCount() == 0) {
			// Nothing to walk or share until quotes are loaded.
			return;
		}
		// Only the background is redrawn here; showCurrentQuote is not called, so the move hooks
		// have to update the texts and the quote fields themselves.
		if (id == R.id.leftButton) {
			setDataDoLeft();
			handleQuoteImageUrl();
		} else if (id == R.id.rightButton) {
			setDataDoRight();
			handleQuoteImageUrl();
		} else if (id == R.id.flip_Btn) {
			callCaraB();
		} else if (id == R.id.generic_share_Btn) {
			genericShare();
		} else if (id == R.id.sms_Btn) {
			sendSms();
		} else if (id == R.id.mail_Btn) {
			sendEmail();
		} else if (id == R.id.face_Btn) {
			connectFacebook();
		} else if (id == R.id.tweet_Btn) {
			connectTwitter();
		}
	}

	/**
	 * Called by the subclass once the quotes are first loaded.
	 */
	protected void onFragmentLoaded() {
		showCurrentQuote();
	}

	/**
	 * Called by the subclass once the quotes of a newly chosen category are loaded.
	 */
	protected void onCategoryChanged() {
		showCurrentQuote();
	}

	/**
	 * Order matters: setCurrentQuote fills the fields that the three setText calls and
	 * handleQuoteImageUrl then read.
	 */
	private void showCurrentQuote() {
		setCurrentQuote();
		quoteTv.setText(str);
		txt_Categ_Author.setText(strAuthor);
		txt_Source.setText(strSource);
		handleQuoteImageUrl();
	}

	/**
	 * The style type of the hosting screen.
	 */
	protected String getStyleType() {
		// Casts the host activity, so a host that is not a BaseSherlockFragmentActivity throws
		// ClassCastException.
		return ((BaseSherlockFragmentActivity) getActivity()).getStyleType();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ad view is null when the fragment is destroyed before onCreateView has run.
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	protected abstract void setImageBanner();

	protected abstract void setImageButtons();

	protected abstract void setMopubAdUnitId();

	/** Loads the current quote of mQuotesCursor into str, strAuthor, strSource, imageurl, quoteId. */
	protected abstract void setCurrentQuote();

	/** Shows the background of imageurl: a bundled image, a remote one, or a video panel. */
	protected abstract void handleQuoteImageUrl();

	protected abstract void setDataDoLeft();

	protected abstract void setDataDoRight();

	protected abstract void callCaraB();

	protected abstract void genericShare();

	protected abstract void sendSms();

	protected abstract void sendEmail();

	protected abstract void connectFacebook();

	protected abstract void connectTwitter();
}

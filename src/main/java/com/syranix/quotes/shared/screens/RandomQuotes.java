/*
 * Base for quote screens that read the selected app id and category from the application object
 * and show the category, or the app title when none is selected, in the action bar. It can start a
 * YouTube player for a video id and closes with a slide animation on back.
 */
package com.syranix.quotes.shared.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.syranix.quotes.shared.R;
import com.keyes.youtube.OpenYouTubePlayerActivity;

public abstract class RandomQuotes extends BaseSherlockFragmentActivity {

	protected String category = "", app_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			app_id = mQuotesApp.getAppIdSelected();
			category = mQuotesApp.getCategorySelected();
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	public void onSetTitle() {
		if (category.equals(""))
			getSupportActionBar().setTitle(getAppTitle());
		else
			getSupportActionBar().setTitle(category);
	}

	/**
	 * The id travels in a ytv scheme URI for OpenYouTubePlayerActivity to read.
	 */
	public void PlayVideo(String argCurrentVideoId) {
		Intent lVideoIntent = 
				new Intent(null, Uri.parse("ytv://" + argCurrentVideoId), this, OpenYouTubePlayerActivity.class);
		startActivity(lVideoIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Salida();
			break;
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;
		default:
			// Volume and the other keys keep their default handling
			return super.onKeyDown(keyCode, event);
		}
		// Back and menu are consumed here, so the platform's own back handling never runs.
		return true;
	}

	protected void Salida() {
		this.finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); // Outgoing
	}

	public String getCategory() {
		return category;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs before mQuotesApp is read, so the fields pick up a selection changed while the
		// screen was paused.
		setApplicationClass();
		app_id = mQuotesApp.getAppIdSelected();
		category = mQuotesApp.getCategorySelected();
	}

	public void setCategory(String category) {
		this.category = category;
	}
}

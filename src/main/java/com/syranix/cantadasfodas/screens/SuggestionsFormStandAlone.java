/*
 * A suggestions form screen that binds its app object to the StandAloneApp singleton and, on first
 * creation, records one "suggForm" analytics event tagged with the app hashtag.
 */
package com.syranix.cantadasfodas.screens;

import android.os.Bundle;

import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.quotes.shared.screens.SuggestionsForm;
import com.syranix.quotes.shared.screens.utils.Analytics;

public class SuggestionsFormStandAlone extends SuggestionsForm {
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Track the form opening only on first creation, not on recreation.
		if (savedInstanceState == null) {
			Analytics.trackEvent(this, mQuotesApp.getHashtag(), "suggForm");
		}
	}
	
	@Override
	protected void setApplicationClass() {
		// An app object that is already set is left in place.
		if (mQuotesApp == null){
			mQuotesApp = StandAloneApp.getInstance();
       }
	}
}

/*
 * Builds a TwitterShare from the quote and id the widget stored on StandAloneApp and passes it to
 * the inherited Twitter flow through twShare, but only when the launching intent holds a valid
 * widget id; otherwise the activity finishes.
 */
package com.syranix.cantadasfodas.sharing;

import android.appwidget.AppWidgetManager;

import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.quotes.shared.ShConstants;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.TwitterShare;
import com.syranix.quotes.shared.sharing.TwitterActivity;

public class TwitterWidgetActivity extends TwitterActivity {

	private QuotesApp mQuotesApp;

	@Override
	protected void onSetVariables() {
		// Get the appWidgetId from the extras
		int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// Without a valid widget id there is nothing to share
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			twShare = generateWidgetTwitterData();
		} else {
			finish();
		}
	}
	
	private TwitterShare generateWidgetTwitterData() {
		if(mQuotesApp==null) mQuotesApp = StandAloneApp.getInstance();
		TwitterShare twShare = new TwitterShare();
		twShare.setTwShQuote(((StandAloneApp) mQuotesApp).getWidget_Quote());
		// The id is stored as a string, which the widget writes with String.valueOf(long);
		// Long.valueOf throws NumberFormatException on non-numeric text.
		twShare.setTwShQuoteId(Long.valueOf(((StandAloneApp) mQuotesApp).getWidget_QuoteId()));
		twShare.setTwShHashtag("#"+mQuotesApp.getHashtag());
		twShare.setTwShTipoAlerta(ShConstants.QUOTES_SHARED_TW_MENSAJE_TOAST);
		return twShare;
	}
}

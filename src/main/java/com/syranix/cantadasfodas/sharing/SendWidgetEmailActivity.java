/*
 * Prepares an email share of the widget's current quote for the inherited email flow. With a valid
 * widget id in the launching intent, an EmailIntentData is built from the app title and the quote
 * and quote id stored on StandAloneApp; without one the activity finishes and nothing is assigned.
 */
package com.syranix.cantadasfodas.sharing;

import android.appwidget.AppWidgetManager;

import com.syranix.cantadasfodas.R;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.sharing.SendEmailActivity;

public class SendWidgetEmailActivity extends SendEmailActivity {

	private QuotesApp mQuotesApp;
	
	@Override
	protected void onSetVariables() {
		// Get the appWidgetId from the extras
		int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// Without a valid widget id there is nothing to share
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			emailIntentData = generateWidgetEmailData();
		} else {
			finish();
		}
	}
	
	private EmailIntentData generateWidgetEmailData () {
		if(mQuotesApp==null) mQuotesApp = StandAloneApp.getInstance();
		EmailIntentData emailIntentData = new EmailIntentData();
		emailIntentData.setEDataActionTitle(getString(R.string.send_email));
		emailIntentData.setEDataActionType("application/octet-stream");
		emailIntentData.setEDataExtraEmail(null);
		emailIntentData.setEDataExtraSubject(mQuotesApp.getAppTitle());
		// The stored widget quote id goes last in the query, so an id of 42 ends the link with
		// quoteId=42.
		String link_quote_id = "http://a.quoteshare.example/q/?ref=sem&oref=lnch&quoteId=" + ((StandAloneApp) mQuotesApp).getWidget_QuoteId();
		// Body order: intro text, quote, closing text and app title, each pair split by a blank
		// line, then the link on its own line.
		emailIntentData.setEDataExtraText(getString(R.string.email_text) + "\n\n" + ((StandAloneApp) mQuotesApp).getWidget_Quote() + "\n\n" +
				getString(R.string.email_text_bottom) + "\n\n" + mQuotesApp.getAppTitle() + "\n" + link_quote_id);
		emailIntentData.setEDataExtraStream(null);
		return emailIntentData;
	}
}

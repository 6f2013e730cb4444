/*
 * Shares the quote that the home-screen widget last stored on the shared StandAloneApp through the
 * inherited Facebook sharing flow. If the launching intent carries a valid widget id, a
 * FacebookShare holding the app id, title and quote goes into the inherited fcShare field;
 * otherwise the activity finishes.
 */
package com.syranix.cantadasfodas.sharing;

import android.appwidget.AppWidgetManager;

import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.FacebookShare;
import com.syranix.quotes.shared.sharing.FacebookActivity;

public class FacebookWidgetActivity extends FacebookActivity {

	private QuotesApp mQuotesApp;
	
    @Override
    protected void onSetVariables() {
		// Get the appWidgetId from the extras
		int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// Without a valid widget id there is nothing to share
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			fcShare = generateWidgetFacebookData();
		} else {
			finish();
		}
    }
    
    private FacebookShare generateWidgetFacebookData() {
		// Looked up lazily, so the singleton is fetched at most once per activity instance.
		if(mQuotesApp==null) mQuotesApp = StandAloneApp.getInstance();
		FacebookShare fcShare = new FacebookShare();
		fcShare.setFcShAppId(mQuotesApp.getAppIdSelected());
		fcShare.setFcShAppTitle(mQuotesApp.getAppTitle());
		fcShare.setFcShQuote(((StandAloneApp) mQuotesApp).getWidget_Quote());
		return fcShare;
	}
}

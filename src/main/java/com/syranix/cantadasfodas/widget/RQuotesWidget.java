package com.syranix.cantadasfodas.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.syranix.cantadasfodas.R;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.data.StandAloneDataAccessLayer;
import com.syranix.cantadasfodas.screens.RandomQuotesStandAlone;
import com.syranix.cantadasfodas.sharing.FacebookWidgetActivity;
import com.syranix.cantadasfodas.sharing.SendWidgetEmailActivity;
import com.syranix.cantadasfodas.sharing.TwitterWidgetActivity;
import com.syranix.quotes.shared.app.QuotesApp;

/**
 * Widget provider whose quote state lives in the app singleton. getState, storeState and
 * deleteStateForId ignore widgetId, so all widget instances share one quote.
 */
public class RQuotesWidget extends AppWidgetProvider {
	public static String ACTION_WIDGET_CONFIGURE = "ConfigureWidget";
	private static final String ACTION_WIDGET_CONTROL = "com.syranix.cantadasfodas.widget.WIDGET_CONTROL";

	/**
	 * Scratch fields filled by getFrase and read right after it. They hold no state between
	 * broadcasts.
	 */
	ContextWrapper contextWrap;
	private QuotesApp mQuotesApp;
		
	String strFrase = new String("");
	long id = 0;
	String author = "";
	String source = "";
	String imageUrl = "";
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	// Called to initialize the UI and when a widget is added
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each instance loads a new quote. Because the state is shared, the last instance's quote
		// is what remains stored.
		for (int widgetId : appWidgetIds) {
			// Get the instance state
			State state = getState(context, widgetId);
			//Obtenemos la frase guardada según los parámetros que recogemos de la app
			contextWrap = new ContextWrapper(context);
			// Runs after getState, which sets mQuotesApp; getFrase dereferences it and contextWrap
			// without a check.
			getFrase(context);					
			state.widget_quote = strFrase;
			state.widget_quoteId = id;
			state.widget_author = author;
			state.widget_source = source;
			state.widget_imageUrl = imageUrl;

			//Limpiamos la frase
			String auxi = strFrase.replaceAll("\\r", "");
			auxi = auxi.replaceAll("\\n\\n", " ");

			// Construct the RemoteViews object. It takes the package name (in our
			// case, it's our package, but it needs this because on the other side
			// it's the widget host inflating the layout from our package).
			RemoteViews remoteView = new RemoteViews(context.getPackageName(),
					R.layout.widget_word);
			// Set quote text
			remoteView.setTextViewText(R.id.word_type, auxi);

			// Store the instance state
			storeState(context, widgetId, state);

			// Display the UI
			updateDisplayState(context, remoteView, state, widgetId);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			// This clears the one shared state, so removing any instance also clears it for the
			// ones still placed.
			deleteStateForId(context, widgetId);
		}
		super.onDeleted(context, appWidgetIds);
	}
	
	// Update the UI views based on state
	public void updateDisplayState(Context context, RemoteViews remoteView,
			State state, int widgetId) {

		// Set onClick for the buttons to advance to the left or right
		remoteView.setOnClickPendingIntent(R.id.btnPrevious,
				makeControlPendingIntent(context, "prev", widgetId));
		remoteView.setOnClickPendingIntent(R.id.btnNext,
				makeControlPendingIntent(context, "next", widgetId));
		
		//MODIFICACION DE COMPARTIR POR EMAIL
		Intent intentForEmail = new Intent(context, SendWidgetEmailActivity.class);
		intentForEmail.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intentForEmail.setData(Uri.withAppendedPath(Uri.parse("rquotes_widget" + "://widget/id/"), String.valueOf(widgetId)));
		PendingIntent pendingIntentForEmail = PendingIntent.getActivity(
			context, 0, intentForEmail, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.btnEmail, pendingIntentForEmail);
		
		//MODIFICACION DE LAUNCH ACTIVITY
		Intent intent = new Intent(context, RandomQuotesStandAlone.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.setData(Uri.withAppendedPath(Uri.parse("rquotes_widget" + "://widget/id/"), String.valueOf(widgetId)));
		PendingIntent pendingIntent = PendingIntent.getActivity(
			context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		//Application sirve si hacen click en más partes del layout
		remoteView.setOnClickPendingIntent(R.id.RelativeLayout02, pendingIntent);
		// Both the layout and the application view open the main screen.
		remoteView.setOnClickPendingIntent(R.id.application, pendingIntent);
		
		//MODIFICACION DE COMPARTIR POR TWITTER
		Intent intentForTwitter = new Intent(context, TwitterWidgetActivity.class);
		intentForTwitter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intentForTwitter.setData(Uri.withAppendedPath(Uri.parse("rquotes_widget" + "://widget/id/"), String.valueOf(widgetId)));
		PendingIntent pendingIntentForTwitter = PendingIntent.getActivity(
			context, 0, intentForTwitter, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.btnTwitter, pendingIntentForTwitter);
		
		//MODIFICACION DE COMPARTIR POR FACEBOOK
		Intent intentForFacebook = new Intent(context, FacebookWidgetActivity.class);
		intentForFacebook.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intentForFacebook.setData(Uri.withAppendedPath(Uri.parse("rquotes_widget" + "://widget/id/"), String.valueOf(widgetId)));
		PendingIntent pendingIntentForFacebook = PendingIntent.getActivity(
			context, 0, intentForFacebook, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.btnFacebook, pendingIntentForFacebook);

		AppWidgetManager widgetMan = AppWidgetManager.getInstance(context);
		// Buttons are re-bound on every refresh, which also replaces the one-shot control intents
		// used up by a click.
		widgetMan.updateAppWidget(widgetId, remoteView);
	}
	
	// Called to add the PendingIntent to the buttons on the widget
	private PendingIntent makeControlPendingIntent(Context context,
			String command, int widgetId) {
		Intent active = new Intent();
		active.setAction(ACTION_WIDGET_CONTROL);
		// Add the widget ID to the intent from the RemoteViews
		active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		//Necesario para que distinga entre los intent gracias a diferentes uri's
		Uri data = Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/#" + command), String.valueOf(widgetId));
		active.setData(data);
		return (PendingIntent.getBroadcast(context, 0, active,
				PendingIntent.FLAG_ONE_SHOT));
	}
	
	/**
	 * Same scheme as the literal used for the share and launch intents.
	 */
	public static final String URI_SCHEME = "rquotes_widget";

	// If you tap the UI widget, this picks it up
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// Only the widget's own button broadcast is handled here. Update and delete broadcasts go
		// to super, which calls onUpdate and onDeleted.
		if (ACTION_WIDGET_CONTROL.equals(action)) {

			// Get the widget ID from the Intent
			int widgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			// If the ID is valid, handle it
			if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

				// Get actual URI
				Uri uri = intent.getData();
				// TODO should check for null here
				onHandleAction(context, widgetId, uri);
			}

		} else {
			super.onReceive(context, intent);
		}
	}

	// Called from onReceive() when the Intent received is the one from a click
	public void onHandleAction(Context context, int widgetId, Uri uri) {
		State state = getState(context, widgetId);
		// Construct our remote views. Work with our widget's layout
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_word);
		// TODO should check for null here
		String control = uri.getFragment();
		// "next" and "prev" do the same thing: both fetch a new quote, with no direction. For any
		// other command the stored state is re-saved unchanged and no text is set.
		if(control.equalsIgnoreCase("next") | control.equalsIgnoreCase("prev")){
			//Obtenemos la frase guardada según los parámetros que recogemos de la app
			contextWrap = new ContextWrapper(context);
			getFrase(context);					
			state.widget_quote = strFrase;
			state.widget_quoteId = id;
			state.widget_author = author;
			state.widget_source = source;
			state.widget_imageUrl = imageUrl;

			//Limpiamos la frase
			String auxi = strFrase.replaceAll("\\r", "");
			auxi = auxi.replaceAll("\\n\\n", " ");

			// Set quote text
			remoteView.setTextViewText(R.id.word_type, auxi);
		}
		// Store the instance state
		storeState(context, widgetId, state);
		// Display the UI
		updateDisplayState(context, remoteView, state, widgetId);
	}

	// Quick fields for state
	private class State {
		public String widget_author;
		public String widget_imageUrl;
		public String widget_quote;
		public long widget_quoteId;
		public String widget_source;
	}
	
	/**
	 * Expects an array of quote, id, author, source and image URL, in that order; the id must
	 * parse as a long. A null result empties every field and sets the id to 0.
	 */
	public void getFrase(Context context) {
		StandAloneDataAccessLayer dataAccessLayer = (StandAloneDataAccessLayer)mQuotesApp.getDataAccessLayer();
		String[] frase = dataAccessLayer.getWidgetQuote(context,contextWrap.getResources().getString(R.string.app_id_bbdd));
		if(frase!=null){
			strFrase=frase[0];
			id=Long.parseLong(frase[1]);
			author=frase[2];
			source=frase[3];
			imageUrl=frase[4];					
		}else{
			strFrase="";
			id=0;
			author="";
			source="";
			imageUrl="";
		}
	}

	// Get the stored state for a given widgetId
	private State getState(Context context, int widgetId) {
		State state = new State();
		if(mQuotesApp==null) mQuotesApp = StandAloneApp.getInstance();
		state.widget_quote=((StandAloneApp) mQuotesApp).getWidget_Quote();
		// Throws NumberFormatException if the stored id is not a decimal number.
		state.widget_quoteId=Long.valueOf(((StandAloneApp) mQuotesApp).getWidget_QuoteId());
		state.widget_author=((StandAloneApp) mQuotesApp).getWidget_Author();
		state.widget_source=((StandAloneApp) mQuotesApp).getWidget_Source();
		state.widget_imageUrl=((StandAloneApp) mQuotesApp).getWidget_ImageUrl();
		return state;
	}

	// Store the state fields for a widget
	private void storeState(Context context, int widgetId, State state) {
		if(mQuotesApp==null) mQuotesApp = StandAloneApp.getInstance();
		((StandAloneApp) mQuotesApp).setWidget_Quote(state.widget_quote);
		((StandAloneApp) mQuotesApp).setWidget_QuoteId(String.valueOf(state.widget_quoteId));
		((StandAloneApp) mQuotesApp).setWidget_Author(state.widget_author);
		((StandAloneApp) mQuotesApp).setWidget_Source(state.widget_source);
		((StandAloneApp) mQuotesApp).setWidget_ImageUrl(state.widget_imageUrl);
	}

	// Reset state for when a widget is deleted
	private void deleteStateForId(Context context, int widgetId) {
		if(mQuotesApp==null) mQuotesApp = StandAloneApp.getInstance();
		((StandAloneApp) mQuotesApp).deleteWidget_Quote();
		((StandAloneApp) mQuotesApp).deleteWidget_QuoteId();
		((StandAloneApp) mQuotesApp).deleteWidget_Author();
		((StandAloneApp) mQuotesApp).deleteWidget_Source();
		((StandAloneApp) mQuotesApp).deleteWidget_ImageUrl();
	}
}

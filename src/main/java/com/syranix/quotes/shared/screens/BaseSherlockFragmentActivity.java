package com.syranix.quotes.shared.screens;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.ShConstants;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.model.FacebookShare;
import com.syranix.quotes.shared.model.TwitterShare;
import com.syranix.quotes.shared.screens.utils.Analytics;
import com.syranix.quotes.shared.sharing.FacebookActivity;
import com.syranix.quotes.shared.sharing.SendEmailActivity;
import com.syranix.quotes.shared.sharing.SendGenericShare;
import com.syranix.quotes.shared.sharing.TwitterActivity;

/**
 * Base screen for sharing quotes; subclasses bind mQuotesApp through setApplicationClass.
 */
abstract public class BaseSherlockFragmentActivity extends SherlockFragmentActivity {
	private final String TAG = "BaseSherlockFragmentActivity";
	
	private ProgressDialog dialog;
	
	/**
	 * Referencia a la clase QuotesApp que es el entorno de esta aplicacion.
	 */
	protected QuotesApp mQuotesApp;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setApplicationClass();
	}
		
	protected abstract void setApplicationClass();

	protected void trackEvent(String applicationName, String eventName) {
		Analytics.trackEvent(this, applicationName, eventName);
	}

	protected void trackEvent(String applicationName, String eventName, String appId) {
		Analytics.trackEvent(this, applicationName, eventName, appId);
	}

	protected void trackEvent(String applicationName, String eventName, String source, String appId) {
		Analytics.trackEvent(this, applicationName, eventName, source, appId);
	}

	/**
	 * Each getter binds mQuotesApp on demand, so it works even if called before onCreate has set
	 * it.
	 */
	public String getAppId() {
		if (mQuotesApp == null) setApplicationClass();
		return mQuotesApp.getAppIdSelected();
	}

	public String getAppType() {
		if (mQuotesApp == null) setApplicationClass();
		return mQuotesApp.getAppType();
	}
	
	public String getStyleType(){
		if (mQuotesApp == null) setApplicationClass();
		return mQuotesApp.getStyleType();
	}

	public String getPhotoSet() {
		if (mQuotesApp == null) setApplicationClass();
		return mQuotesApp.getPhotoSet();
	}

	public String getAppTitle() {
		if (mQuotesApp == null) setApplicationClass();
		return mQuotesApp.getAppTitle();
	}

	public String getHashTag() {
		if (mQuotesApp == null) setApplicationClass();
		return mQuotesApp.getHashtag();
	}


	/**
	 * Cierra el dialogo de carga si sigue abierto al volver a la actividad.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Closes the loading dialog the share methods leave open once the user comes back; the
		// field is cleared only if dismiss succeeds.
		if(dialog != null && dialog.isShowing()){
			try{
				dialog.dismiss();
				dialog = null;
			} catch (IllegalArgumentException e){
				Log.w(TAG, "onResume, IllegalArgumentException dismiss dialog: " + e.getMessage());
			}
		}
	}

	/**
	 * Cargo y abro la actividad de Twitter.
	 * @param argQuoteText
	 * @param argQuoteId
	 */
	protected void onConnectTwitter(String argQuoteText, long argQuoteId) {
		// Checking isFinishing avoids showing a dialog on a closing window; if it still fails, the
		// share carries on without it.
		if(!isFinishing()){
			try {
				dialog = ProgressDialog.show(this, "", getString(R.string.message_in_loading_dialog), true);
			} catch (WindowManager.BadTokenException e){
				// Nunca deberia entrar aca pues pregunto si esta terminado prendiendo el loading
				// pero por las dudas sigo buscando.
				Log.w(TAG, "onConnectTwitter, BadTokenException showing ProgressDialog: " + e.getMessage());
			}
			TwitterShare twShare = new TwitterShare();
			// CONFIGURO LA ACTIVIDAD:
			twShare.setTwShQuote(argQuoteText);
			twShare.setTwShQuoteId(argQuoteId);
			// Prefixes the hashtag, e.g. "quotes" becomes "#quotes".
			twShare.setTwShHashtag("#" + getHashTag());
			twShare.setTwShTipoAlerta(ShConstants.QUOTES_SHARED_TW_MENSAJE_ALERT_DIALOG);
			// The share data goes to the next screen through Communicator, since the intent below
			// carries no extras.
			Communicator.setObjeto(twShare);
			Intent intent = new Intent(this, TwitterActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Cargo y abro la actividad de Facebook
	 * @param argQuoteText
	 * @param argCurrentVideoId
	 * @param argImageUrl
	 */
	protected void onConnectFacebook(String argQuoteText, String argCurrentVideoId,  String argImageUrl)  {
		if(!isFinishing()){
			try {
				dialog = ProgressDialog.show(this, "", getString(R.string.message_in_loading_dialog), true);
			} catch (WindowManager.BadTokenException e){
				// Nunca deberia entrar aca pues pregunto si esta terminado prendiendo el loading
				// pero por las dudas sigo buscando.
				Log.w(TAG, "onConnectFacebook, BadTokenException showing ProgressDialog: " + e.getMessage());
			}
			FacebookShare fcShare = new FacebookShare();
			// CONFIGURO LA ACTIVIDAD:
			fcShare.setFcShAppId(getAppId());
			fcShare.setFcShAppTitle(getAppTitle());
			fcShare.setFcShQuote(argQuoteText);
			// Null or empty image URLs and video ids leave those fields unset.
			if(argImageUrl != null && !argImageUrl.equals(""))
				fcShare.setFcShActualBackgUrl(argImageUrl);
			if( argCurrentVideoId != null && !argCurrentVideoId.equals("") )
				fcShare.setFcShVideoUrl("http://www.youtube.com/v/"+ argCurrentVideoId);
			Communicator.setObjeto(fcShare);
			Intent intent = new Intent(this, FacebookActivity.class);
			startActivity(intent);
		}
	}
	/**Cargo y abro la actividad de Enviar Email.
	 * @param String argQuote
	 * @param Long argQuoteId
	 * @param String argImageUrl
	 */
	protected void onSendEmail(String argQuote, Long argQuoteId, String argImageUrl)  {
		if(!isFinishing()){
			try {
				dialog = ProgressDialog.show(this, "", getString(R.string.message_in_loading_dialog), true);
			} catch (WindowManager.BadTokenException e){
				// Nunca deberia entrar aca pues pregunto si esta terminado prendiendo el loading
				// pero por las dudas sigo buscando.
				Log.w(TAG, "onSendEmailr, BadTokenException showing ProgressDialog: " + e.getMessage());
			}
			//Configuro el EmailIntentData y los extras.
			String [] mailto  = null;
			EmailIntentData emailIntentData = new EmailIntentData();
			emailIntentData.setEDataActionTitle(getString(R.string.send_email));
			// Same content as the generic share but with a binary type, and it opens
			// SendEmailActivity.
			emailIntentData.setEDataActionType("application/octet-stream");
			emailIntentData.setEDataExtraEmail(mailto);
			emailIntentData.setEDataExtraSubject(getAppTitle());
			// argQuoteId is a Long, so a null id yields "quoteId=null" in the link.
			String link_quote_id = "http://a.quotes-app.example/q/?ref=sem&oref=lnch&quoteId=" +argQuoteId;
			// The body is intro, quote, footer, app title, then the link, with blank lines between
			// sections.
			emailIntentData.setEDataExtraText(getString(R.string.email_text) + "\n\n" + argQuote + "\n\n" + getString(R.string.email_text_bottom)+ "\n\n" +
					getAppTitle() + "\n" +  link_quote_id);				
			emailIntentData.setEDataExtraStream(null);
			Communicator.setObjeto(emailIntentData);
			Intent intent = new Intent(this, SendEmailActivity.class);	
			startActivity(intent);			
		}
	}
	/**Cargo y abro la actividad de compartir generica.
	 * @param String argQuote
	 * @param Long argQuoteId
	 */
	protected void onGenericShare(String argQuote, Long argQuoteId)  {
		if(!isFinishing()){
			try {
				dialog = ProgressDialog.show(this, "", getString(R.string.message_in_loading_dialog), true);
			} catch (WindowManager.BadTokenException e){
				// Nunca deberia entrar aca pues pregunto si esta terminado prendiendo el loading
				// pero por las dudas sigo buscando.
				Log.w(TAG, "onGenericShare, BadTokenException showing ProgressDialog: " + e.getMessage());
			}
			//Configuro el EmailIntentData y los extras.
			String [] mailto  = null;
			EmailIntentData emailIntentData = new EmailIntentData();
			emailIntentData.setEDataActionTitle(getString(R.string.send_email));
			// Plain text type, opened through SendGenericShare.
			emailIntentData.setEDataActionType("text/plain");
			emailIntentData.setEDataExtraEmail(mailto);
			emailIntentData.setEDataExtraSubject(getAppTitle());
			String link_quote_id = "http://a.quotes-app.example/q/?ref=sem&oref=lnch&quoteId=" +argQuoteId;
			emailIntentData.setEDataExtraText(getString(R.string.email_text) + "\n\n" + argQuote + "\n\n" + getString(R.string.email_text_bottom)+ "\n\n" +
					getAppTitle() + "\n" +  link_quote_id);				
			emailIntentData.setEDataExtraStream(null);
			Communicator.setObjeto(emailIntentData);
			Intent intent = new Intent(this, SendGenericShare.class);	
			startActivity(intent);			
		}
	}





	/**  
	 * Armo la logica del envio del sms. Abro el activity de sms.
	 */
	protected void onSendSms(String argQuote) {
		// Links to the app by id, not to the specific quote.
		String strlink = "http://a.quotes-app.example/q/?app=" + getAppId();
		//Comienzo de la logica del envio del sms
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		// No number follows "sms:", so the user chooses the recipient.
		smsIntent.setData(Uri.parse("sms:"));
		smsIntent.putExtra("sms_body", argQuote + "\n\n" + strlink);
		// Lo controlo en un try/catch por si apretan el btn y no hay un activity
		// que pueda contestar el llamado del intent.
		try{
			// Devices with no SMS handler throw ActivityNotFoundException, shown as a centred
			// toast.
			startActivity(smsIntent);					
		} catch (ActivityNotFoundException e) {
			// Muestro el mensaje.
			Toast toast = Toast.makeText(this, getResources().getString(R.string.sms_sending_error),  Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0); // Lo instancio en el medio de la pantalla
			toast.show();
		}
	}
	
	/**
	 * Returns null until setApplicationClass has run.
	 */
	public QuotesApp getApplicationClass(){
		return mQuotesApp;
	}
	
}

/*
 * An activity for the random-quotes screen that also schedules quote notifications. On creation it
 * hosts a RandomQuotesFragmentStandAlone when an app id is present, and otherwise closes. The
 * share methods each record an analytics event and then pass their arguments to the inherited
 * handler. notificationsProcess turns a quotes cursor into a seven-row table with
 * armarArrayQuotes, stores every row in the StandAloneApp, and sets one alarm aimed at
 * AlertReceiver. The category value is written to the activity's private preferences and read back
 * into visible_category on each resume.
 */
package com.syranix.cantadasfodas.screens;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.syranix.cantadasfodas.Constants;
import com.syranix.cantadasfodas.R;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.broadcastreceivers.AlertReceiver;
import com.syranix.quotes.shared.screens.RandomQuotes;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class RandomQuotesStandAlone extends RandomQuotes {

	/**
	 * Assigned only inside onCreate's fragment transaction, so it stays null when the screen
	 * finishes for lack of an app id.
	 */
	private RandomQuotesFragmentStandAlone mRandomQuotesFragment;
	private ProgressDialog dialog;
	/**
	 * Reloaded in onResume from preferences, falling back to "" when the key was never written.
	 */
	private String visible_category = "";
	/**
	 * Filled in onCreate; armarArrayQuotes checks whether it contains "F" to decide what each
	 * notification row holds.
	 */
	private String app_type = "";
	
	private static final String URL_APPS_HOME = "http://apps.example/";
	/**
	 * The same preference key is written by setPreferencesVisualCategory and read in onResume.
	 */
	private static final String ACTUAL_CATEGORY = "category";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app_type = getAppType();
        
        // Skips building the layout when the activity is already finishing.
        if (!this.isFinishing()) {
        	// A null or empty app_id closes the screen without setting any layout.
        	if(app_id != null && !app_id.equals("")){
        		getSupportActionBar().setHomeButtonEnabled(true);
        		setContentView(R.layout.activity_randomquotes);
        		// The fragment goes into a container from the layout set just above, so
        		// setContentView must run first.
        		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_randomquotes_container, 
						mRandomQuotesFragment = new RandomQuotesFragmentStandAlone(), 
						"randomquotes_fragment")
				.commit();
        	}else{
        		finish();
        	}
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
	    getSupportMenuInflater().inflate(R.menu.main, menu);	
	    return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {			
	   // Every case breaks out to the super call below, so the superclass also gets each item.
	   switch (item.getItemId()) {
		   case android.R.id.home:		
			   Intent intentCat = new Intent(this, CategoriesStandAlone.class);
	           intentCat.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	           this.startActivity(intentCat);
	           overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);				   
			   break;
		   case R.id.menu_masapps:
				Uri uri = Uri.parse(URL_APPS_HOME);
				Intent intentAppsHome = new Intent(Intent.ACTION_VIEW, uri);
				this.startActivity(intentAppsHome);
				break;
	   }
		return super.onOptionsItemSelected(item);
	}
    
	//menu options
    
	public void ConnectTwitter(String argQuoteText, long argQuoteId) {
		// Each share method works the same way: it tracks an event named after the action under
		// getHashTag, then calls the matching inherited on... method with the same arguments.
		trackEvent(getHashTag(), "twitted");
		
		onConnectTwitter(argQuoteText, argQuoteId);
	}
	
	public void ConnectFacebook(String argQuoteText, String argCurrentVideoId, String argImageUrl) {
		trackEvent(getHashTag(), "postFB");
		
		onConnectFacebook(argQuoteText, argCurrentVideoId, argImageUrl);
	 }
	
    public void SendEmail(String argQuote, Long argQuoteId, String argImageUrl) {
    	
    	trackEvent(getHashTag(), "mailSent");
    	
    	onSendEmail(argQuote, argQuoteId, argImageUrl);
    }
    
	public void GenericShare(String argQuote, Long argQuoteId) {
		trackEvent(getHashTag(), "genericShare");
		
		onGenericShare(argQuote, argQuoteId);
	}
	
	public void SendSms(String argQuote) {
		trackEvent(getHashTag(), "sms");
		
		onSendSms(argQuote);
	}
	
	public void onCallCaraB(Long argQuoteId) {
		
		callCaraB(argQuoteId);
	}

    private void callCaraB(Long argQuoteId) {
		Intent intent = new Intent(this, CaraBStandAlone.class);
		// The id travels as a Long extra under "quoteId".
		intent.putExtra("quoteId",argQuoteId);
		startActivity(intent);	
	}

    public String getVisibleCategory() {
		return visible_category;
	}

	public void setVisibleCategory(String newCategory) {
		this.visible_category = newCategory;
	}
	
	/**
	 * Stores the inherited category field, not visible_category. commit writes synchronously, so
	 * the next onResume reads the new value.
	 */
	public void setPreferencesVisualCategory() {
		// We need an Editor object to make preference changes.
		getPreferences(Context.MODE_PRIVATE).edit().putString(ACTUAL_CATEGORY, category).commit();
	}
	
	@SuppressWarnings("deprecation")
	public void notificationsProcess(Cursor quotesCursor) {
		boolean prefs_notifications = ((StandAloneApp) mQuotesApp).getNotifState();
		
		// A null or empty cursor returns before the earlier alarm is cancelled, so any alarm
		// already scheduled stays set.
		if(quotesCursor != null) {
			if (quotesCursor.getCount() == 0) {
				return;
			}
		}else {
			return;
		}
		
    	String[][] array = armarArrayQuotes(quotesCursor);
    	//START Alarma
    	//ojo con los requestcode si existen varios el ultimo sobreescribe los anteriores.
    	final Intent notifIntent = new Intent(this, AlertReceiver.class);
        // The fixed request code and FLAG_UPDATE_CURRENT give the same PendingIntent on every
        // call, which is why the cancel below removes the earlier alarm.
        final PendingIntent sender = PendingIntent.getBroadcast(this, Constants.INTENT_ALARM_ID, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmMgr = (AlarmManager)this.getSystemService(ALARM_SERVICE);
        //BEGIN CANCELAR PENDING INTENT ANTERIOR
        alarmMgr.cancel(sender);
        //END CANCELAR PENDING INTENT ANTERIOR
        if(prefs_notifications) {
	    	// The hour and minute are captured before three days are added, then put back, so the
	    	// alarm fires at the current time of day with seconds zeroed. For example, 14:37:52
	    	// now becomes 14:37:00 three days later.
	    	Calendar calendar = Calendar.getInstance();
	    	Date diaHoraActual = calendar.getTime();
	    	int horaActual = calendar.get(Calendar.HOUR_OF_DAY);
	    	int minutoActual = calendar.get(Calendar.MINUTE);
	    	
			// The full-format date in US locale is stored as the day the alarm was set.
			DateFormat dfDateFull = DateFormat.getDateInstance(DateFormat.FULL, Locale.US);
	    	String fechaActualFull = dfDateFull.format(diaHoraActual);
	    	
	    	calendar.add(Calendar.DAY_OF_MONTH, 3);
	    	
	    	calendar.set(Calendar.HOUR_OF_DAY, horaActual);
	    	calendar.set(Calendar.MINUTE, minutoActual);
	    	calendar.set(Calendar.SECOND, 0); //la alarma se programa cuando resta solo 1 seg y no cambia el minuto si no lo seteo
	    	
			((StandAloneApp) mQuotesApp).setNotifAlarmDaySetting(fechaActualFull);
	    	((StandAloneApp) mQuotesApp).setNotifTotalToShow(array.length);
	    	((StandAloneApp) mQuotesApp).setNotifTotalShown(0);
	    	
	    	// The array always has seven rows, so indexes 0 to 6 are stored. The shown count is
	    	// reset to 0 above.
	    	for(int x=0 ; x < array.length ; x++) {
	    		((StandAloneApp) mQuotesApp).setNotif_X_ToShow_Title(x,array[x][0]);
	    		((StandAloneApp) mQuotesApp).setNotif_X_ToShow_Quote(x,array[x][1]);
	    		((StandAloneApp) mQuotesApp).setNotif_X_ToShow_Date(x,array[x][2]);
				((StandAloneApp) mQuotesApp).setNotif_X_ToShow_QuoteId(x,array[x][3]);
				((StandAloneApp) mQuotesApp).setNotif_X_ToShow_Author(x,array[x][4]);
				((StandAloneApp) mQuotesApp).setNotif_X_ToShow_Source(x,array[x][5]);
				((StandAloneApp) mQuotesApp).setNotif_X_ToShow_ImageUrl(x,array[x][6]);
	    	}
	    	// A single one-shot RTC_WAKEUP alarm; nothing here repeats it.
	    	alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
	}
	
	/**
	 * Builds seven rows. Column 0 holds the title, 1 the text, 2 the scheduled date, 3 the quote
	 * id, 4 the author, 5 the source and 6 the image url.
	 */
	private String[][] armarArrayQuotes(Cursor quotesCursor) {
		int[] dimensions = {7, 7};
		// The dimensions {7, 7} create a 7x7 String array whose cells start as null.
		String[][] array = (String[][]) Array.newInstance(String.class, dimensions);
		String titulo = getString(R.string.app_name);
		String checkOutText = getApplicationClass().getCheckoutText();
		Calendar calendar = new GregorianCalendar();
		Date date = new Date();
		long quote_id;
		String str_Author;
		String str_Source, image_url;
		String quote;
		String scheduledNotifDate;
		
		calendar.setTime(date);
		
		// Reading starts at the row after the cursor's current position and wraps to the first row
		// after the last. A cursor with three rows positioned at row 1 yields rows 2, 0, 1, 2, 0,
		// 1, 2.
		if(quotesCursor.isLast()){
			quotesCursor.moveToFirst();
		}else{
			quotesCursor.moveToNext();
		}
		
		for (int indice = 0; indice < 7; indice++) {
			
			quote = quotesCursor.getString(0);
			// Strips carriage returns from the quote text.
			quote = quote.replaceAll("\\r", "");
			quote_id= quotesCursor.getInt(2);
			image_url = quotesCursor.getString(4);
			str_Source = quotesCursor.getString(5);
			str_Author = quotesCursor.getString(6);
			// Each row is three days after the previous one, giving days +3, +6 … +21 from today,
			// always at 12:00. The month is incremented by one because Calendar months start at 0,
			// and the numbers are not zero-padded.
			calendar.add(Calendar.DAY_OF_MONTH, 3);
			scheduledNotifDate =  calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " 12:" + "00" ;
			array[indice][0] = titulo;
			// When app_type contains "F", every row carries the checkout text. Otherwise rows 0 to
			// 5 carry quotes and row 6 carries the checkout text with id "0" and empty extras.
			if (!app_type.contains("F") && indice != 6){
				array[indice][1] = quote;
				array[indice][3] = String.valueOf(quote_id);
				array[indice][4] = str_Author;
				array[indice][5] = str_Source;
				array[indice][6] = image_url;
			} else {
				array[indice][1] = checkOutText;
				array[indice][3] = "0";
				array[indice][4] = "";
				array[indice][5] = "";
				array[indice][6] = "";
			}
			array[indice][2] = scheduledNotifDate;
			// The same wrap-around advance as before the loop, so rows repeat when the cursor has
			// fewer than seven.
			if(quotesCursor.isLast()){
				quotesCursor.moveToFirst();
			}else{
				quotesCursor.moveToNext();
			}
		}
		return array;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (dialog != null && dialog.isShowing()){
	        dialog.dismiss();
	    }
		visible_category = getPreferences(Context.MODE_PRIVATE).getString(ACTUAL_CATEGORY, "");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void setApplicationClass() {
		// Keeps an app object that is already set and only falls back to the StandAloneApp
		// singleton.
		if (mQuotesApp == null){
			mQuotesApp = StandAloneApp.getInstance();
       }
	}
}

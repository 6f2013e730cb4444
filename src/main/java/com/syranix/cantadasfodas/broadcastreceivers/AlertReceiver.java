package com.syranix.cantadasfodas.broadcastreceivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syranix.cantadasfodas.Constants;
import com.syranix.cantadasfodas.R;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.screens.RandomQuotesStandAlone;
import com.syranix.quotes.shared.app.QuotesApp;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fires on each alarm and on boot. It shows the next stored notification and re-arms itself on a
 * 3-day cycle until every item in the list has been shown.
 */
public class AlertReceiver  extends BroadcastReceiver {
	
	private static final String TAG = "AlertReceiver";
	private Context contexto;
	private QuotesApp mQuotesApp;
	private int total_notifs; 			// PREF a partir de PREFERENCES 
	private int total_notifs_shown;  	// PREF a partir de PREFERENCES 
	
	private Date diaHoraActual;
	private long daysBetween;
	private int count = 0;
	private Calendar calendar;
	private int restoDivision;
	private static final long SECONDS_PER_DAY = 60 * 60 * 24L;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	// This is reset on every delivery and only the boot path changes it, so a normal alarm
    	// always schedules the next one a full 3 days ahead.
    	restoDivision= 0;
    	
    	// cargamos datos y variables
    	contexto = context;
		// Necesitamos app
		if (mQuotesApp==null) {
			mQuotesApp = StandAloneApp.getInstance();
		}
		total_notifs = ((StandAloneApp)mQuotesApp).getNotifTotalToShow();
		total_notifs_shown = ((StandAloneApp)mQuotesApp).getNotifTotalShown();

		String dateSettingFull = ((StandAloneApp)mQuotesApp).getNotifAlarmDaySetting();
		
		// Solo hacemos algo si hay una lista de notificaciones pendiente
		if (total_notifs!=0){
			calendar = Calendar.getInstance();
			diaHoraActual =  calendar.getTime();		
			// Dates are formatted and parsed in FULL style with Locale.US. The stored alarm day
			// setting must be in this form, or the boot path logs a warning and returns without
			// re-arming.
			DateFormat dfDateFull = DateFormat.getDateInstance(DateFormat.FULL,Locale.US);
			String fechaActualFull = dfDateFull.format(diaHoraActual);
			
			// Look if this is Boot Receive
		    if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {    	
		    	// Calculate number days since alarm set
		    	Date alarmDateSetting;
		    	try{
					// If parsing fails, nothing is shown and no alarm is set.
					alarmDateSetting =  dfDateFull.parse(dateSettingFull);
				} catch (ParseException ex){
					Log.w(TAG, "Error formating Date, "+ex.getMessage());
					return;
				}
		    	daysBetween = getDaysBetween(alarmDateSetting, diaHoraActual);
		    	// total notification to show -1 (index in array notifs starts at 0)
		    	int ultimaNotifAMostrar = (int) (daysBetween/3);
		    	if (ultimaNotifAMostrar >7){
		    		ultimaNotifAMostrar =7;
		    	}
		 	    // get resto para saber cuanto queda para la next notif
		    	restoDivision = (int) (daysBetween % 3);
		    	
		    	// ruta: Preguntamos si ha llegado el momento de mostrar otra notificacion o si ya ha pasado el tiempo
		    	
		    	// Si estamos "por encima" de ultima no hacemos nada
				if (total_notifs_shown>= ultimaNotifAMostrar){
	 		    	// Everything due is already shown, so only the alarm is re-armed. This path
	 		    	// exists because alarms are cleared by a reboot.
	 		    	setNextAlarm();
	 		    	return;
		    	}else{
		    	// Si estamos en ultima o por debajo, mostramos ultima = ultima-1 (el -1 esta porligado al incremento ++  mas abajo)
		    		total_notifs_shown = ultimaNotifAMostrar-1;
		    	}
		    }

	        // Keeps the index inside the stored list (0 to total_notifs-1).
	        if ( total_notifs_shown < total_notifs ){
	        	ShowNotif();
	        	// al terminar, incrementamos el indice y veremos que hacer
        		total_notifs_shown++ ;
	        }
	        // After the last item all stored data is removed and no alarm is set, which ends the
	        // chain.
	        if ( total_notifs_shown == total_notifs ){
 	        	// ya se mostraron todas las notificaciones -> Borramos todos los datos de Notificaciones
        		deleteNotifsList();
	        }else{
        	// aun quedan notificaciones por mostrar => AlarmManager setNextAlarm
                        	
        	// al terminar, añadir a preferencias total_notifs_shown, fecha actual mostrada
        	((StandAloneApp)mQuotesApp).setNotifTotalShown(total_notifs_shown);		 // guardar indice
        	((StandAloneApp)mQuotesApp).setNotifDayLastNotifShown(fechaActualFull); // guardar fecha mostrada
        	setNextAlarm();
        	}
		}        	
    }
    
    /**
     * Reads item total_notifs_shown before it is incremented. The item is copied into the app's
     * current-notification fields so the screen opened from the notification shows it.
     */
    private void ShowNotif(){
		/*
		 * Aqui cogemos las variables de las notificaciones	
		 */
		String notifTitle = ((StandAloneApp)mQuotesApp).getNotif_X_ToShow_Title(total_notifs_shown);
		
		NotificationManager mgr = (NotificationManager)contexto.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note=new Notification(R.drawable.widget_quote_icon, notifTitle, System.currentTimeMillis());

		/*
		 * Change variables mQuotesApp, para que "colaree" correctamente con la siguiente screen abierta desde la notificacion
		 * a la que le pasamos los datos a partir de las variables del Quotes arriba
		 */
		((StandAloneApp)mQuotesApp).setNotif_Quote(((StandAloneApp)mQuotesApp).getNotif_X_ToShow_Quote(total_notifs_shown));
		((StandAloneApp)mQuotesApp).setNotif_QuoteId(((StandAloneApp)mQuotesApp).getNotif_X_ToShow_QuoteId(total_notifs_shown));
		((StandAloneApp)mQuotesApp).setNotif_Author(((StandAloneApp)mQuotesApp).getNotif_X_ToShow_Author(total_notifs_shown));
		((StandAloneApp)mQuotesApp).setNotif_Source(((StandAloneApp)mQuotesApp).getNotif_X_ToShow_Source(total_notifs_shown));
		((StandAloneApp)mQuotesApp).setNotif_ImageUrl(((StandAloneApp)mQuotesApp).getNotif_X_ToShow_ImageUrl(total_notifs_shown));

		
        PendingIntent pendingQuote = PendingIntent.getActivity(contexto, 0,
		    new Intent(contexto, RandomQuotesStandAlone.class), 0);
        // Title and quote text of the notification, opening the quotes screen
        note.setLatestEventInfo(contexto, ((StandAloneApp)mQuotesApp).getNotif_X_ToShow_Title(total_notifs_shown),
                ((StandAloneApp)mQuotesApp).getNotif_X_ToShow_Quote(total_notifs_shown),
                pendingQuote);
        
		note.number=++count;
		
		// The fixed id makes each new notification replace the previous one instead of stacking.
		mgr.notify(Constants.NOTIFY_ME_ID, note);				
    }
    
    /**
     * Removes every key of the list, for indices 0 to total_notifs-1 as read when onReceive
     * started.
     */
    private void deleteNotifsList(){
    	//borrar datos del key del AlarmDaySetting
    	
    	((StandAloneApp)mQuotesApp).deleteNotifAlarmDaySetting();
    	// borrar total_notifs y total_notifs_shownPREFERENCES
    	((StandAloneApp)mQuotesApp).deleteNotifTotalToShow();
    	((StandAloneApp)mQuotesApp).deleteNotifTotalShown();
    	((StandAloneApp)mQuotesApp).deleteNotifDayLastNotifShown();
    	// Borrar las notis / titulos / quotes / date y Auxiliars //
    	for (int x =0; x<total_notifs; x++){
    		((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_Title(x);
    		((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_Quote(x);
    		((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_Date(x);
    		((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_QuoteId(x);
    		((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_Author(x);
    		((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_Source(x);
    		((StandAloneApp)mQuotesApp).deleteNotif_X_ToShow_ImageUrl(x);
    	}
    	return;
    }
    
    /**
     * Depends on calendar having been set in onReceive. The alarm keeps the current hour and
     * minute and is moved forward 3-restoDivision days.
     */
    private void setNextAlarm (){
    	int horaActual = calendar.get(Calendar.HOUR_OF_DAY);
		int minutoActual = calendar.get(Calendar.MINUTE);
		
		calendar.add(Calendar.DAY_OF_MONTH, 3-restoDivision);
		calendar.set(Calendar.HOUR_OF_DAY, horaActual);
		calendar.set(Calendar.MINUTE, minutoActual);
		calendar.set(Calendar.SECOND, 0);
			
		Intent notifIntent = new Intent(contexto, AlertReceiver.class);
		// The fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
		// so setting the alarm replaces any pending one.
		PendingIntent sender = PendingIntent.getBroadcast(contexto, Constants.INTENT_ALARM_ID, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmMgr = (AlarmManager)contexto.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);		
    }
    
    /*
     * A method that returns the number of days between two java.util.Date objects.
     */
    private long getDaysBetween(java.util.Date d1, java.util.Date d2) {
      long firstSeconds = truncateToDate(d1).getTime() / 1000;
      long secondSeconds = truncateToDate(d2).getTime() / 1000;
      // Both dates are truncated to midnight first, so time of day does not count.
      long difference = secondSeconds - firstSeconds;
      // round to the nearest whole day in either direction
      if (difference >= 0) {
        // Adding half a day rounds to the nearest day, so a 23-hour DST day still counts as one.
        // Example: 169200 s + 43200 = 212400, and 212400 / 86400 = 2.
        difference += SECONDS_PER_DAY / 2;
      } else {
        // Integer division truncates toward zero, so negative values are shifted the other way to
        // round symmetrically.
        difference -= SECONDS_PER_DAY / 2;
      }
      return difference / SECONDS_PER_DAY;
    }
    
    /*
     * A method that sets the time component of a Date to 0
     */
    private java.util.Date truncateToDate(java.util.Date d){
      if ( d instanceof java.sql.Date )
         return d;   //java.sql.Date already has no time portion
      // Works on a clone so the caller's Date is left unchanged.
      d = (java.util.Date)d.clone();
      d.setHours(0);
      d.setMinutes(0);
      d.setSeconds(0);
      // setSeconds leaves the milliseconds, so they are dropped here.
      d.setTime(((d.getTime() / 1000) * 1000));
      return d;
    }
}

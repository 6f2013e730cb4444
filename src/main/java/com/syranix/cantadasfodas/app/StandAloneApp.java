package com.syranix.cantadasfodas.app;

import android.content.SharedPreferences;

import com.syranix.cantadasfodas.data.StandAloneDataAccessLayer;
import com.syranix.quotes.shared.app.QuotesApp;

/**
 * Application subclass that points the shared quote code at this app's data layer and keeps
 * notification and widget state in myQuotesAppPrefs. Every key is a string literal repeated in its
 * getter, setter and delete method, so renaming one copy orphans the stored value.
 */
public class StandAloneApp extends QuotesApp {

	/** Instancia singleton */
	private static StandAloneApp myStandAloneApp = new StandAloneApp();

	/**
	 * Disponibiliza a instancia para esta classe
	 * 
	 * @return myStandAloneApp
	 */
	public static StandAloneApp getInstance() {
		// The field is set when the class loads, so this never returns null.
		return myStandAloneApp;
	}

	@Override 
	public void onCreate() { 
	    // The base setup runs first, so the layer assigned right after it is the one in effect
	    // when onCreate returns, even if the base class sets its own during super.onCreate().
	    super.onCreate(); 
	    
	    // Define o acesso aos dados padrao restrito a este app
	    setDataAccessLayer(); 
	} 
	
	@Override
	protected void setDataAccessLayer() {

		// Uses the layer's shared instance rather than a new one, so every caller sees the same
		// data access object.
		myDataAccessLayer = StandAloneDataAccessLayer.getInstance();

	}
	
	
	
	
	/**
	 * Retorna o STATE da notificacao 
	 * 
	 * @return
	 */
    public boolean getNotifState() { 
        // Default is true, so notifications count as enabled until a false value is saved. Reading
        // this key with getInt or getString would throw ClassCastException, because it is stored
        // as a boolean.
        return myQuotesAppPrefs.getBoolean("NOTIFS_STATE", true);
    } 

    /**
     * Salva o STATE da notificacao 
     * 
     * @param state
     * @return
     */
    public boolean setNotifState(boolean state) { 
        // Each setter opens its own editor and commits at once, so every call is a separate
        // synchronous disk write on the calling thread. commit() returns false if the write fails,
        // and callers can check that result.
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        // The stored type must stay boolean, because the getter reads it with getBoolean.
        editSharedPrefs.putBoolean("NOTIFS_STATE",state);
        return editSharedPrefs.commit(); 
    } 
    

	/**
	 * Retorna o DAY p/ Alarm de acordo c/ Settings SUPPORT/ANDROID <br>
	 * 
	 * @return
	 */
    public String getNotifAlarmDaySetting() { 
        // An empty string means no day is stored. Deleting the key gives the same result as
        // reading a missing key.
        return myQuotesAppPrefs.getString("NOTIFS_ALARM_DATE_SETTING", "");
    } 

    /**
     * Salva o DAY p/ Alarm de acordo c/ Settings SUPPORT/ANDROID <br>
     * 
     * @param argDay
     * @return
     */
    public boolean setNotifAlarmDaySetting(String argDay) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_ALARM_DATE_SETTING",argDay);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o Valor do DAY p/ Alarm<br>
     * 
     * @return
     */
    public boolean deleteNotifAlarmDaySetting() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_ALARM_DATE_SETTING");
		return editSharedPrefs.commit();
    }
    
    
    
	/**
	 * Retorna o Total de Notificacoes a serem mostradas <br>
	 * 
	 * @return
	 */
    public int getNotifTotalToShow() { 
        // Reads 0 when never set or after deleteNotifTotalToShow, so a zero total and a missing
        // total look the same to callers.
        return myQuotesAppPrefs.getInt("NOTIFS_TOTAL_NOTIFS_NUMBER", 0);
    } 

    /**
     * Salva o Total de Notificacoes a serem mostradas <br>
     * 
     * @param argTotalToShow
     * @return
     */
    public boolean setNotifTotalToShow(int argTotalToShow) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putInt("NOTIFS_TOTAL_NOTIFS_NUMBER",argTotalToShow);
        // Any int is stored as given, including negatives. Nothing here keeps it at or above the
        // shown count.
        return editSharedPrefs.commit(); 
    }
    
    /**
     * Remove o Total de Notificacoes a serem mostradas<br>
     * 
     * @return
     */
    public boolean deleteNotifTotalToShow() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_TOTAL_NOTIFS_NUMBER");
		return editSharedPrefs.commit();
    }
    
    
    
	/**
	 * Retorna o Total de Notificacoes Mostradas<br>
	 * 
	 * @return
	 */
    public int getNotifTotalShown() { 
        // Same default rule as the total to show: a missing count reads as 0.
        return myQuotesAppPrefs.getInt("NOTIFS_SHOWN_NOTIFS_NUMBER", 0);
    } 

    /**
     * 
     * Salva o Total de Notificacoes Mostradas<br>
	 * 
     * @param argTotalShown
     * @return
     */
    public boolean setNotifTotalShown(int argTotalShown) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        // This count is not tied to the total to show. Setting one never changes the other.
        editSharedPrefs.putInt("NOTIFS_SHOWN_NOTIFS_NUMBER",argTotalShown);
        return editSharedPrefs.commit(); 
    }
    
    /**
     * Remove o Total de Notificacoes Mostradas<br>
     * 
     * @return
     */
    public boolean deleteNotifTotalShown() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_SHOWN_NOTIFS_NUMBER");
		return editSharedPrefs.commit();
    }
    
    
    
	/**
	 * Retorna o DAY da ultima Notificacao<br>
	 * 
	 * @return
	 */
    public String getNotifDayLastNotifShown() { 
        // "" means no notification has been recorded as shown.
        return myQuotesAppPrefs.getString("NOTIFS_DATE_LAST_NOTIF_SHOWN", "");
    } 

    /**
     * Salva o DAY da ultima Notificacao<br>
     * 
     * @param argDay
     * @return
     */
    public boolean setNotifDayLastNotifShown(String argDay) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_DATE_LAST_NOTIF_SHOWN",argDay);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o DAY da ultima Notificacao<br>
     * 
     * @return
     */
    public boolean deleteNotifDayLastNotifShown() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_DATE_LAST_NOTIF_SHOWN");
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna o Titulo de X Notif a Mostrar<br>
	 * 
	 * @return
	 */
    public String getNotif_X_ToShow_Title(int numX) { 
        // The slot index is appended with no separator and no range check. numX 3 gives
        // "NOTIFS_NOTIF_X_TO_SHOW_TITLE3", and -1 gives "NOTIFS_NOTIF_X_TO_SHOW_TITLE-1". Any int
        // makes its own key.
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_TITLE"+numX, "");
    } 

    /**
     * Salva o Titulo de X Notif a Mostrar<br>
     * 
     * @param numX
     * @param argNotifTitle
     * @return
     */
    public boolean setNotif_X_ToShow_Title(int numX,String argNotifTitle) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        // putString with a null value removes the key, so a later get returns the default ""
        // instead of null.
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_TITLE"+numX,argNotifTitle);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o Titulo de X Notif a Mostrar<br>
     * 
     * @param numX
     * @return
     */
    public boolean deleteNotif_X_ToShow_Title(int numX) {
		// This removes only the title of slot numX. To clear a whole slot you must delete all
		// seven fields: title, quote, date, quote id, author, source and image url. Each delete
		// commits on its own, so the slot can be left half cleared if a later call fails.
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_TITLE"+numX);
		return editSharedPrefs.commit();
    }

    
    
    
	/**
	 * Retorna o Texto de X Notif a Mostrar<br>
	 * 
	 * @return
	 */
    public String getNotif_X_ToShow_Quote(int numX) { 
        // The QUOTE and QUOTE_ID prefixes cannot collide, because QUOTE is followed directly by
        // the digits of numX, while QUOTE_ID puts "_ID" before them.
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_QUOTE"+numX, "");
    } 

    /**
     * Salva o Texto de X Notif a Mostrar<br>
     * 
     * @param numX
     * @param argNotifQuote
     * @return
     */
    public boolean setNotif_X_ToShow_Quote(int numX,String argNotifQuote) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_QUOTE"+numX,argNotifQuote);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o Texto de X Notif a Mostrar<br>
     * 
     * @param numX
     * @return
     */
    public boolean deleteNotif_X_ToShow_Quote(int numX) {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_QUOTE"+numX);
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna a Data de X Notif a Mostrar<br>
	 * 
	 * @return
	 */
    public String getNotif_X_ToShow_Date(int numX) { 
        // The date is kept as free text. Nothing here checks its format, so readers must accept
        // whatever string was saved.
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_DATE"+numX, "");
    } 

    /**
     * Salva a Data de X Notif a Mostrar<br>
     * 
     * @param numX
     * @param argNotifDate
     * @return
     */
    public boolean setNotif_X_ToShow_Date(int numX,String argNotifDate) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_DATE"+numX,argNotifDate);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove a Data de X Notif a Mostrar<br>
     * 
     * @param numX
     * @return
     */
    public boolean deleteNotif_X_ToShow_Date(int numX) {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_DATE"+numX);
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna o Id da Frase de X Notif a Mostrar<br>
	 * 
	 * @return
	 */
    public String getNotif_X_ToShow_QuoteId(int numX) { 
        // Unlike the other text fields, a missing id reads as "0" rather than "". Code that parses
        // it as a number therefore gets 0 instead of an exception when nothing is stored.
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_QUOTE_ID"+numX, "0");
    } 

    /**
     * Salva o Id da Frase de X Notif a Mostrar<br>
     * 
     * @param numX
     * @param argNotifQuoteId
     * @return
     */
    public boolean setNotif_X_ToShow_QuoteId(int numX,String argNotifQuoteId) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        // Ids are stored as strings. Saving one under this key with putInt would make the
        // getString read throw.
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_QUOTE_ID"+numX,argNotifQuoteId);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o Id da Frase de X Notif a Mostrar<br>
     * 
     * @param numX
     * @return
     */
    public boolean deleteNotif_X_ToShow_QuoteId(int numX) {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_QUOTE_ID"+numX);
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna o Autor de X Notif a Mostrar<br>
	 * 
	 * @return
	 */
    public String getNotif_X_ToShow_Author(int numX) { 
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_AUTHOR"+numX, "");
    } 

    /**
     * Salva o Autor de X Notif a Mostrar<br>
     * 
     * @param numX
     * @param argNotifAuthor
     * @return
     */
    public boolean setNotif_X_ToShow_Author(int numX,String argNotifAuthor) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_AUTHOR"+numX,argNotifAuthor);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o Autor de X Notif a Mostrar<br>
     * 
     * @param numX
     * @return
     */
    public boolean deleteNotif_X_ToShow_Author(int numX) {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_AUTHOR"+numX);
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna a Fonte de X Notif a Mostrar<br>
	 * 
	 * @return
	 */
    public String getNotif_X_ToShow_Source(int numX) { 
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_SOURCE"+numX, "");
    } 

    /**
     * Salva a Fonte de X Notif a Mostrar<br>
     * 
     * @param numX
     * @param argNotifSource
     * @return
     */
    public boolean setNotif_X_ToShow_Source(int numX,String argNotifSource) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_SOURCE"+numX,argNotifSource);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove a Fonte de X Notif a Mostrar<br>
     * 
     * @param numX
     * @return
     */
    public boolean deleteNotif_X_ToShow_Source(int numX) {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_SOURCE"+numX);
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna a Url da Imagem de X Notif a Mostrar<br>
	 * 
	 * @return
	 */
    public String getNotif_X_ToShow_ImageUrl(int numX) { 
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_IMAGEURL"+numX, "");
    } 

    /**
     * Salva a Url da Imagem de X Notif a Mostrar<br>
     * 
     * @param numX
     * @param argNotifImageUrl
     * @return
     */
    public boolean setNotif_X_ToShow_ImageUrl(int numX,String argNotifImageUrl) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_IMAGEURL"+numX,argNotifImageUrl);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove a Url da Imagem de X Notif a Mostrar<br>
     * 
     * @param numX
     * @return
     */
    public boolean deleteNotif_X_ToShow_ImageUrl(int numX) {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_IMAGEURL"+numX);
		return editSharedPrefs.commit();
    }
    
    
	// -----------------------------------------------------------------------------------------------
	// Notificacao em Exibicao atuamente
	// -----------------------------------------------------------------------------------------------
    
	/**
	 * Retorna o Texto da Atual Notificacao<br>
	 * 
	 * @return
	 */
    public String getNotif_Quote() { 
        // The notification being shown now uses fixed keys with no index. Copying a slot into
        // these keys does not remove the slot, so the two copies are independent.
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_QUOTE", "");
    } 

    /**
     * Salva o Texto da Atual Notificacao<br>
     * 
     * @param argNotifQuote
     * @return
     */
    public boolean setNotif_Quote(String argNotifQuote) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_NOTIF_QUOTE",argNotifQuote);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o Texto da Atual Notificacao<br>
     * 
     * @return
     */
    public boolean deleteNotif_Quote() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_QUOTE");
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna o Id da Frase da Atual Notificacao<br>
	 * 
	 * @return
	 */
    public String getNotif_QuoteId() { 
        // Same "0" default for a missing id as in the per-slot quote id.
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_QUOTE_ID", "0");
    } 

    /**
     * Salva o Id da Frase da Atual Notificacao<br>
     * 
     * @param argNotifQuoteId
     * @return
     */
    public boolean setNotif_QuoteId(String argNotifQuoteId) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_NOTIF_QUOTE_ID",argNotifQuoteId);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o Id da Frase da Atual Notificacao<br>
     * 
     * @return
     */
    public boolean deleteNotif_QuoteId() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_QUOTE_ID");
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna o Autor da Atual Notificacao<br>
	 * 
	 * @return
	 */
    public String getNotif_Author() { 
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_AUTHOR", "");
    } 

    /**
     * Salva o Autor da Atual Notificacao<br>
     * 
     * @param argNotifAuthor
     * @return
     */
    public boolean setNotif_Author(String argNotifAuthor) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_NOTIF_AUTHOR",argNotifAuthor);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o Autor da Atual Notificacao<br>
     * 
     * @return
     */
    public boolean deleteNotif_Author() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_AUTHOR");
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna a Fonte da Atual Notificacao<br>
	 * 
	 * @return
	 */
    public String getNotif_Source() { 
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_SOURCE", "");
    } 

    /**
     * Salva a Fonte da Atual Notificacao<br>
     * 
     * @param argNotifSource
     * @return
     */
    public boolean setNotif_Source(String argNotifSource) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_NOTIF_SOURCE",argNotifSource);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove a Fonte da Atual Notificacao<br>
     * 
     * @return
     */
    public boolean deleteNotif_Source() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_SOURCE");
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna a Url da Imagem da Atual Notificacao<br>
	 * 
	 * @return
	 */
    public String getNotif_ImageUrl() { 
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_IMAGEURL", "");
    } 

    /**
     * Salva a Url da Imagem da Atual Notificacao<br>
     * 
     * @param argNotifImageUrl
     * @return
     */
    public boolean setNotif_ImageUrl(String argNotifImageUrl) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("NOTIFS_NOTIF_IMAGEURL",argNotifImageUrl);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove a Url da Imagem da Atual Notificacao<br>
     * 
     * @return
     */
    public boolean deleteNotif_ImageUrl() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("NOTIFS_NOTIF_IMAGEURL");
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna o Texto do Widget<br>
	 * 
	 * @return
	 */
    public String getWidget_Quote() { 
        // Widget values use their own WIDGET_ prefix, so writing the current notification never
        // changes what the widget reads.
        return myQuotesAppPrefs.getString("WIDGET_QUOTE", "");
    } 

    /**
     * Salva o Texto do Widget<br>
     * 
     * @param argWidgetQuote
     * @return
     */
    public boolean setWidget_Quote(String argWidgetQuote) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("WIDGET_QUOTE",argWidgetQuote);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o Texto do Widget<br>
     * 
     * @return
     */
    public boolean deleteWidget_Quote() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("WIDGET_QUOTE");
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna o Id da Frase do Widget<br>
	 * 
	 * @return
	 */
    public String getWidget_QuoteId() { 
        // A missing widget quote id also reads as "0", the same as the notification ids.
        return myQuotesAppPrefs.getString("WIDGET_QUOTE_ID", "0");
    } 

    /**
     * Salva o Id da Frase do Widget<br>
     * 
     * @param argWidgetQuoteId
     * @return
     */
    public boolean setWidget_QuoteId(String argWidgetQuoteId) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("WIDGET_QUOTE_ID",argWidgetQuoteId);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o Id da Frase do Widget<br>
     * 
     * @return
     */
    public boolean deleteWidget_QuoteId() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("WIDGET_QUOTE_ID");
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna o Autor do Widget<br>
	 * 
	 * @return
	 */
    public String getWidget_Author() { 
        return myQuotesAppPrefs.getString("WIDGET_AUTHOR", "");
    } 

    /**
     * Salva o Autor do Widget<br>
     * 
     * @param argWidgetAuthor
     * @return
     */
    public boolean setWidget_Author(String argWidgetAuthor) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("WIDGET_AUTHOR",argWidgetAuthor);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove o Autor do Widget<br>
     * 
     * @return
     */
    public boolean deleteWidget_Author() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("WIDGET_AUTHOR");
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna a Fonte do Widget<br>
	 * 
	 * @return
	 */
    public String getWidget_Source() { 
        return myQuotesAppPrefs.getString("WIDGET_SOURCE", "");
    } 

    /**
     * Salva a Fonte do Widget<br>
     * 
     * @param argWidgetSource
     * @return
     */
    public boolean setWidget_Source(String argWidgetSource) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("WIDGET_SOURCE",argWidgetSource);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove a Fonte do Widget<br>
     * 
     * @return
     */
    public boolean deleteWidget_Source() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("WIDGET_SOURCE");
		return editSharedPrefs.commit();
    }
    
    
    
    
	/**
	 * Retorna a Url da Imagem do Widget<br>
	 * 
	 * @return
	 */
    public String getWidget_ImageUrl() { 
        return myQuotesAppPrefs.getString("WIDGET_IMAGEURL", "");
    } 

    /**
     * Salva a Url da Imagem do Widget<br>
     * 
     * @param argWidgetImageUrl
     * @return
     */
    public boolean setWidget_ImageUrl(String argWidgetImageUrl) { 
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit(); 
        editSharedPrefs.putString("WIDGET_IMAGEURL",argWidgetImageUrl);
        return editSharedPrefs.commit(); 
    } 
    
    /**
     * Remove a Url da Imagem do Widget<br>
     * 
     * @return
     */
    public boolean deleteWidget_ImageUrl() {
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("WIDGET_IMAGEURL");
		return editSharedPrefs.commit();
    }
    
	}

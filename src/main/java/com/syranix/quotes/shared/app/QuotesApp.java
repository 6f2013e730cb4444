package com.syranix.quotes.shared.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syranix.quotes.shared.data.DataAccessLayer;
import com.syranix.quotes.shared.model.AppConfigData;
import com.syranix.quotes.shared.utils.Utils;

/**
 * Application base that keeps the data access layer and the default shared preferences in static
 * fields, so the whole app reads one config. A subclass must assign myDataAccessLayer in
 * setDataAccessLayer before setupConfigVars runs.
 */
public abstract class QuotesApp extends Application {

	protected static DataAccessLayer myDataAccessLayer;
	protected static SharedPreferences myQuotesAppPrefs;
	
	private static Context context;

    public void onCreate(){
        super.onCreate();
        
        // This must come before setSharedPreferences, which builds the preferences from this
        // context. It is the application context, so holding it statically pins no activity.
        QuotesApp.context = getApplicationContext();
        
        //creating the shared preferences
        setSharedPreferences();
    }
    
    /**
     * Loads the configuration of the selected app and stores it in the shared preferences
     * 
     */
    public void setupConfigVars() {
    	AppConfigData myAuxConfigData = getConfigVars();
    	// A null config clears all six keys, because putString with null removes the key and the
    	// getters then return "". Each setter commits on its own, and their boolean results are
    	// not checked here. The hashtag comes from the fetched title, not from the stored
    	// APP_TITLE.
    	setAppConfigPreferences(myAuxConfigData);
    }
    
    /**
     * Gets and returns the configuration variables for the currently selected app
     * 
     * @return the configuration data for the current app
     */
    private AppConfigData getConfigVars() {
    	String appIdSelected = getAppIdSelected();
    	// Throws NullPointerException if no subclass has assigned myDataAccessLayer yet. An app id
    	// that was never selected arrives here as the getter's default.
    	AppConfigData configData = myDataAccessLayer.getConfigVars(QuotesApp.context, appIdSelected);
    	return configData;
    }
    
    /**
     * Sets all the config data fetched into the shared preferences to be used
     * by the whole application
     *
     */
    private void setAppConfigPreferences(AppConfigData configData) {
    	//if the data was fetched correctly
    	if (configData != null) {
    		//setting the app type
    		setAppType(configData.getAppCfAppType());
    		//setting the app title
    		setAppTitle(configData.getAppCfAppTitle());
    		//setting the style type
    		setStyleType(configData.getAppCfStyleType());
    		//setting the photo set
    		setPhotoSet(configData.getAppCfPhotoSet());
    		//setting the checkout text
    		setCheckoutText(configData.getAppCfCheckoutText());
    		//setting the hashtag based on the app title
    		setHashtag(Utils.getHashtag(configData.getAppCfAppTitle()));
    	}
    	else {
    		//setting the app type
    		setAppType(null);
    		//setting the app title
    		setAppTitle(null);
    		//setting the style type
    		setStyleType(null);
    		//setting the photo set
    		setPhotoSet(null);
    		//setting the checkout text
    		setCheckoutText(null);
    		//setting the hashtag
    		setHashtag(null);
    	}
    }
    
    /**
     * Creates everything related to the shared preferences for the use of the app
     * 
     */
    private void setSharedPreferences() {
    	//getting the shared preferences
        myQuotesAppPrefs = PreferenceManager.getDefaultSharedPreferences(QuotesApp.context);
    }
    
    /**
     * Gets the App ID selected
     *
     */
    public String getAppIdSelected() {
		// Returns "" until setAppIdSelected has run. Every getter below has the same default,
		// including after a null config has removed its key.
		return myQuotesAppPrefs.getString("APP_ID_SELECTED", "");
	}

    /**
     * Sets and saves the App ID selected
     *
     */
	public boolean setAppIdSelected(String appId) {
		//creating an editor of the settings to write the info
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		// commit writes synchronously and returns false if the write failed. Callers get that
		// result.
		editSharedPrefs.putString("APP_ID_SELECTED", appId);
		//saving the info
		return editSharedPrefs.commit();
		
	}
	
    /**
     * Gets the app title
     *
     */
    public String getAppTitle() {
		return myQuotesAppPrefs.getString("APP_TITLE", "");
	}

    /**
     * Sets and saves the app title
     *
     */
	public boolean setAppTitle(String appTitle) {
		//creating an editor of the settings to write the info
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("APP_TITLE", appTitle);
		//saving the info
		return editSharedPrefs.commit();
		
	}
	
    /**
     * Gets the app type (quotes or fortunes)
     *
     */
    public String getAppType() {
		return myQuotesAppPrefs.getString("APP_TYPE", "");
	}

    /**
     * Sets and saves the app type (quotes or fortunes)
     *
     */
	public boolean setAppType(String appType) {
		//creating an editor of the settings to write the info
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("APP_TYPE", appType);
		//saving the info
		return editSharedPrefs.commit();
	}
	
    /**
     * Gets the style type
     *
     */
    public String getStyleType() {
		return myQuotesAppPrefs.getString("STYLE_TYPE", "");
	}

    /**
     * Sets and saves the style type
     *
     */
	public boolean setStyleType(String styleType) {
		//creating an editor of the settings to write the info
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("STYLE_TYPE", styleType);
		//saving the info
		return editSharedPrefs.commit();
	}
	
    /**
     * Gets the photo set
     *
     */
    public String getPhotoSet() {
		return myQuotesAppPrefs.getString("PHOTO_SET", "");
	}

    /**
     * Sets and saves the photo set
     *
     */
	public boolean setPhotoSet(String photoSet) {
		//creating an editor of the settings to write the info
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("PHOTO_SET", photoSet);
		//saving the info
		return editSharedPrefs.commit();
	}
	
    /**
     * Gets the checkout text
     *
     */
    public String getCheckoutText() {
		return myQuotesAppPrefs.getString("CHECKOUT_TEXT", "");
	}

    /**
     * Sets and saves the checkout text
     *
     */
	public boolean setCheckoutText(String checkoutText) {
		//creating an editor of the settings to write the info
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("CHECKOUT_TEXT", checkoutText);
		//saving the info
		return editSharedPrefs.commit();
	}
	
    /**
     * Gets the app hashtag
     *
     */
    public String getHashtag() {
		return myQuotesAppPrefs.getString("APP_HASHTAG", "");
	}

    /**
     * Sets and saves the app hashtag
     *
     */
	public boolean setHashtag(String hashtag) {
		//creating an editor of the settings to write the info
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("APP_HASHTAG", hashtag);
		//saving the info
		return editSharedPrefs.commit();
	}
	
    /**
     * Gets the category selected
     *
     */
    public String getCategorySelected() {
		return myQuotesAppPrefs.getString("CATEGORY_SELECTED", "");
	}

    /**
     * Sets and saves the category selected
     *
     */
	public boolean setCategorySelected(String category) {
		//creating an editor of the settings to write the info
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		// setAppConfigPreferences never writes CATEGORY_SELECTED or APP_ID_SELECTED, so both keep
		// their values when the config reloads.
		editSharedPrefs.putString("CATEGORY_SELECTED", category);
		//saving the info
		return editSharedPrefs.commit();
	}
	
	/**
	 * Sets the data access layer that will provide the data access in the app
	 *
	 */
	protected abstract void setDataAccessLayer();
    
    /**
     * Returns the data access layer class that provides the data access in the app
     * 
     * @return the DataAccessLayer object
     */
    public DataAccessLayer getDataAccessLayer() {
    	// This is null until a subclass's setDataAccessLayer has assigned it.
    	return myDataAccessLayer;
    }
}

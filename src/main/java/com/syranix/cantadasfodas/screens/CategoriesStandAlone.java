/*
 * Shows a list of categories by extending the shared Categories screen with exit handling and an
 * options menu. Leaving through Back, the action bar home item or the base class's
 * salidaClickCateg hook all goes through Salida. Salida saves the current category into the app
 * object and finishes with RESULT_OK. The menu opens the about screen, the social wall, or a
 * suggestion flow that uses an in-app form when a network is available and falls back to an email
 * otherwise.
 */
package com.syranix.cantadasfodas.screens;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.syranix.cantadasfodas.R;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.screens.Categories;
import com.syranix.quotes.shared.screens.utils.Analytics;
import com.syranix.quotes.shared.sharing.SendEmailActivity;

public class CategoriesStandAlone extends Categories {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the action bar icon clickable, so that its tap arrives as android.R.id.home in
		// onOptionsItemSelected.
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Returns true for every key, so only Back triggers an action and no key reaches the default
	 * handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Salida();
        }
        return true;
    }

	
    /**
     * The category is saved and the result set before finish, so the result is in place when the
     * activity closes.
     */
    private void Salida() {						
		//guarda la categoría seleccionada
    	mQuotesApp.setCategorySelected(categ);
		
		Intent intent = new Intent();
		// The no-animation flag travels on the result intent that is returned to the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		setResult(RESULT_OK, intent);

        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // The base menu is built first, and the categories menu is inflated into the same Menu.
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.categories, menu);
	    return true;
	}
	
	   @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case android.R.id.home:
	            Salida();
	            break;
	        case R.id.menu_acerca:
	        	Intent intentAbout = new Intent(this, AboutStandAlone.class);
	            startActivity(intentAbout);
	            break;
	        case R.id.menu_suggestions:
	        	goToSendSugg();
	        	break;
	        case R.id.menu_social_wall:
	        	Intent intent = new Intent(this, SocialWallStandAlone.class);
				startActivity(intent);
				break;
	        }
	        // Every item, including the ones handled above, is passed on to the base class, and
	        // its result is returned.
	        return super.onOptionsItemSelected(item);
	    }
	    
	    /**
	     * Only the offline email route is tracked here, as mailSent, before the email screen
	     * opens; the online form is not tracked.
	     */
	    private void goToSendSugg(){    	    
	    	if (isOnline()){
	    		showSuggForm();
	    	} else {
                Analytics.trackEvent(getActivity(), mQuotesApp.getHashtag(), "mailSent");
	    		showEmailSugg();
	    	}
	    }
	    
	    private boolean isOnline(){
	    	ConnectivityManager cm =
	    			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    	// getActiveNetworkInfo returns null when no network is active, which counts as
	    	// offline; a network that is still connecting counts as online.
	    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    	if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	    	    return true;
	    	}
	    	return false;
	    }
	    
	    private void showSuggForm(){
	    	Intent intent = new Intent(this, SuggestionsFormStandAlone.class);
        	startActivity(intent);
	    }
	    
	    /**
	     * Follows the same hand-off as the build-app email: data with a fixed suggestions
	     * recipient is stored in Communicator before SendEmailActivity starts.
	     */
	    private void showEmailSugg(){
	    	final String[] mailto = {"suggestions@appmaker.example"};
			
            EmailIntentData emailIntentData = new EmailIntentData();
            emailIntentData.setEDataActionTitle(getString(R.string.send_suggestion));
            emailIntentData.setEDataActionType("application/octet-stream");
            emailIntentData.setEDataExtraEmail(mailto);
            emailIntentData.setEDataExtraSubject(getString(R.string.suggestion_subject));
            emailIntentData.setEDataExtraText(getString(R.string.suggestion_body));
            emailIntentData.setEDataExtraStream(null);
	          
            Communicator.setObjeto(emailIntentData);
	          
            Intent intent = new Intent(this, SendEmailActivity.class);
		    startActivity(intent); 	        
	    }

    @Override
    protected void setApplicationClass(){
        if(mQuotesApp==null){
            mQuotesApp=StandAloneApp.getInstance();
        }
    }

    /**
     * Base-class hook for its exit action. It goes through Salida, so the category is saved the
     * same way as with Back.
     */
    @Override
    protected void salidaClickCateg(){
        Salida();
    }

}

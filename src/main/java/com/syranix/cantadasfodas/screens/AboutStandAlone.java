/*
 * Shows the about screen: app name and version, a support-email button, a notifications checkbox
 * whose state lives in the app's preferences, and a button that upgrades the database on a
 * background UserTask. The running task and its progress dialog survive orientation changes: the
 * task is handed over through onRetainCustomNonConfigurationInstance and picked up again in
 * onCreate, while the dialog sits in a static field. The checkbox is loaded in onResume and saved
 * in onPause, and isInFront decides whether the task's result appears as an alert.
 */
package com.syranix.cantadasfodas.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.syranix.cantadasfodas.R;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.data.StandAloneDataAccessLayer;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.screens.About;
import com.syranix.quotes.shared.screens.utils.Analytics;
import com.syranix.quotes.shared.sharing.SendEmailActivity;
import com.syranix.quotes.shared.utils.UserTask;

public class AboutStandAlone extends About {
	private CheckedTextView chkBox; 			// PREFERENCES
	// Control lifecycle
	private boolean isInFront;
	
	private Button updatePopBtn;
	private UpdateDataBaseTask mUpdateDataBaseTask;
	/**
	 * Static so a dialog opened by one instance can still be dismissed by the task or by a later
	 * instance after rotation.
	 */
	private static ProgressDialog progressBarUpdateDataBase;
    private static final String TAG = "AboutStandAlone";

	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // Set diferent style classes
			setupViews ();
			
	        // A null bundle means a first launch, so only then is the web view address set and the
	        // screen view tracked.
	        if (savedInstanceState == null) {
	          // On event: selected bar action about
	            urlWebView = "http://apps.quotes.example/webview/index.php?searchIcon=false&ref=Android&width=%&language=%";
	    	    Analytics.trackEvent(this, mQuotesApp.getHashtag(), "aboutScreen");
	        } else {
        	  // On Recreate after orientation change
	        	// Restore state of update-database button
	        	updatePopBtn.setEnabled(savedInstanceState.getBoolean("updateBtnEnabled"));
	          }	
	        // Recovery AsyncTask and ProgressBar in Orientation changes
	        onCheckUpdateDataBase();

	        // Add localWebView of about screen
			armarWebView ();
	 }
	
	private void setupViews () {
		
		// "S" is tested first, so a style containing both letters allows rotation; every branch
		// loads the same layout and only the orientation differs.
		if (styleType.contains("S")) {
			// Serious App, Vertical orientation: Allow screen portrait and landscape orientation   
			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			
			setContentView(R.layout.about);
		}else {
			if (styleType.contains("F")){
				// Fun App, Vertical orientation: Allow only portrait screen orientation 
				this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					
				setContentView(R.layout.about);
			}else{
				// Vertical orientation: Allow only portrait screen orientation 
				this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				setContentView(R.layout.about);
			}
		}
		
        //  Obtain About Data (App-Name & App-Version from res-strings)
		TextView appNameAndVersion =(TextView) findViewById (R.id.version_number_text);
        setAppNameAndVersion (appNameAndVersion    ,getResources().getString(R.string.app_name));
        
        // Add click listener to update database button
        updatePopBtn = (Button) findViewById(R.id.update_Btn);
        updatePopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onUpdateDataBase();
				}
	   		});
	   		    
		   // Add click listener to send email support
		View soporte_Btn = findViewById(R.id.soporte_Btn);
		soporte_Btn.setOnClickListener (new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				// On event: 
			    Analytics.trackEvent(getActivity(), mQuotesApp.getHashtag(), "mailSent");
			    sendEmailSupport();
			}	                  
			});

		// Add checkbox notifications
		chkBox = (CheckedTextView) findViewById(R.id.checkBoxNotifications);
		// Three spaces are appended to the label text.
		chkBox.setText(TextUtils.concat(chkBox.getText(), "   "));
 		// A CheckedTextView does not toggle by itself on click, so the listener flips it; the new
 		// state is stored only in onPause.
 		chkBox.setOnClickListener(
                    new View.OnClickListener() {
                		@Override
						public void onClick(View v) {
		                        ((CheckedTextView) v).toggle();
                		} 
                    });
		webViewLinksApps  = (WebView) findViewById(R.id.webview_links_apps);
	}
	
	   private void onCheckUpdateDataBase ()  {
	        // Recover AsyncTask in case of orientation change, and check if running
			mUpdateDataBaseTask = (UpdateDataBaseTask) getLastCustomNonConfigurationInstance();
	        if (mUpdateDataBaseTask!=null){
	        	// A finished task is ignored; only a running one is rebound, so its callbacks
	        	// reach this screen's button and isInFront.
	        	if (mUpdateDataBaseTask.getStatus() == UserTask.Status.RUNNING) {
	        		// the running task now reports to this instance
	        		mUpdateDataBaseTask.screen = this;
		        	// re-lock update button
		        	updatePopBtn.setEnabled(false);
		        	progressBarUpdateDataBase = ProgressDialog.show(this, "", 
		        			getResources().getString(R.string.message_on_update_base), true);
		        }
		   }
	}
	   
		
	/**
	 * Runs UpgradeBBDD off the main thread; the Boolean is true only when both connecting and
	 * upgrading succeed.
	 */
	private class UpdateDataBaseTask extends UserTask<Void, Void, Boolean>{	
		// The screen that shows the result
		private AboutStandAlone screen = AboutStandAlone.this;

		@Override
	 	public void onPreExecute() {
			progressBarUpdateDataBase = ProgressDialog.show(AboutStandAlone.this, "", 
					AboutStandAlone.this.getResources().getString(R.string.message_on_update_base), true);
		}
		
		@Override
		public Boolean doInBackground(Void... params) {
			// UPGRADE BBDD
			return  ((StandAloneDataAccessLayer) mQuotesApp.getDataAccessLayer()).UpgradeBBDD(AboutStandAlone.this.getActivity(), mQuotesApp.getAppIdSelected());
		}
			
		@Override
		public void onCancelled() {
			screen.updatePopBtn.setEnabled(true);
			// The dialog may already be gone, for example after onDestroy dismissed it and set the
			// field to null.
			if (progressBarUpdateDataBase!=null){
				if (progressBarUpdateDataBase.isShowing() ) {
					try{
						progressBarUpdateDataBase.dismiss();
						progressBarUpdateDataBase = null;
					} catch (IllegalArgumentException ex){
		    	    		  Log.w(TAG, "onCancelled, dismiss IllegalArgumentException= "+ex.getMessage());
		    	    	  }
               }
			}
		}
		
		@Override
		public void onPostExecute(Boolean result) {
			if (progressBarUpdateDataBase!=null){
				if (progressBarUpdateDataBase.isShowing() ) {
					// A failing dismiss is logged and ignored so the button is still re-enabled
					// below.
					try{
						progressBarUpdateDataBase.dismiss();
					} catch (IllegalArgumentException ex){
		    	    		  Log.w(TAG, "onPostExecute, dismiss IllegalArgumentException= "+ex.getMessage());
		    	    	  }
               }
			}
			
     		// Re-enabled whatever the result, so another upgrade can be started.
     		screen.updatePopBtn.setEnabled(true);
     		// While the screen is in the background no alert is shown; the re-enabled button is
     		// the only sign the task ended.
     		if (screen.isInFront){ // Still in the front
			if(result){
	    		new AlertDialog.Builder(screen)
	    	    .setTitle(getString(R.string.alert_title))
	    	    .setMessage(getString(R.string.update_ok))
	    	    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
	    	         public void onClick(DialogInterface dlg, int sumthin) {
	    	         }
	    	    })
	    	    .show();
	    	} else {
	    		new AlertDialog.Builder(screen)
	    	    .setTitle("Error")
	    	    .setMessage(getString(R.string.update_ko))
	    	    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
	    	         public void onClick(DialogInterface dlg, int sumthin) {
	    	         }
	    	    })
	    	    .show();
	    	}
     		}
		}
	}
	
	private void sendEmailSupport(){
	    String [] mailto={"support@quotes.example"};
        String appData ="";
        
        // Add App info to email text
		appData = appData + "\n OS API Level: "+android.os.Build.VERSION.SDK_INT;
		appData = appData + "\n Device: "+android.os.Build.DEVICE;
		appData = appData + "\n Model: "+android.os.Build.MODEL+" ("+android.os.Build.PRODUCT+")  "+android.os.Build.MANUFACTURER ;
		
	    EmailIntentData emailIntentData = new EmailIntentData();
        emailIntentData.setEDataActionTitle(getString(R.string.send_support));
        emailIntentData.setEDataActionType("application/octet-stream");
		emailIntentData.setEDataExtraEmail(mailto);
		emailIntentData.setEDataExtraSubject(getString(R.string.support_subject));
		emailIntentData.setEDataExtraText(getString(R.string.support_body).concat(appData));
		emailIntentData.setEDataExtraStream(null);
		        
        // The email details travel through Communicator's static holder; the intent started below
        // carries no extras.
        Communicator.setObjeto(emailIntentData);	        
		Intent intent = new Intent(this, SendEmailActivity.class);
		// Go to SendEmailActivity
		startActivity(intent);
	}
	    
	private void onUpdateDataBase() {
		// Lock Update DB button
		updatePopBtn.setEnabled(false);
		// Disabled first so a second tap cannot start a parallel upgrade while this one runs.
		mUpdateDataBaseTask = (UpdateDataBaseTask) new UpdateDataBaseTask().execute();
	}
	
	   @Override
	    public void onPause() {
	        super.onPause();
	        // Cleared at pause, so a task finishing while the screen is hidden skips its alert.
	        isInFront=false;
	        
	     // Check Notifications Checkbox: save state to true or false
			boolean prefs_notifications =false;
			// Saved on every pause, so leaving the screen by any route keeps the checkbox choice.
			if (chkBox.isChecked()){
				prefs_notifications=true;
			}
			((StandAloneApp)mQuotesApp).setNotifState (prefs_notifications);
		}

		@Override
	    public void onDestroy() {
			super.onDestroy();
			// Dismissed here so the dialog does not outlive this activity's window; a task still
			// running then finds the field null.
			if (progressBarUpdateDataBase != null && progressBarUpdateDataBase.isShowing()) {
		    		try{
		    			progressBarUpdateDataBase.dismiss();
					    progressBarUpdateDataBase=null;
		    		} catch (IllegalArgumentException ex){
		    	    		  Log.w(TAG, "onDestroy, dismiss IllegalArgumentException= "+ex.getMessage());
		    	    	  }
	    	}
		}
	    
	   	   @Override
	    public void onSaveInstanceState(Bundle savedInstanceState) {
	        super.onSaveInstanceState(savedInstanceState);
	        // Read back in onCreate to restore the button's enabled state.
	        savedInstanceState.putBoolean("updateBtnEnabled", updatePopBtn.isEnabled());
		}
		
		@Override
		public void onResume() {
			super.onResume();
			isInFront=true;
			// Check Notifications Checkbox: read state from preferences
			boolean prefs_notifications = ((StandAloneApp)mQuotesApp).getNotifState();
			chkBox.setChecked (prefs_notifications);
		}
	    
	    @Override
		public Object onRetainCustomNonConfigurationInstance() {
	        // The task, running or not, is passed to the next instance after a configuration
	        // change.
	        return mUpdateDataBaseTask;
	    }

	    /**
	     * Lets the inner listeners and the task refer to the activity explicitly.
	     */
	    public FragmentActivity getActivity() {	
			return (AboutStandAlone.this);
		}
	    

	@Override
	protected void setApplicationClass() {
		// Get application reference (if no gotten yet)
		if (mQuotesApp==null) {
			mQuotesApp = StandAloneApp.getInstance();
		}
	}
	
}

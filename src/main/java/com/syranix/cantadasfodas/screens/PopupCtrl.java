/*
 * Shows a portrait screen with a sized web banner and buttons that open the build-app screen,
 * share the app by email, play random quotes, or refresh the local data in the background.
 * onCreate gets the app object and its config, binds the views, reattaches any update task kept
 * across a configuration change, and builds the banner URL. onResume then loads that URL. The
 * update task shares the static progress dialog and the update button with the activity, and
 * reports to whichever instance its screen field points at. isInFront, set in onResume and
 * onPause, decides whether the result alert is shown.
 */
package com.syranix.cantadasfodas.screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.syranix.cantadasfodas.R;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.data.StandAloneDataAccessLayer;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.screens.utils.Analytics;
import com.syranix.quotes.shared.sharing.SendEmailActivity;
import com.syranix.quotes.shared.utils.UserTask;
import com.syranix.quotes.shared.utils.Utils;

public class PopupCtrl extends FragmentActivity { 
	private static final String TAG = "PopupCtrl";
	
	/**
	 * Static so that the instance or task that finishes an update can dismiss a dialog another
	 * instance showed; onDestroy, onCancelled and onPostExecute each dismiss it and set it to
	 * null.
	 */
	private static ProgressDialog progressBarUpdateDataBase;
	private ProgressDialog dialog;
    private UpdateDataBaseTask mUpdateDataBaseTask;
    private boolean isInFront;
	
    private Button updatePopBtn;
    private WebView webView;
	/**
	 * Built in armarWebView, then reused by onResume and by the error handler as the page to
	 * reload or give up on.
	 */
	private String urlWebView = "";
	/**
	 * Requested width for devices at or below API level DONUT whose density is above 1.
	 */
	private final static int MDPI_WIDTH_WEBVIEW = 320;
    
	
	
	private QuotesApp mQuotesApp;
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.popupctrl);
        
        // Order matters: mQuotesApp must be set before setConfigVars and the click handlers use
        // it, and setupViews must bind the button and web view before onCheckUpdateDataBase and
        // armarWebView touch them.
        setApplicationClass();
        setConfigVars();
        setupViews();
        onCheckUpdateDataBase();
        
        armarWebView();
        
    }
    
	private void setApplicationClass() {
		if (mQuotesApp == null) {
			mQuotesApp = StandAloneApp.getInstance();
		}
	}
    
    private void setConfigVars() {
        mQuotesApp.setupConfigVars();
    }

	private void setupViews() {
		updatePopBtn = (Button) findViewById(R.id.update_pop_Btn);
		webView = (WebView) findViewById(R.id.webview_links_apps);
	}
   
	private void onCheckUpdateDataBase(){
        // Holds the object the previous instance returned from
        // onRetainCustomNonConfigurationInstance when it was recreated after a configuration
        // change; null on a fresh start.
        mUpdateDataBaseTask = (UpdateDataBaseTask) getLastCustomNonConfigurationInstance();
        if (mUpdateDataBaseTask != null && mUpdateDataBaseTask.getStatus() == UserTask.Status.RUNNING) {
        	// the running task now reports to this instance
        	mUpdateDataBaseTask.screen = this;
    		updatePopBtn.setEnabled(false);
            // The previous instance's onDestroy dismissed the static dialog, so a new one is shown
            // here, tied to this instance.
            progressBarUpdateDataBase = ProgressDialog.show(
            		this, "", getResources().getString(R.string.message_on_update_base), true);
    	}
	}
    
	@SuppressLint("SetJavaScriptEnabled")
	private void armarWebView() {
		int widthWebView = 0;
		int heightWebView = 0;

	    boolean mandarParamViewport = false;

		
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int widthScreen = dm.widthPixels;
	   
	    float densityScreen = getResources().getDisplayMetrics().density;

    	// Density below 1 gives a banner height of 68; any other density gives 100.
    	if (densityScreen < 1f) {
    		heightWebView = 68;
    	} else {
    		heightWebView = 100;
    	}


	    // Worked cases: on a newer API with density 1.5 and a 480 px screen, the width is 480 and
	    // the viewport parameter is added. On an older API with density 1.5, the width is 320.
	    // With density 1, the screen width is used and no viewport parameter is added on either
	    // branch.
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
		    if (densityScreen > 1f) {// set url only for big density
		    	mandarParamViewport = true;
		    }
	    	widthWebView = widthScreen;
	    } else {
		    if (densityScreen > 1f) {// set url only for big density
		    	widthWebView = MDPI_WIDTH_WEBVIEW;
		    } else {
		    	widthWebView = widthScreen;
		    }
	    }
	    String locale = getResources().getConfiguration().locale.getLanguage();

	    // The first % takes the width and every remaining % takes the language code. For example,
	    // 480 and "pt" end as width=480&language=pt. replaceFirst reads "%" as a regex, which
	    // matches it literally.
	    urlWebView = "http://applications.quotes-maker.example/webview/index.php?searchIcon=false&ref=Android&width=%&language=%";
	    urlWebView = urlWebView.replaceFirst("%", Integer.toString(widthWebView));
	    urlWebView = urlWebView.replace("%", locale);
	    if (mandarParamViewport) {
			urlWebView += "&viewport=target-densitydpi%3Ddevice-dpi";
		}

	    Log.i(TAG, "Loading webView: "+urlWebView);
	    // The view always spans the full screen width, even when the page was asked for 320.
	    webView.getLayoutParams().width = widthScreen;
	    webView.getLayoutParams().height = heightWebView;
        webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.BLACK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
        	
        	@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	boolean done = false;
		        if (url != null) {
		        	if (url.startsWith("market://") == true || url.contains("webViewany") == false) {
			            try {
		                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		                    done = true;
		        	    } catch (ActivityNotFoundException e) {
		                }
		        	}
		        }
		        return done;
		    }

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Handle the error


				view.clearView();
				Toast.makeText(PopupCtrl.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();

				// A failure on any other page reloads the banner URL. A failure on the banner URL
				// itself hides the view instead, so a failing banner does not reload forever.
				if (failingUrl.equals(urlWebView) == false) {
					view.loadUrl(urlWebView);
				} else {
					view.setVisibility(View.INVISIBLE);
				}
			}
			
		});

	}

	
	/**
	 * Dispatches clicks by view id; ids not listed here do nothing.
	 */
	public void myClickHandler(View view) {

		switch (view.getId()) {
			case R.id.appexpress_Btn:
				mostrarScreenCreaApp();
				break;
			case R.id.share_Btn:
				Analytics.trackEvent(this, mQuotesApp.getHashtag(), "mailSent");
				onSendEmail();
				break;
			case R.id.play_Btn:
				onCallRandomQuotes();
				break;
			case R.id.update_pop_Btn:
				onUpdateDataBase();
				break;
		}
	}

    private void mostrarScreenCreaApp() {
    	Intent intent = new Intent(this, BuildAppScreen.class);
    	startActivity(intent);
    }

    private void onSendEmail() {
		// This loading dialog stays up until onResume runs again after the email screen, which
		// dismisses it.
		dialog = ProgressDialog.show(this, "", getString(R.string.message_in_loading_dialog), true);

        String appId = mQuotesApp.getAppIdSelected();
        String linkShortened = "http://a.quotes-maker.example/q/?app="+appId;

		//fill subject
		String[] mailto = null;
        String subjectEmail = getResources().getString(R.string.email_popupctrl_share_subject);
        // Every "%@" in the subject becomes the app title. In the body, the first becomes the
        // title and the rest become the link, so "Try %@: %@" becomes "Try Title: link".
        subjectEmail = subjectEmail.replace("%@", mQuotesApp.getAppTitle());

		//fill body
		String textEmail = getResources().getString(R.string.email_popupctrl_share_text);
        textEmail = textEmail.replaceFirst("%@", mQuotesApp.getAppTitle());
        textEmail = textEmail.replace("%@", linkShortened);

		//fill logoUri
		Uri logoUri = Utils.getResourcesUri(this, R.drawable.logo_syranix);

		EmailIntentData emailIntentData = new EmailIntentData();
		emailIntentData.setEDataActionTitle(getString(R.string.send_email_popupctrl_share));
		emailIntentData.setEDataActionType("application/octet-stream");
		emailIntentData.setEDataExtraEmail(mailto);
		emailIntentData.setEDataExtraSubject(subjectEmail);
		if (logoUri != null) {
			emailIntentData.setEDataExtraStream(logoUri);
		}
		emailIntentData.setEDataExtraText(textEmail+"\n\n");
		
		// The email data travels through Communicator rather than intent extras, so it must be set
		// before SendEmailActivity starts.
		Communicator.setObjeto(emailIntentData);
		Intent intent = new Intent(this, SendEmailActivity.class);
		startActivity(intent);
	}

	private void onCallRandomQuotes() {
		Intent  getQuoteIntent = new Intent (this, RandomQuotesStandAlone.class);
	    startActivity(getQuoteIntent);
	    // Finishing removes this screen from the back stack, so Back from the quotes screen does
	    // not return here.
	    finish();
	}

	private void onUpdateDataBase(){
		updatePopBtn.setEnabled(false);
		// The button stays disabled until onCancelled or onPostExecute re-enables it, so only one
		// update runs at a time.
		mUpdateDataBaseTask = (UpdateDataBaseTask) new UpdateDataBaseTask().execute();
	}
	
	private void onCancelUpdateDataBase(){
		// Only a running task is cancelled. The field is then cleared, so a later configuration
		// change retains nothing.
		if (mUpdateDataBaseTask != null && mUpdateDataBaseTask.getStatus() == UserTask.Status.RUNNING) {
			mUpdateDataBaseTask.cancel(true);
			mUpdateDataBaseTask = null;
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Hands the task, or null, to the next instance; onCheckUpdateDataBase picks it up.
		return mUpdateDataBaseTask;
	}

	
	@Override
	public void onResume(){
		super.onResume();
		// onPostExecute reads this flag and shows no alert while the screen is paused.
		isInFront = true;
		
		// Clears the loading dialog left by onSendEmail when returning. If dismiss throws, the
		// dialog reference is kept.
		if (dialog != null) {
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (IllegalArgumentException e) {
					Log.w(TAG, "onResume, IllegalArgumentException dismiss dialog: "+ e.getMessage());
				}
				

			}
		}
		
        // Reloads the banner on every resume, including the first one after onCreate.
        webView.clearView();
        webView.loadUrl(urlWebView);

	}
	
    @Override
	public void onPause() {
		super.onPause();
		isInFront = false;

	}

	
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the shared dialog along with this window; a retained task gets a new dialog
		// from the next instance.
		if (progressBarUpdateDataBase != null) {
			if (progressBarUpdateDataBase.isShowing()) {
				try {
					progressBarUpdateDataBase.dismiss();
					progressBarUpdateDataBase = null;
				} catch (IllegalArgumentException e) {
					Log.w(TAG, "onDestroy, dismiss IllegalArgumentException= "+e.getMessage());
				}
			}
		}
	}
    
	private class UpdateDataBaseTask extends UserTask<Void, Void, Boolean> {
		// The screen that shows the result
		private PopupCtrl screen = PopupCtrl.this;

		@Override
		public void onPreExecute() {

			progressBarUpdateDataBase = ProgressDialog.show(PopupCtrl.this, "", getResources().getString(R.string.message_on_update_base), true);
		}

		@Override
		public Boolean doInBackground(Void... params) {
			// Runs off the UI thread, passing the creating activity from getActivity as context. A
			// true result selects the success alert in onPostExecute.
			return ((StandAloneDataAccessLayer) mQuotesApp.getDataAccessLayer()).UpgradeBBDD(getActivity(), mQuotesApp.getAppIdSelected());
		}
		
	    public void onCancelled() {
	    	screen.updatePopBtn.setEnabled(true);
	    	if (progressBarUpdateDataBase != null) {
				if (progressBarUpdateDataBase.isShowing()) {
					try {
						progressBarUpdateDataBase.dismiss();
						progressBarUpdateDataBase = null;
					} catch (IllegalArgumentException e) {
						Log.w(TAG, "onCancelled, dismiss IllegalArgumentException= "+e.getMessage());
					}
				}
			}
	    }
	    
		public void onPostExecute(Boolean result) {
			if (progressBarUpdateDataBase != null) {
				if (progressBarUpdateDataBase.isShowing()) {
					try {
						progressBarUpdateDataBase.dismiss();
						progressBarUpdateDataBase = null;
					} catch (IllegalArgumentException e) {
						Log.w(TAG, "onPostExecute, dismiss IllegalArgumentException= "+e.getMessage());
					}
				}
			}	
			screen.updatePopBtn.setEnabled(true);
    		// The button is re-enabled in every case, but the alert appears only while the screen
    		// is resumed.
    		if (screen.isInFront) {
		        if (result) {
		        	new AlertDialog.Builder(screen)
		        	.setTitle(getString(R.string.alert_title))
		    			.setMessage(getString(R.string.update_ok))
		    			.setNeutralButton(
		    					"OK",
		    					new DialogInterface.OnClickListener() {
		    						public void onClick(DialogInterface dlg, int which) { }
		    					}).show();
		        } else {
		        	new AlertDialog.Builder(screen)
		        	.setTitle("Error")
		    			.setMessage(getString(R.string.update_ko))
		    			.setNeutralButton(
		    					"OK",
		    					new DialogInterface.OnClickListener() {
		    						public void onClick(DialogInterface dlg, int which) { }
		    					}).show();
		        }
    		}
		}
	}



	/**
	 * Returns the activity itself; doInBackground passes it to UpgradeBBDD.
	 */
	public FragmentActivity getActivity() {
		return this;
	}
	
}

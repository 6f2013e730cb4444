/*
 * Shows a share screen for one quote by filling in the hooks of the shared CaraB screen: the app
 * object, the ad unit id, the info image and the share-button drawables. The Back key and the
 * action bar home item close it with a slide animation, and a touch release closes it when the app
 * type contains F. Each share button is routed by view id to a method that first records an
 * analytics event under the app hashtag and then calls the matching base-class handler.
 */
package com.syranix.cantadasfodas.screens;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.syranix.cantadasfodas.R;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.quotes.shared.screens.CaraB;

public class CaraBStandAlone extends CaraB {

    private static final String TAG = "CaraBStandAlone";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	/**
	 * Home finishes with a slide animation. Every item, home included, still reaches the base
	 * handler, and that handler's result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        finish();
	        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	    }
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Back is consumed here by returning true, so the base class never receives it.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            finish();
	            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	            break;
	        default:
	            // Volume and the other keys keep their default handling
	            return super.onKeyDown(keyCode, event);
	        }
        return true;
    }
	
	/**
	 * Every touch event is reported as handled, whatever its action.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			
	        // Close the fullscreen if anywhere is clicked
	    	if (getAppType().contains("F"))
				finish();
			
			break;

		}
		return true;
	}
	
	/**
	 * Dispatches on the clicked view's id; ids not listed here do nothing.
	 */
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.generic_share_Btn_b:
			GenericShare(answer_quote,quoteId);
			break;
		case R.id.sms_Btn_b:
			SendSms(answer_quote);
			break;
		case R.id.mail_Btn_b:
			SendEmail(answer_quote,quoteId, actualBackgUrl);
			break;
		case R.id.face_Btn_b:
            // No video id is passed, only the quote text and the background image URL.
            ConnectFacebook(answer_quote, null, actualBackgUrl);
			break;
			
		case R.id.tweet_Btn_b:
			ConnectTwitter(answer_quote, quoteId);
			break;
		}
	}
	
	 /**
	  * The event is recorded before the share runs, so it is counted whatever the share's outcome;
	  * the other share methods below follow the same order.
	  */
	 public void ConnectTwitter(String argQuoteText, long argQuoteId){
	        trackEvent(getHashTag(), "twitted");
	        onConnectTwitter(argQuoteText, argQuoteId);

	 }
	
	 public void ConnectFacebook(String argQuoteText, String argCurrentVideoId, String argImageUrl){
        trackEvent(getHashTag(), "postFB");
        onConnectFacebook(argQuoteText, argCurrentVideoId, argImageUrl);

	 }
	
	public void SendEmail(String argQuote, Long argQuoteId, String argImageUrl){
        trackEvent(getHashTag(), "mailSent");
        onSendEmail(argQuote, argQuoteId, argImageUrl);

    }

    public void GenericShare(String argQuote, Long argQuoteId){
        trackEvent(getHashTag(), "genericShare");
        onGenericShare(argQuote, argQuoteId);

	}

    public void SendSms(String argQuote){
        trackEvent(getHashTag(), "sms");
        onSendSms(argQuote);

    }

    /**
     * Reads the ad unit id from this package's manifest meta-data.
     */
    @Override
    protected void setMopubAdUnitId(){
        // Get ad unit id from manifest
        adUnitID="";
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, which ends in the
            // NullPointerException catch; if the key is missing, getString returns null.
            adUnitID = ai.metaData.getString("com.mopub.mobileads.AD_UNIT_ID");
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.w(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    @Override
    protected void setImageInfo(){
        imgInfo.setImageResource(R.drawable.info);
    }

    @Override
    protected void setImageButtons(){
        genericShareButton.setBackgroundResource(R.drawable.generic_share_button_xml);
        smsButton.setBackgroundResource(R.drawable.sms_button_xml);
        facebookButton.setBackgroundResource(R.drawable.facebook_button_xml);
        twitterButton.setBackgroundResource(R.drawable.twitter_button_xml);
        emailButton.setBackgroundResource(R.drawable.mail_button_xml);
    }

    /**
     * Sets mQuotesApp to the StandAloneApp instance only if it is not set yet.
     */
    @Override
    protected void setApplicationClass(){
        if(mQuotesApp==null){
            mQuotesApp=StandAloneApp.getInstance();
        }
    }
}

/*
 * Serves as the app's single data source over a bundled database: each query method opens a
 * DbRQuotesHelper, calls connectDataBase, reads through it and closes it, turning the helper's raw
 * string arrays into AppConfigData or AnswerData objects. When connecting fails, the
 * object-building methods return null, getAllCategories returns an empty list and the boolean
 * operations return false.
 */
package com.syranix.cantadasfodas.data;

import android.content.Context;
import android.database.Cursor;

import com.syranix.quotes.shared.data.DataAccessLayer;
import com.syranix.quotes.shared.model.AnswerData;
import com.syranix.quotes.shared.model.AppConfigData;

import java.util.ArrayList;

/**
 * Singleton. Every call opens its own helper, connects, and closes it before returning, so calls
 * on different threads don't share one.
 */
public class StandAloneDataAccessLayer extends DataAccessLayer {
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking or null check.
	 */
	private static StandAloneDataAccessLayer myStandAloneDataAccessLayer = new StandAloneDataAccessLayer( );
	private StandAloneDataAccessLayer (){
	}
	
	public static DataAccessLayer getInstance(){
		return myStandAloneDataAccessLayer;
	}

	
	@Override
	public AppConfigData getConfigVars (Context context, String appId) {
		// Stays null when the connection fails or the helper returns no array for appId.
		AppConfigData standAloneConfigData=null;
		String sConfigVars[];
		
		DbRQuotesHelper myDbHelper = new DbRQuotesHelper(context);
		if (myDbHelper.connectDataBase()){
			 sConfigVars = myDbHelper.getConfigData(appId);
			if (sConfigVars!= null){
				// Cargar en Object
				standAloneConfigData = new AppConfigData ();
				// Positions 0 to 4 of the helper's array map, in order, to app type, title, style
				// type, photo set and checkout text.
				standAloneConfigData.setAppCfAppType(sConfigVars[0]);
				standAloneConfigData.setAppCfAppTitle(sConfigVars[1]);
				standAloneConfigData.setAppCfStyleType(sConfigVars[2]);
				standAloneConfigData.setAppCfPhotoSet(sConfigVars[3]);
				standAloneConfigData.setAppCfCheckoutText(sConfigVars[4]);
			}
		}
		myDbHelper.close();
		return standAloneConfigData;
	}

	@Override
	public ArrayList<String> getAllCategories (Context context, String appId) {
		// Starts empty so a failed connection yields an empty list rather than null.
		ArrayList<String> categories =new ArrayList<String>();
		DbRQuotesHelper myDbHelper = new DbRQuotesHelper(context);
		if (myDbHelper.connectDataBase()){
			categories = myDbHelper.getCategories();
		}
		myDbHelper.close();
		return categories;
	}
	
	@Override
	public AnswerData getAnswersQuote (Context context, long quoteId){
		AnswerData standAloneAnswerData=null;
		String sAnswerData [];
		
		DbRQuotesHelper myDbHelper = new DbRQuotesHelper(context);
		if (myDbHelper.connectDataBase()){
			 sAnswerData = myDbHelper.getQuoteAnswers(quoteId);
			 if (sAnswerData!= null){
					// Cargar en Object
					standAloneAnswerData = new AnswerData ();
					// Position 0 holds the answer text and position 1 the image URL.
					standAloneAnswerData.setAnswerDataQuote(sAnswerData[0]);
					standAloneAnswerData.setAnswerDataImageUrl(sAnswerData[1]);
				}
		}
		myDbHelper.close();
		return standAloneAnswerData;
	}

	public boolean CopyDataBase (Context context){
		boolean success = false;
		DbRQuotesHelper myDbHelper = new DbRQuotesHelper(context);
		// On New installations: copy the database
		success = myDbHelper.onCopyDataBase();
		myDbHelper.close();
		return success;
	}

	public boolean UpgradeBBDD (Context context, String appId){
		boolean success = false;
		DbRQuotesHelper myDbHelper = new DbRQuotesHelper(context);
		// A failed connection skips the upgrade, and that false is what gets returned.
		success = myDbHelper.connectDataBase();
		
		if (success){
			// On Update: upgrade the opened DB
			success = myDbHelper.upgradeBBDD(appId);
		}
		myDbHelper.close();
		return success;
	}


	public Cursor getAllQuotes (Context context, String appId, String cat){
		Cursor mCursor = null;
		DbRQuotesHelper myDbHelper = new DbRQuotesHelper(context);
		if (myDbHelper.connectDataBase ()){
			mCursor = myDbHelper.getRandom(mCursor, appId, cat);
		}
		myDbHelper.close();
		return mCursor;
	}


	public String[] getWidgetQuote(Context context, String appId) {
		// If the connection fails, callers get this five-slot array with every slot null, not null
		// itself.
		String sDBInfo[] = new String[5]; 
		DbRQuotesHelper myDbHelper = new DbRQuotesHelper(context);
		if (myDbHelper.connectDataBase ()){
			sDBInfo = myDbHelper.getWidgetRandom(appId);
		}
		myDbHelper.close();
		return sDBInfo;
	}

}

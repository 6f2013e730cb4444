package com.syranix.quotes.shared.data;

import android.content.Context;

import com.syranix.quotes.shared.model.AnswerData;
import com.syranix.quotes.shared.model.AppConfigData;

import java.util.ArrayList;

/**
 * Data source that each app supplies through QuotesApp.setDataAccessLayer. QuotesApp passes the
 * stored APP_ID_SELECTED as appRef. It treats a null getConfigVars result as a failed fetch and
 * clears the stored config.
 */
public abstract class DataAccessLayer {

	/**
	 * Returns the answers of the given quote
	 * 
	 * @param quoteId The database id of the quote
	 * @return the answer data of the quote
	 */
	public abstract AnswerData getAnswersQuote(Context context, long quoteId);
	
	/**
	 * Returns the configuration variables of the given app
	 * 
	 * @return the configuration data of the app
	 */
	public abstract AppConfigData getConfigVars(Context context, String appRef);
	
	/**
	 * Returns all the quote categories, this is used
	 * to display the possible categories in the category selector
	 * 
	 * @param myContext The Context of the activity making the call
	 * @return An ArrayList of String values that contains all the different
	 * quote categories
	 */
	public abstract ArrayList<String> getAllCategories(Context myContext, String appRef);
}

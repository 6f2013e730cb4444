/*
 * A social wall screen whose only addition is to bind the shared app object to the StandAloneApp
 * singleton when it is not already set.
 */
package com.syranix.cantadasfodas.screens;

import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.quotes.shared.screens.SocialWall;

public class SocialWallStandAlone extends SocialWall {
	
	@Override
	protected void setApplicationClass() {
		if (mQuotesApp == null){
			mQuotesApp = StandAloneApp.getInstance();
       }
	}
}

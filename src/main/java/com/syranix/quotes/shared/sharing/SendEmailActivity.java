/*
 * Activity with no layout. It reads its data in onSetVariables, builds an ACTION_SEND from it,
 * opens the system chooser and finishes. When Communicator holds something else, onSetVariables
 * finishes the activity, and the isFinishing check then skips sending.
 */
package com.syranix.quotes.shared.sharing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.EmailIntentData;

/**
 * Sends the EmailIntentData handed over by Communicator as an ACTION_SEND through a chooser, then
 * finishes. Without data it only finishes.
 */
public class SendEmailActivity extends Activity {

	protected EmailIntentData emailIntentData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetVariables();
		// Both checks are needed, because an override of onSetVariables can leave the data null or
		// call finish itself.
		if (emailIntentData != null && !isFinishing()) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType(emailIntentData.getEDataActionType());
			// Addresses and stream are added only when set. Subject and text are always put, even
			// when they are null.
			if (emailIntentData.getEDataExtraEmail() != null) {
				send.putExtra(Intent.EXTRA_EMAIL, emailIntentData.getEDataExtraEmail());
			}
			send.putExtra(Intent.EXTRA_SUBJECT, emailIntentData.getEDataExtraSubject());
			send.putExtra(Intent.EXTRA_TEXT, emailIntentData.getEDataExtraText());
			if (emailIntentData.getEDataExtraStream() != null) {
				send.putExtra(Intent.EXTRA_STREAM, emailIntentData.getEDataExtraStream());
			}
			startActivity(Intent.createChooser(send, emailIntentData.getEDataActionTitle()));
			finish();
		}
	}

	protected void onSetVariables() {
		Object data = Communicator.getObjeto();
		if (data instanceof EmailIntentData) {
			emailIntentData = (EmailIntentData) data;
		} else {
			finish();
		}
	}
}

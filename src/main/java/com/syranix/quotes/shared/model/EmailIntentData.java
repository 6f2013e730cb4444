/*
 * Bean that SendEmailActivity reads to build its ACTION_SEND. The title goes to the chooser, the
 * type to setType, and the subject, text, addresses and stream to extras, the last two only when
 * they are non-null. All fields start null, and no setter checks its value.
 */
package com.syranix.quotes.shared.model;

import android.net.Uri;

/**
 * Plain holder for one share intent: the chooser title, the MIME type and the extras that
 * SendEmailActivity puts in it. Addresses and stream may stay null.
 */
public class EmailIntentData {

	private String e_data_action_title;
	private String e_data_action_type;
	private String[] e_data_extra_email;
	private String e_data_extra_subject;
	private String e_data_extra_text;
	private Uri e_data_extra_stream;

	public void setEDataActionTitle(String e_data_action_title) {
		this.e_data_action_title = e_data_action_title;
	}

	public void setEDataActionType(String e_data_action_type) {
		this.e_data_action_type = e_data_action_type;
	}

	/**
	 * The array is stored as given rather than copied, so changing it after the hand-over changes
	 * what is sent.
	 */
	public void setEDataExtraEmail(String[] e_data_extra_email) {
		this.e_data_extra_email = e_data_extra_email;
	}

	public void setEDataExtraSubject(String e_data_extra_subject) {
		this.e_data_extra_subject = e_data_extra_subject;
	}

	public void setEDataExtraText(String e_data_extra_text) {
		this.e_data_extra_text = e_data_extra_text;
	}

	public void setEDataExtraStream(Uri e_data_extra_stream) {
		this.e_data_extra_stream = e_data_extra_stream;
	}

	public String getEDataActionTitle() {
		return e_data_action_title;
	}

	public String getEDataActionType() {
		return e_data_action_type;
	}

	public String[] getEDataExtraEmail() {
		return e_data_extra_email;
	}

	public String getEDataExtraSubject() {
		return e_data_extra_subject;
	}

	public String getEDataExtraText() {
		return e_data_extra_text;
	}

	public Uri getEDataExtraStream() {
		return e_data_extra_stream;
	}
}

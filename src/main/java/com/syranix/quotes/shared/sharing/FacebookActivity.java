/*
 * Posts a FacebookShare taken from Communicator to the Facebook feed. onCreate loads the share,
 * then reuses, restores or creates the active session and opens it with publish permission.
 * Session state changes flow through statusCallback to onSessionStateChange. Once the session is
 * opened, the feed dialog is built from the share and shown, and its result, or a failed or closed
 * login, shows a toast where needed and finishes the activity. The callback is attached in onStart
 * and onActivityResult and detached in onStop.
 */
package com.syranix.quotes.shared.sharing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.FacebookShare;

import java.util.Arrays;

public class FacebookActivity extends Activity {

	/**
	 * Permission list passed to every openForPublish request in onCreate.
	 */
	private String[] PERMISSIONS = new String[] { "publish_actions" };
	private static final String TAG = "FacebookActivity";

	Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	/**
	 * Set by onSetVariables, read by getFeedDialogParams and cleared in onDestroy.
	 */
	protected FacebookShare fcShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.widget_facebook);
		// With nothing to share, onSetVariables finishes the activity and no session is set up.
		onSetVariables();
		if (isFinishing()) {
			return;
		}

		// The active session is set here so the later lifecycle methods, which call
		// getActiveSession without a null check, find one.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
		}

		Log.i(TAG, "onCreate(), session.getState()= " + session.getState());
		// A session already OPENING is left alone so a login in progress is not started twice.
		if (!session.getState().equals(SessionState.OPENING)) {
			// A cached token is opened directly. If that throws UnsupportedOperationException, the
			// token is cleared and a fresh publish login is requested instead.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				try {
					session.open();
				} catch (UnsupportedOperationException ex) {
					Log.w(TAG, "UnsupportedOperationException on session.open(), " + ex.getMessage());
					if (!session.isClosed()) {
						session.closeAndClearTokenInformation();
					}
					
					session.openForPublish(new Session.OpenRequest(this).setCallback(statusCallback).setPermissions(Arrays.asList(PERMISSIONS)));
				}
			} else if (session.isOpened() || session.isClosed()) {
				Session.openActiveSession(this, true, statusCallback);
			} else {
				session.openForPublish(new Session.OpenRequest(this).setCallback(statusCallback).setPermissions(Arrays.asList(PERMISSIONS)));
			}
		}
	}

	/**
	 * Protected so a subclass can supply the share differently. The activity finishes when there
	 * is no intent or Communicator holds nothing, and a stored object of another type makes the
	 * cast throw ClassCastException.
	 */
	protected void onSetVariables() {
		Intent launchIntent = getIntent();

		// Verificar se tem parametros...
		if (launchIntent != null) {
			fcShare = (FacebookShare) Communicator.getObjeto();
			if (fcShare == null) finish();
		} else
			finish();
	}
	
	private void publishFeedDialog() {
		Bundle params = getFeedDialogParams();
		Session session = Session.getActiveSession();
		// The completion listener turns the dialog outcome into a toast and then always calls
		// finalizar.
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(getActivity(), session, params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {

				// Exibir mensagem indicando se foi sucesso ou erro...
				if (error != null) {
					// A user cancel gets the short cancel message; any other error is logged and
					// gets the long error message.
					if (error instanceof FacebookOperationCanceledException) {
						Toast toast = Toast.makeText(FacebookActivity.this, getString(R.string.facebook_cancel), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						Log.w(TAG, "FacebookException on feedDialog, " + error.getMessage());
						Toast toast = Toast.makeText(FacebookActivity.this, getString(R.string.facebook_feed_error), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
				// Non-empty values mean the post went through.
				if (values != null && !values.isEmpty()) {
					Toast toast = Toast.makeText(FacebookActivity.this, getString(R.string.facebook_ok), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				// No error and empty values are treated as a cancel.
				if ((error == null) && (values.isEmpty())) {
					Toast toast = Toast.makeText(FacebookActivity.this, getString(R.string.facebook_cancel), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				finalizar();
			}
		}).build();

		feedDialog.show();
	}

	/**
	 * For app id "123", picture defaults to ".../assets/123/Icon-72.jpg" and link to
	 * ".../q/?app=123". A non-empty background URL replaces the picture, and a video URL is added
	 * as source only when non-empty.
	 */
	private Bundle getFeedDialogParams() {
		String picture = "http://assets.example/assets/" + fcShare.getFcShAppId() + "/Icon-72.jpg";
		String link = "http://share.example/q/?app=" + fcShare.getFcShAppId();
		String prop_href = "http://share.example/q/?app=" + fcShare.getFcShAppId();

		Bundle params = new Bundle();
		if (fcShare.getFcShActualBackgUrl() != null && !fcShare.getFcShActualBackgUrl().equals("")) {
			picture = fcShare.getFcShActualBackgUrl();
			params.putString("picture", picture);
		} else {
			params.putString("picture", picture);
		}
		if (fcShare.getFcShVideoUrl() != null && !fcShare.getFcShVideoUrl().equals("")) {
			params.putString("source", fcShare.getFcShVideoUrl());
		}
		params.putString("name", fcShare.getFcShAppTitle());
		params.putString("link", link);
		params.putString("caption", "  ");
		params.putString("description", fcShare.getFcShQuote());
		// properties is a JSON string holding one "Android" entry with a text and an href.
		params.putString("properties", "{\"Android\":{\"text\":\"Sent from my Android\",\"href\":\"" + prop_href + "\"}}");
		return params;
	}

	private void finalizar() {
		finish();
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the removal in onStop, so state changes are handled only while the activity
		// is started.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fcShare = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The callback is re-added before the login result is forwarded, so the resulting state
		// change reaches onSessionStateChange.
		if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
			Session.getActiveSession().addCallback(statusCallback);
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Session session = Session.getActiveSession();
		// Saving the session lets onCreate restore it through restoreSession after the activity is
		// recreated.
		Session.saveSession(session, outState);
	}

	/**
	 * An opened state shows the feed dialog. A failed login toasts a cancel and finishes, a plain
	 * close just finishes, and other states are ignored.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			// Opened
			publishFeedDialog();
		} else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
			Toast toast = Toast.makeText(FacebookActivity.this, getString(R.string.facebook_cancel), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finalizar();
		} else if (state.equals(SessionState.CLOSED)) {
			finalizar();
		}
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	}

}

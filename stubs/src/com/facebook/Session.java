/*
 * Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt here). Opening a session
 * signs in at once, with no login screen: the session goes OPENING, then OPENED on the main
 * thread's next turn, and its callbacks hear each change. A screen that is already finishing gets
 * no sign-in, as it could show no login screen.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	private static final String SAVED_STATE = "com.facebook.Session.state";

	private static Session activeSession;

	private final Context context;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}

		/**
		 * The permissions are dropped; the real SDK asks the user for them at sign-in.
		 */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}

	public Session(Context currentContext) {
		context = currentContext;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null) {
			// Only the state name is saved, where the real SDK saves the whole session with its
			// token.
			bundle.putString(SAVED_STATE, session.state.name());
		}
	}

	/**
	 * A session saved while opened comes back holding its token, ready to open again.
	 */
	public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback,
			Bundle bundle) {
		String saved = bundle.getString(SAVED_STATE);
		if (saved == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(saved).isOpened() ? SessionState.CREATED_TOKEN_LOADED
				: SessionState.CREATED;
		session.addCallback(callback);
		return session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		// allowLoginUI is ignored, so this stub opens even when it is false, unlike the real SDK,
		// which then opens only from a cached token.
		Session session = new Session(activity);
		setActiveSession(session);
		session.addCallback(callback);
		session.startOpening();
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	/**
	 * Opens with the token the session holds.
	 */
	public void open() {
		if (state != SessionState.CREATED_TOKEN_LOADED) {
			throw new UnsupportedOperationException("No token to open the session with: " + state);
		}
		startOpening();
	}

	public void openForPublish(OpenRequest openRequest) {
		addCallback(openRequest.callback);
		startOpening();
	}

	public void closeAndClearTokenInformation() {
		setState(SessionState.CLOSED);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Ends a sign-in still under way; true when this session was waiting for one.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING) {
			return false;
		}
		setState(resultCode == Activity.RESULT_OK ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED);
		return true;
	}

	private void startOpening() {
		setState(SessionState.OPENING);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				boolean canSignIn = !(context instanceof Activity) || !((Activity) context).isFinishing();
				if (state == SessionState.OPENING && canSignIn) {
					setState(SessionState.OPENED);
				}
			}
		});
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, null);
		}
	}
}

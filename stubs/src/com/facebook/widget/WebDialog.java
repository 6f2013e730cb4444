/*
 * Stand-in for the Facebook SDK's feed dialog (a sign-in service, not rebuilt here). It shows the
 * post's fields with Share and Cancel. Share completes with a new post id while the session is
 * open, and with a FacebookException once it has closed; Cancel and back complete with a
 * FacebookOperationCanceledException. Nothing is posted anywhere.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	private static int postCount;

	private final Session session;
	private final OnCompleteListener listener;
	private boolean completed;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.params = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener onCompleteListener) {
			listener = onCompleteListener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, params, listener);
		}
	}

	private WebDialog(Context context, Session session, Bundle params, OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.listener = listener;
		setTitle("Facebook");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		// Only these five parameters are read and shown; the real feed dialog loads Facebook's
		// page in a web view and sends every parameter with the post.
		for (String field : new String[] { "name", "description", "link", "picture", "source" }) {
			if (params.getString(field) != null) {
				TextView text = new TextView(context);
				text.setText(params.getString(field));
				layout.addView(text);
			}
		}
		Button share = new Button(context);
		share.setText("Share");
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (WebDialog.this.session != null && WebDialog.this.session.isOpened()) {
					Bundle values = new Bundle();
					values.putString("post_id", "post_" + (++postCount));
					complete(values, null);
				} else {
					complete(null, new FacebookException("The session is not open"));
				}
			}
		});
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(share);
		layout.addView(cancel);
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException("User canceled the post"));
			}
		});
	}

	private void complete(Bundle values, FacebookException error) {
		if (completed) {
			return;
		}
		completed = true;
		dismiss();
		if (listener != null) {
			listener.onComplete(values, error);
		}
	}
}

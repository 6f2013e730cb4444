/*
 * Stand-in for the YouTube player library's activity (a remote video service, not rebuilt here).
 * It takes the video id from its ytv://ID data and hands the video's page to the system, then
 * finishes.
 */
package com.keyes.youtube;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class OpenYouTubePlayerActivity extends Activity {

	private static final String SCHEME_PREFIX = "ytv://";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		if (data != null && data.toString().startsWith(SCHEME_PREFIX)) {
			String videoId = data.toString().substring(SCHEME_PREFIX.length());
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.youtube.com/watch?v=" + Uri.encode(videoId))));
			} catch (ActivityNotFoundException e) {
				// Nothing on the device plays web videos.
			}
		}
		finish();
	}
}

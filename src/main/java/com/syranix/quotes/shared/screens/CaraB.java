package com.syranix.quotes.shared.screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.data.DataAccessLayer;
import com.syranix.quotes.shared.model.AnswerData;
import com.syranix.quotes.shared.utils.UserTask;
import com.syranix.quotes.shared.utils.Utils;
import com.mopub.mobileads.MoPubView;

/**
 * Abstract detail screen for one quote id. It loads the answer in a background task, then shows
 * either a web page or text with an image. Subclasses supply the ad unit id, the image info and
 * the share button icons.
 */
public abstract class CaraB extends BaseSherlockFragmentActivity {
	private final String TAG = "CaraB";
	// name of intent key expected to hold quote id
	public static final String KEY_QUOTE_ID = "quoteId";
	protected Button emailButton, smsButton, facebookButton, twitterButton,
			genericShareButton;
	protected WebView webView;

	private AssemblyOfScreenTask mAssemblyOfScreenTask;
	private static ProgressDialog progressBarAssemblyOfScreen;
	protected long quoteId;
	protected String answer_quote, answer_image;
	protected MoPubView mAdView;
	protected String adUnitID;

	protected RelativeLayout social_Menu;
	protected ImageView imgInfo;
	protected TextView quoteTv_b;
	protected ImageView image;
	protected String actualBackgUrl = ""; // Url that point to quote backGround

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is set up when the activity is already finishing.
		if (!isFinishing()) {
			getSupportActionBar().setHomeButtonEnabled(true);
			// A fresh start takes the quote id from the intent. A recreation restores the fields
			// written in onSaveInstanceState, so the keys in both places must match.
			if (savedInstanceState == null) {
				onSetVariables();
			} else {
				quoteId = savedInstanceState.getLong(KEY_QUOTE_ID);
				answer_quote = savedInstanceState.getString("answer_quote");
				answer_image = savedInstanceState.getString("answer_image");
				adUnitID = savedInstanceState.getString("adUnitID");
				actualBackgUrl = savedInstanceState.getString("actualBackgUrl");
			}

			onAssemblyOfScreen();
		}
	};

	private void onSetVariables() {
		Intent callingIntent = getIntent();
		// A missing extra gives quote id 0.
		quoteId = callingIntent.getLongExtra(KEY_QUOTE_ID, 0);
		answer_quote = "";
		answer_image = "";
		actualBackgUrl = "";

		setMopubAdUnitId();
	}

	/**
	 * Set the ads view ids in the subclasses
	 */
	protected abstract void setMopubAdUnitId();

	/**
	 * Assembly of the screen
	 */
	private void onAssemblyOfScreen() {
		// Reuse a still running task retained across a configuration change
		mAssemblyOfScreenTask = (AssemblyOfScreenTask) getLastCustomNonConfigurationInstance();
		// A task retained across a configuration change is reused while it is still running: it
		// now builds this activity instance, which shows a new progress dialog.
		if (mAssemblyOfScreenTask != null
				&& mAssemblyOfScreenTask.getStatus() == UserTask.Status.RUNNING) {
			mAssemblyOfScreenTask.screen = this;
			progressBarAssemblyOfScreen = ProgressDialog.show(CaraB.this, "",
					getResources().getString(R.string.message_in_loading_dialog),
					true);
		} else {
			// With no task, or a finished or cancelled one, a new load starts. Its onPostExecute
			// builds the views.
			mAssemblyOfScreenTask = (AssemblyOfScreenTask) new AssemblyOfScreenTask()
					.execute();
		}
	}

	/**
	 * Builds the screen from the loaded answer
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupViews() {
		// The margins and sizes below are fractions of the screen size read here, in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		DisplayMetrics dm = new DisplayMetrics();
		// variables para extraer las medidas pixeles de la pantalla
		int x, y, medidaTop, medidaH = 0, medidaW = 0;
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		if ((answer_quote != null) && (!answer_quote.equals(""))) {
			if (answer_quote.startsWith("http://")) {
				// Caso webview para contenido wikipedia u otras pagina web
				this.setContentView(R.layout.cara_b_wiki);
			} else {
				// Caso caraB full con imagen
				this.setContentView(R.layout.cara_b_full);
			}
		} else {
			// No hay quotes en Cara B retorna a Cara A
			this.setContentView(R.layout.cara_b_wiki);
			// The layout is already set at this point, so the social_Menu lookup below finds a
			// view even when there is no answer.
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.no_quotes_title))
					.setMessage(
							getResources().getString(R.string.no_quotes_message_caraB))
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							CaraB.this.finish();
						}
					}).show();
		}

		// Social menu
		social_Menu = (RelativeLayout) this.findViewById(R.id.social_Menu);

		// Menu Parameters
		RelativeLayout.LayoutParams lpSocialMenu = (RelativeLayout.LayoutParams) social_Menu
				.getLayoutParams();

		// With no answer nothing below runs, so ads, image info and content stay unset.
		if ((answer_quote != null) && (!answer_quote.equals(""))) {

			initializeAds();

			// Individual's image info
			imgInfo = (ImageView) findViewById(R.id.img_info);
			setImageInfo();

			if (answer_quote.startsWith("http://")) {

				// Caso webview para contenido wikipedia u otras pagina web
				// social_Menu visibility
				social_Menu.setVisibility(View.INVISIBLE);

				// Parameters for image and quote
				medidaTop = (int) (dm.heightPixels * 0.105);
				// Example: on an 800 px tall screen the top margin is 84 px.
				lpSocialMenu.topMargin = medidaTop;

				webView = (WebView) findViewById(R.id.webview_component);
				webView.getSettings().setJavaScriptEnabled(true);
				// to remove scroll bar inside WebView
				webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

				// One dialog is created up front and reused for every load error, so repeated
				// errors update it instead of stacking new ones.
				final AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Links are followed inside this WebView. Returning true stops the system
						// from handing them to another app.
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {

					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						Toast.makeText(CaraB.this, "Oh no! " + description,
								Toast.LENGTH_SHORT).show();
						alertDialog.setTitle("Error");
						alertDialog.setMessage(description);
						alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						// show() throws BadTokenException when the activity window is gone, for
						// example when an error arrives after leaving. It is logged and ignored.
						try {
							alertDialog.show();
						} catch (WindowManager.BadTokenException e) {
							Log.w(TAG, "onReceivedError, BadTokenException showing alertDialog: "
									+ e.getMessage());
						}
					}
				});

				// Load URL web
				webView.loadUrl(answer_quote);

			} else {

				// caso caraB full con imagen

				if (this.getAppType().contains("F")) {
					// social_Menu visibility
					social_Menu.setVisibility(View.VISIBLE);

					// Social menu Buttons
					genericShareButton = (Button) findViewById(R.id.generic_share_Btn_b);
					smsButton = (Button) findViewById(R.id.sms_Btn_b);
					facebookButton = (Button) findViewById(R.id.face_Btn_b);
					twitterButton = (Button) findViewById(R.id.tweet_Btn_b);
					emailButton = (Button) findViewById(R.id.mail_Btn_b);

					// Initilize buttons icons
					setImageButtons();
				} else {
					// social_Menu visibility
					social_Menu.setVisibility(View.INVISIBLE);
				}

				// Quote TextView
				quoteTv_b = (TextView) this.findViewById(R.id.quoteTv_b);
				answer_quote = answer_quote.replaceAll("\\r", ""); // Retorn &
																	// line
																	// feed
				quoteTv_b.setText(answer_quote);

				// Parameters for text
				RelativeLayout.LayoutParams lpText = (RelativeLayout.LayoutParams) quoteTv_b
						.getLayoutParams();

				// Imagen
				image = (ImageView) this.findViewById(R.id.image);
				RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) image
						.getLayoutParams();

				String params[] = new String[2];
				int identifier = 0;
				if (!answer_image.equals("") && (!answer_image.startsWith("http://"))) {
					params = Utils.getNameAndExtension(answer_image);
				}

				// without an image name the identifier stays 0
				if (params[0] != null && params[0].length() > 0) {
					// Drawable names cannot start with a digit, so such names are looked up with
					// an "i_" prefix. For example, "123" resolves to drawable i_123.
					String primerLetra = params[0].substring(0, 1);
					// obtengo el identificado dependiendo del nombre
					if (isANumber(primerLetra)) {
						identifier = this.getResources()
								.getIdentifier("i_" + params[0], "drawable",
										this.getPackageName());
					} else {
						identifier = this.getResources().getIdentifier(params[0],
								"drawable", this.getPackageName());
					}
				}

				// Identifier 0 means no matching drawable was found.
				if (identifier != 0) {
					// caraB color
					image.setVisibility(View.VISIBLE);
					// Cambio el fondo a traves de un Id
					image.setBackgroundResource(identifier);
					// Set actual image URL on the service, for downloading
					if ((this.getPhotoSet() != null) && (!this.getPhotoSet().equals(""))) {
						// This is set only when a drawable matched and a photo set is configured.
						// Otherwise actualBackgUrl keeps its earlier or restored value.
						actualBackgUrl = "http://shared.syranix.com/photos/"
								+ this.getPhotoSet() + "/" + params[0] + params[1];
					}
				} else {
					// caraB BN
					image.setVisibility(View.INVISIBLE);
				}

				if (this.getAppType().contains("F")) {
					// Example on a 480x800 screen: "F" gives a 336x360 px image and "Q" gives
					// 240x272 px. Other app types keep the layout size.
					medidaW = (int) (dm.widthPixels * 0.70); // Resuelvo el caso
																// m1 Full
					image.getLayoutParams().width = medidaW;
					medidaH = (int) (dm.heightPixels * 0.45);
					image.getLayoutParams().height = medidaH;
				} else if (this.getAppType().contains("Q")) {
					medidaW = (int) (dm.widthPixels * 0.5); // Resuelvo el caso m1
															// Trivia
					image.getLayoutParams().width = medidaW;
					medidaH = (int) (dm.heightPixels * 0.34);
					image.getLayoutParams().height = medidaH;
				}

				// Parameters for image and quote

				if (this.getAppType().contains("F")) {
					// A 15% left margin plus 70% width centres the "F" image horizontally. The top
					// is 188 px on an 800 px screen.
					x = (int) (dm.widthPixels * 0.15);
					y = (int) (dm.heightPixels * 0.235);

					lpImage.leftMargin = x;
					lpImage.topMargin = y;
				}

				// The text side margin is 5% of the width, which is 24 px on a 480 px screen.
				x = (int) (dm.widthPixels * 0.05);
				if (this.getAppType().contains("F")) {
					y = (int) (dm.heightPixels * 0.05);

					// Pongo todos los margenes es lo mismo
					lpText.leftMargin = x;
					lpText.rightMargin = x;
					lpText.topMargin = y;

				} else if (this.getAppType().contains("Q")) {
					y = (int) (dm.heightPixels * 0.05);
					// Without an image the text is centred and brought forward. With an image, the
					// image is centred and the text sits below it.
					if (identifier == 0) {

						quoteTv_b.bringToFront();
						lpText.addRule(RelativeLayout.CENTER_IN_PARENT);

						quoteTv_b.setLayoutParams(lpText);
					} else {

						lpImage.addRule(RelativeLayout.CENTER_IN_PARENT);
						image.setLayoutParams(lpImage);

						// Below the Imagen
						lpText.addRule(RelativeLayout.BELOW, R.id.image);
						quoteTv_b.setLayoutParams(lpText);

						lpText.leftMargin = x;
						lpText.rightMargin = x;
						lpText.topMargin = y;

					}
				}
			}
		}
	}

	/**
	 * Set the individual's image info in the subclasses
	 */
	protected abstract void setImageInfo();

	/**
	 * Set the social menu images in the subclasses
	 */
	protected abstract void setImageButtons();

	/**
	 * Initialize Ads on the screen
	 */
	private void initializeAds() {
		// Ads
		mAdView = (MoPubView) findViewById(R.id.banner_adview);
		// adUnitID comes from setMopubAdUnitId or from the restored state.
		mAdView.setAdUnitId(adUnitID);
		mAdView.loadAd();
	}

	/**
	 * Return true or false if is a number or not
	 * 
	 * @param s
	 *            string to evaluate
	 * @return boolean indicating if the string is a number or not
	 */
	private boolean isANumber(String s) {
		// True when s parses as an int. For the single character passed here, that means a digit.
		boolean isNumber;

		try {
			Integer.valueOf(s).intValue();
			isNumber = true;
		} catch (NumberFormatException e) {
			isNumber = false;
		}

		return isNumber;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Save UI state changes to the savedInstanceState.
		savedInstanceState.putLong(KEY_QUOTE_ID, quoteId);
		savedInstanceState.putString("answer_quote", answer_quote);
		savedInstanceState.putString("answer_image", answer_image);
		savedInstanceState.putString("adUnitID", adUnitID);
		savedInstanceState.putString("actualBackgUrl", actualBackgUrl);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Keeps a running task across a configuration change. onAssemblyOfScreen picks it up.
		return mAssemblyOfScreenTask;
	}

	public void onDestroy() {
		super.onDestroy();
		if (mAdView != null)
			mAdView.destroy();
		// dismiss() throws IllegalArgumentException if the dialog's window is no longer attached;
		// this is logged. The static field is cleared only after a successful dismiss.
		if (progressBarAssemblyOfScreen != null
				&& progressBarAssemblyOfScreen.isShowing()) {
			try {
				progressBarAssemblyOfScreen.dismiss();
				progressBarAssemblyOfScreen = null;
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "onDestroy, dismiss IllegalArgumentException= "
						+ e.getMessage());
			}
		}
	}

	/**
	 * Loads the answer off the UI thread. The dialog shown in onPreExecute is dismissed in
	 * onPostExecute or onCancelled.
	 */
	private class AssemblyOfScreenTask extends UserTask<Void, Void, Boolean> {
		// The activity that shows the answer
		private CaraB screen = CaraB.this;

		@Override
		public void onPreExecute() {
			progressBarAssemblyOfScreen = ProgressDialog.show(
					CaraB.this.getActivity(), "",
					getResources().getString(R.string.message_in_loading_dialog),
					true);
		}

		@Override
		public Boolean doInBackground(Void... params) {

			boolean result = true;
			getAnswersQuote();

			return result;
		}

		/**
		 * Load the answer to the quote
		 */
		private void getAnswersQuote() {
			// Both fields are reset first, so a null or empty value from the data layer leaves
			// them as "" rather than stale.
			answer_quote = "";
			answer_image = "";

			DataAccessLayer data = ((CaraB) (CaraB.this.getActivity()))
					.getApplicationClass().getDataAccessLayer();

			AnswerData answerData = data.getAnswersQuote(CaraB.this.getActivity(),
					quoteId);
			if ((answerData.getAnswerDataQuote() != null)
					&& (!answerData.getAnswerDataQuote().equals(""))) {
				answer_quote = answerData.getAnswerDataQuote();
			}
			if ((answerData.getAnswerDataImageUrl() != null)
					&& (!answerData.getAnswerDataImageUrl().equals(""))) {
				answer_image = answerData.getAnswerDataImageUrl();
			}
		}

		/**
		 * Dismiss the progress dialog if this task is cancelled.
		 */
		@Override
		public void onCancelled() {
			if (progressBarAssemblyOfScreen != null
					&& progressBarAssemblyOfScreen.isShowing()) {
				try {
					progressBarAssemblyOfScreen.dismiss();
					progressBarAssemblyOfScreen = null;
				} catch (IllegalArgumentException e) {
					Log.w(TAG,
							"onCancelled, IllegalArgumentException dismiss progressBarAssemblyOfScreen: "
									+ e.getMessage());
				}
			}
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (progressBarAssemblyOfScreen != null
					&& progressBarAssemblyOfScreen.isShowing()) {
				try {
					progressBarAssemblyOfScreen.dismiss();
					progressBarAssemblyOfScreen = null;
				} catch (IllegalArgumentException e) {
					Log.w(TAG,
							"onPostExecute, IllegalArgumentException dismiss progressBarAssemblyOfScreen: "
									+ e.getMessage());
				}
			}
			// Views are built only after loading, so setupViews sees the loaded answer.
			screen.answer_quote = answer_quote;
			screen.answer_image = answer_image;
			screen.setupViews();
		}
	}

	/**
	 * Returns this activity, for use as a Context inside the task.
	 */
	public SherlockFragmentActivity getActivity() {
		return this;
	}
}

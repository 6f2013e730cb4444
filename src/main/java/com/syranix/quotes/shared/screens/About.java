package com.syranix.quotes.shared.screens;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.screens.utils.Utils;

/**
 * Subclasses must assign mQuotesApp in setApplicationClass, and must set webViewLinksApps and call
 * armarWebView before onResume, which reloads the view every time.
 */
public abstract class About extends SherlockFragmentActivity {
	private static final String TAG = "About";

	private static final int MDPI_WIDTH_WEBVIEW = 320;

	protected QuotesApp mQuotesApp;

	protected WebView webViewLinksApps;

	protected String urlWebView = "";
	protected String styleType = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Must run before the styleType lookup below, which reads mQuotesApp.
		setApplicationClass();
		
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setHomeButtonEnabled(true);
		
		if(savedInstanceState == null){
			styleType = mQuotesApp.getStyleType();
		} else {
			// On restore the URL comes back with its placeholders already filled in.
			urlWebView = savedInstanceState.getString("urlWebView");
			styleType = savedInstanceState.getString("styleType");
		}		
	}

	/**
	 * Must assign mQuotesApp; onCreate calls it before anything reads that field.
	 */
	protected abstract void setApplicationClass();

	/*
	 * Cargo la version y nombre de la app
	 */
	protected void setAppNameAndVersion(TextView argTextView, String argAppName) {
		PackageInfo pInfo;		
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;

			// Arguments go in as app name first, then version; if the package lookup fails, the
			// TextView keeps its current text.
			argTextView.setText(String.format(getResources().getString(R.string.about_version_number_text), argAppName, version));
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "setAppNameAndVersion, NameNotFoundException " + e.getMessage());
		}		
	}

	/*
	 * Funcion para cargar la WebView y listar Apps
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void armarWebView() {
		// The first "%" in urlWebView becomes the width and every other "%" the language code,
		// e.g. "w=%&l=%" at 480 px in Spanish gives "w=480&l=es".
		boolean mandarParamViewport = false;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthScreen = dm.widthPixels;
		int heightWebView;
		float densityScreen = getResources().getDisplayMetrics().density;

		if(Utils.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE){
			// Below 1 is LDPI and exactly 1 is MDPI; heights are layout pixels.
			if(densityScreen < 1) {
				//LDPI
				heightWebView = 68;
			} else if(densityScreen == 1) {
				//MDPI
				heightWebView = 90;
			} else {
				//HDPI
				heightWebView = 150;
			}
		} else {
			if(densityScreen < 1) {
				//LDPI
				heightWebView = 68;
			} else {
				// In portrait every density of 1 or more gets the same height.
				heightWebView = 100;
			}
		}

		// Si mando que ancho quiero que se escale el contenido de la página
		// dentro de la webView.
		int widthUrl;

		// API 5 and up sends the real width, plus a viewport hint on dense screens; older dense
		// screens ask for 320 instead.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT){
			if(densityScreen > 1){
				mandarParamViewport = true;
			}
			widthUrl = widthScreen;
		} else {
			if(densityScreen > 1){
				widthUrl = MDPI_WIDTH_WEBVIEW;
			} else {
				widthUrl = widthScreen;
			}
		}

		String locale = getResources().getConfiguration().locale.getLanguage();
		String viewportParam = "&viewport=target-densitydpi%3Ddevice-dpi";

		// A restored URL is already filled in: its viewport suffix is dropped, so that its "%" is
		// not taken for a slot and the suffix is not appended twice.
		urlWebView = urlWebView.replace(viewportParam, "");

		// replaceFirst treats "%" as a plain character, and the replacement is only digits, so no
		// regex escaping is needed.
		urlWebView = urlWebView.replaceFirst("%", Integer.toString(widthUrl));

		urlWebView = urlWebView.replace("%", locale);

		if(mandarParamViewport){
			// Appended after the substitutions so its encoded "%3D" is not replaced.
			urlWebView = urlWebView + viewportParam;
		}

		Log.i(TAG, "Loading webView: " + urlWebView);

		// Needs layout params already present, so the view must come from an inflated layout.
		webViewLinksApps.getLayoutParams().width = widthScreen;
		webViewLinksApps.getLayoutParams().height = heightWebView;	

		webViewLinksApps.setVerticalScrollBarEnabled(false);
		webViewLinksApps.setHorizontalScrollBarEnabled(false);
		webViewLinksApps.setBackgroundColor(Color.BLACK);
		webViewLinksApps.getSettings().setJavaScriptEnabled(true);
		webViewLinksApps.setWebViewClient(new WebViewClient() {
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean retorno = false;
				/*
				 * Me fijo que sea una url mia (para manterner aca) o que sea
				 * una url del market(para pasar a lo del market), 
				 * si no contemplara el "market" no me iria al market, o lo iria a abrir
				 * del lado de adentro de la app que recién descargaba.
				 */				
				if(url != null && (url.startsWith("market://") || !url.contains("webViewany"))) {
					try {
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						retorno = true;
					} catch(ActivityNotFoundException e) {

					}
				} 

				return retorno;
			}		

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				//Falla la conexión con la url:
				//Si ya estaba flasheado, la dejo en blanco.
				if(!About.this.isFinishing()){
					view.clearView();
					Toast.makeText(About.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();   
					// Retries only when a different URL failed, so a failing saved URL hides the
					// view instead of reloading forever.
					if (!failingUrl.equals(urlWebView)) {
						// Reintento cargar la url que tenía guardada.
						view.loadUrl(urlWebView);
					} else {
						view.setVisibility(View.INVISIBLE);
					}
				}				
			}	
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		webViewLinksApps.clearView();
		webViewLinksApps.loadUrl(urlWebView);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {	
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("urlWebView", urlWebView);	
		savedInstanceState.putString("styleType", styleType);
	}	
}

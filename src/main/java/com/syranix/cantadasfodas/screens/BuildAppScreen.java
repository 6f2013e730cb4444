/*
 * Shows a portrait-only screen that offers to send a link to an app builder by email, a back
 * button, and a disclaimer link that opens in the browser. onCreate loads the layout, fetches the
 * shared QuotesApp, wires the three buttons and then scales bottom margins from the screen height.
 * Sending the email opens a loading dialog first, and onResume dismisses it when the activity
 * comes back to the foreground.
 */
package com.syranix.cantadasfodas.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syranix.cantadasfodas.R;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.screens.utils.Analytics;
import com.syranix.quotes.shared.sharing.SendEmailActivity;

public class BuildAppScreen extends FragmentActivity {


	private static final String TAG = "BuildAppScreen";
	private RelativeLayout envioEnlace;
	private TextView buildAppDisclaimerTitulo;
	private TextView buildAppDisclaimerTexto;
	private TextView buildAppTextoUno;
	private TextView buildAppTextoDos;
    /**
     * Shared application object, set once by setApplicationClass; the send-link listener reads its
     * hashtag, so it must be set before any click can happen.
     */
    private QuotesApp mQuotesApp;
    /**
     * Loading dialog opened by enviarEmailEnlace and dismissed and cleared in onResume; it is null
     * when none is pending.
     */
    private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Force portrait screen
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.build_app);
        // Runs before the listeners below can fire, because the send-link click reads mQuotesApp.
        setApplicationClass();

		View backaeBtn = findViewById(R.id.backae_Btn);
		
		backaeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		View enlaceBtn = findViewById(R.id.enlace_Btn);
		enlaceBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                // getActivity() is used because inside the anonymous listener this refers to the
                // listener. The event is recorded before the email screen starts, so it counts
                // whatever the send outcome.
                Analytics.trackEvent(getActivity(), mQuotesApp.getHashtag(), "mailSent");
        		enviarEmailEnlace();	
			}
		});

		View buildAppDisclaimerLink = findViewById(R.id.txt_build_app_disclaimer_link);
		buildAppDisclaimerLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openBrowserApps();
			}
		});
		// Runs after setContentView so that the views it looks up already exist.
		posicionarObjetosEnPantalla();
	}

    /**
     * Fetches the StandAloneApp instance only when the field is still null; later calls keep the
     * existing reference.
     */
    private void setApplicationClass(){
        if(mQuotesApp==null){
            mQuotesApp=StandAloneApp.getInstance();
        }
    }
	
	/**
	 * Sets bottom margins as fixed fractions of the display height in pixels, so spacing grows
	 * with the screen. Each cast to RelativeLayout.LayoutParams throws ClassCastException if the
	 * view's parent is not a RelativeLayout.
	 */
	private void posicionarObjetosEnPantalla() {
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    // TextView
		buildAppDisclaimerTexto= (TextView)findViewById(R.id.txt_build_app_disclaimer_texto);
		RelativeLayout.LayoutParams relLayoutBuildAppDisclaimerTexto = (RelativeLayout.LayoutParams) buildAppDisclaimerTexto.getLayoutParams();
		
		buildAppDisclaimerTitulo = (TextView)findViewById(R.id.txt_build_app_disclaimer_titulo);
		RelativeLayout.LayoutParams relLayoutBuildAppDisclaimerTitulo = (RelativeLayout.LayoutParams) buildAppDisclaimerTitulo.getLayoutParams();
		
		buildAppTextoDos = (TextView)findViewById(R.id.txt_build_app_disclaimer_texto);
		RelativeLayout.LayoutParams relLayoutBuildAppTextoDos = (RelativeLayout.LayoutParams) buildAppTextoDos.getLayoutParams();
		
		buildAppTextoUno = (TextView)findViewById(R.id.txt_build_app_disclaimer_texto);
		RelativeLayout.LayoutParams relLayoutBuildAppTextoUno = (RelativeLayout.LayoutParams) buildAppTextoUno.getLayoutParams();
		
	    //Button
		envioEnlace = (RelativeLayout)findViewById(R.id.envio_enlace);
		RelativeLayout.LayoutParams relLayoutEnvioEnlace = (RelativeLayout.LayoutParams) envioEnlace.getLayoutParams();
		
		// The int cast truncates: on a display 1280 px tall, 1280 * 0.0177 = 22.656, which gives a
		// 22 px margin.
		int medidaBottom=(int) (dm.heightPixels * 0.0177);
		relLayoutBuildAppDisclaimerTexto.bottomMargin = medidaBottom;
		// The edited params are set back on the view so that it requests a new layout with the
		// margin.
		buildAppDisclaimerTexto.setLayoutParams(relLayoutBuildAppDisclaimerTexto);
		
        medidaBottom=(int) (dm.heightPixels * 0.01875);
		relLayoutBuildAppDisclaimerTitulo.bottomMargin = medidaBottom;
		buildAppDisclaimerTitulo.setLayoutParams(relLayoutBuildAppDisclaimerTitulo);

        // On the same 1280 px display this gives 1280 * 0.034375 = 44 px exactly.
        medidaBottom=(int) (dm.heightPixels * 0.034375);
		relLayoutEnvioEnlace.bottomMargin = medidaBottom;
		envioEnlace.setLayoutParams(relLayoutEnvioEnlace);
		
		medidaBottom=(int) (dm.heightPixels * 0.03333);
		relLayoutBuildAppTextoDos.bottomMargin = medidaBottom;
		buildAppTextoDos.setLayoutParams(relLayoutBuildAppTextoDos);
		
        medidaBottom=(int) (dm.heightPixels * 0.034375);
		relLayoutBuildAppTextoUno.bottomMargin = medidaBottom;
		buildAppTextoUno.setLayoutParams(relLayoutBuildAppTextoUno);
	}
	
	/**
	 * Opens the disclaimer page in whichever app handles ACTION_VIEW for it; startActivity throws
	 * ActivityNotFoundException if no app can handle it.
	 */
	private void openBrowserApps() {
		
		Uri uri = Uri.parse("http://www.appmaker.example/disclaimer-appexpress.php?ref=Android");
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	startActivity(intent);
		
	}
	
	/**
	 * Builds the email content, stores it in Communicator and starts SendEmailActivity. The
	 * loading dialog stays up until onResume runs again.
	 */
	private void enviarEmailEnlace(){
        // Shown first, with indeterminate progress, so the user gets feedback while the email
        // screen starts.
        dialog = ProgressDialog.show(this, "",
                getString(R.string.message_in_loading_dialog), true);

		// No recipient is preset in the email data.
		final String[] mailto = null;
		String subjectEmail = getResources().getString(R.string.email_buildapp_share_subject);
		String texto=getResources().getString(R.string.email_buildapp_share_text);
		String appExpressUrl="http://applications.appmaker.example/appbuilder/?ref=Android";
		
		// Every literal %@ in the string resource is replaced with the builder URL, so a text like
		// "Try it: %@" ends with the URL.
		String textEmail = texto.replace("%@",appExpressUrl);

       EmailIntentData emailIntentData = new EmailIntentData();
       emailIntentData.setEDataActionTitle(getString(R.string.send_email_buildapp_share));
       emailIntentData.setEDataActionType("application/octet-stream");
       emailIntentData.setEDataExtraEmail(mailto);
       emailIntentData.setEDataExtraSubject(subjectEmail);
       emailIntentData.setEDataExtraStream(null);
       emailIntentData.setEDataExtraText(textEmail + "\n\n");
       
       // The data is passed through Communicator rather than intent extras, and it is stored
       // before SendEmailActivity is started.
       Communicator.setObjeto(emailIntentData);
       
       Intent intent = new Intent(this, SendEmailActivity.class);
       startActivity(intent); 
	}

    @Override
    public void onResume(){
        super.onResume();

        // dialog was set on enviarEmailEnlace();
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "onResume, IllegalArgumentException dismiss dialog: " + e.getMessage());
            }
        }
    }

    public FragmentActivity getActivity(){
        return this;
    }
}

/*
 * Shows a browsable list of quotes for the selected category, each over a background image, and
 * supplies the stand-alone app's images, ad id and share actions to the shared quote screen it
 * extends. On first creation AssemblyOfScreenTask scans the bundled numbered backgrounds and loads
 * the quote cursor, then tells the base class the screen is ready. When the activity's selected
 * category no longer matches the visible one, CategoryChangedTask reloads the cursor behind a
 * progress dialog. The isAssembling and isCategChanging flags keep the two tasks from running
 * together and let onActivityCreated resume the right one. Remote background images load on a
 * separate thread and reach the view through imageLoadedHandler.
 */
package com.syranix.cantadasfodas.screens;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.syranix.cantadasfodas.Constants;
import com.syranix.cantadasfodas.R;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.data.StandAloneDataAccessLayer;
import com.syranix.quotes.shared.screens.RandomQuotesFragment;
import com.syranix.quotes.shared.screens.utils.Analytics;
import com.syranix.quotes.shared.utils.UserTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class RandomQuotesFragmentStandAlone extends RandomQuotesFragment {

        private ProgressDialog progressBarCategoryChanged;
        /**
         * True from the moment an assembly task is started until its onPostExecute runs; while
         * set, onResume starts no category reload and setCurrentQuote applies widget and
         * notification overrides.
         */
        private boolean isAssembling = false;
        /**
         * True while a category reload is running, so onCheckTasks can show its dialog again
         * rather than reassembling the screen.
         */
        private boolean isCategChanging = false;
        /**
         * Image URL handed to the share action; empty when the background is a random bundled
         * image picked for a quote that has no image.
         */
        private String actualBackgUrl = "";
        private Bitmap mBitmap;
        private String urlImage;
        private int actualBackgId;
        private CategoryChangedTask mCategoryChangedTask;
        private AssemblyOfScreenTask mAssemblyOfScreenTask;
        private MyImageUrlThread imageUrlThread = null;
        /**
         * Message codes posted by MyImageUrlThread and read by imageLoadedHandler.
         */
        static final private int DOWNLOAD_BACKG_COMPLETE = 0;
        static final private int DOWNLOAD_BACKG_FAILED = 1;
        private static final String TAG = "RandomQuotesFragmentStandAlone";
        /**
         * Static, so all instances of the fragment share these lists; setBgResources fills them
         * with the ids and photo URLs of the numbered drawables i_1, i_2, and so on.
         */
        private static ArrayList<Integer> bgResourceIds = new ArrayList<Integer>();
        private static ArrayList<String> bgResourceUrls = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetOrientation();
    }

    private void onSetOrientation(){
        // A style type containing "S" leaves rotation free; every other style locks the activity
        // to portrait.
        if (getStyleType().contains("S")) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCheckTasks();
    }

    /**
     * A category reload that is still running gets a new progress dialog attached to the current
     * activity. If the reload has already finished, only the flag is cleared. When no reload is
     * under way, the screen is assembled.
     */
    private void onCheckTasks(){
        if (isCategChanging){
            if((mCategoryChangedTask != null) && (mCategoryChangedTask.getStatus() == UserTask.Status.RUNNING)){
                progressBarCategoryChanged = ProgressDialog.show(getActivity(), "",
                        getResources().getString(R.string.message_in_loading_dialog), true);
            }else{
                isCategChanging = false;
            }
        }else{
            onAssemblyOfScreen();
        }
    }

    private void onAssemblyOfScreen(){
        // While a previous assembly is still running, no second task is started; a finished or
        // missing one is replaced.
        if (isAssembling){
            if (mAssemblyOfScreenTask==null || mAssemblyOfScreenTask.getStatus()!=UserTask.Status.RUNNING){
                mAssemblyOfScreenTask = (AssemblyOfScreenTask) new AssemblyOfScreenTask().execute();
            }
        } else {
            mAssemblyOfScreenTask = (AssemblyOfScreenTask) new AssemblyOfScreenTask().execute();
        }
        isAssembling = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload runs only when no assembly is in progress and the activity's selected category
        // differs from the one on screen, e.g. after the user picks another category elsewhere.
        if (!isAssembling && !((RandomQuotesStandAlone)getActivity()).getVisibleCategory().
                equals(((RandomQuotesStandAlone)getActivity()).getCategory())){
            mCategoryChangedTask = (CategoryChangedTask) new CategoryChangedTask().execute();
            isCategChanging = true;
        }
        ((RandomQuotesStandAlone)getActivity()).onSetTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // save the selected category on preferences
        if ((quoteTv != null) && !(quoteTv.getText().toString().equals(""))){
            ((RandomQuotesStandAlone)getActivity()).setPreferencesVisualCategory();
        }
        ((RandomQuotesStandAlone)getActivity()).notificationsProcess(mQuotesCursor);
    }

    /**
     * Quote data from the application object replaces the cursor's first quote only when the
     * activity was opened with a valid widget id and the cursor produced a non-empty quote.
     */
    private void onStartFromWidget(){
        int appWidgetId = getActivity().getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID){
            if (str.length() != 0) {
                StandAloneApp appStandAlone = (StandAloneApp)((RandomQuotesStandAlone)getActivity()).getApplicationClass();
                str = appStandAlone.getWidget_Quote();
                quoteId = Long.valueOf(appStandAlone.getWidget_QuoteId());
                strAuthor = appStandAlone.getWidget_Author();
                strSource = appStandAlone.getWidget_Source();
                imageurl = appStandAlone.getWidget_ImageUrl();
            }
        }
    }

    /**
     * The stored notification quote is adopted only if its id is nonzero. Whenever a non-empty
     * stored quote exists, the notification is cancelled and all five stored values are deleted,
     * so the same notification is not applied twice.
     */
    private void onStartFromNotification(){
        if (str.length() != 0) {
            StandAloneApp appStandAlone = (StandAloneApp)((RandomQuotesStandAlone)getActivity()).getApplicationClass();
            String auxi_quote = appStandAlone.getNotif_Quote();
            if (auxi_quote.length() != 0) {
                long auxi_quoteId = Long.valueOf(appStandAlone.getNotif_QuoteId());
                String str_Author = appStandAlone.getNotif_Author();
                String str_Source = appStandAlone.getNotif_Source();
                String image_url = appStandAlone.getNotif_ImageUrl();
                if (auxi_quoteId != 0) {
                    str = auxi_quote;
                    quoteId = auxi_quoteId;
                    strAuthor = str_Author;
                    strSource = str_Source;
                    imageurl = image_url;
                }
                NotificationManager mNM = (NotificationManager)getActivity().getSystemService(RandomQuotesStandAlone.NOTIFICATION_SERVICE);
                mNM.cancel(Constants.NOTIFY_ME_ID);
                appStandAlone.deleteNotif_Quote();
                appStandAlone.deleteNotif_QuoteId();
                appStandAlone.deleteNotif_Author();
                appStandAlone.deleteNotif_Source();
                appStandAlone.deleteNotif_ImageUrl();
            }
        }
    }

    /**
     * Maps an image name to a drawable id, with 0 meaning no match. Everything from the first dot
     * on is dropped, and a purely numeric name gets the "i_" prefix: "12.jpg" becomes "12", then
     * "i_12"; "sunset.png" becomes "sunset".
     */
    private int getIntResImageBackg(String imageUrl){
        int idxExtImage=imageUrl.indexOf(".");
        String imageResource = null;
        if (idxExtImage!=-1){
            // strip the file extension
            imageResource=imageUrl.substring(0,idxExtImage);
        }else{
            imageResource=imageUrl;
        }
        boolean isNumber = isANumber(imageResource);
        int imageUrlResInt;
        if (!isNumber){
            // image from drawable
            imageUrlResInt = getResources().getIdentifier(imageResource,"drawable",
                    getActivity().getPackageName());
            return imageUrlResInt;
        }else{
            // numbered image from drawable
            imageUrlResInt = getResources().getIdentifier("i_" + imageResource,"drawable",
                    getActivity().getPackageName());
        }
        return imageUrlResInt;
    }

    /**
     * True only for strings that parse as an int: "12" is true, "12a" is false, and "99999999999"
     * is false because it overflows.
     */
    private boolean isANumber(String str) {
        boolean result;
        try {
            Integer.valueOf(str).intValue();
            result = true;
        } catch(NumberFormatException e) {
            result = false;
        }
        return result;
    }

    /**
     * Reads the ad unit id from the manifest meta-data. If the package is not found, or there is
     * no meta-data bundle (the NullPointerException case), the id stays the empty string set
     * first.
     */
    @Override
    protected void setMopubAdUnitId() {
        adUnitID = "";
        try {
            ApplicationInfo ai = getActivity().getPackageManager().
                    getApplicationInfo(getActivity().getPackageName(),PackageManager.GET_META_DATA);
            adUnitID=ai.metaData.getString("com.mopub.mobileads.AD_UNIT_ID");
        }catch (PackageManager.NameNotFoundException e){
            Log.w(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }catch (NullPointerException e) {
            Log.w(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    @Override
    protected void setImageBanner(){
        imgBanner.setBackgroundResource(R.drawable.banner);
    }

    @Override
    protected void setImageButtons() {
    		leftButton.setBackgroundResource(R.drawable.medium_arrow_left_xml);
            flip_Btn.setBackgroundResource(R.drawable.flip_xml);
            playVideo_Btn.setBackgroundResource(R.drawable.btn_playvideo_xml);
            rightButton.setBackgroundResource(R.drawable.medium_arrow_right_xml);
            generic_share_Btn.setBackgroundResource(R.drawable.generic_share_button_xml);
            sms_Btn.setBackgroundResource(R.drawable.sms_button_xml);
            mail_Btn.setBackgroundResource(R.drawable.mail_button_xml);
            face_Btn.setBackgroundResource(R.drawable.facebook_button_xml);
            tweet_Btn.setBackgroundResource(R.drawable.twitter_button_xml);
        	}

    /**
     * Cursor columns used here and in the navigation methods: 0 is quote text, 2 is id, 4 is image
     * name or URL, 5 is source and 6 is author. Carriage returns are removed from the text. An
     * empty cursor clears every field.
     */
    @Override
    protected void setCurrentQuote() {
        if (mQuotesCursor.getCount() == 0) {
            str = "";
            strAuthor = "";
            strSource = "";
            imageurl = "";
            quoteId = 0;
        } else {
            mQuotesCursor.moveToFirst();
            str = mQuotesCursor.getString(0);
            str = str.replaceAll("\\r", "");
            strAuthor = mQuotesCursor.getString(6);
            strSource = mQuotesCursor.getString(5);
            imageurl = mQuotesCursor.getString(4);
            quoteId = mQuotesCursor.getInt(2);
        }
        // The notification override runs after the widget override, so when both apply the
        // notification quote is the one shown.
        if (isAssembling){
            onStartFromWidget();
            onStartFromNotification();
        }
    }

    /**
     * Chooses the background and video id for the current quote in one of three ways. An http URL
     * first gets a random bundled background as a placeholder. A video watch URL then yields a
     * video id, and any other http URL is downloaded in the background. A bare name is looked up
     * among the drawables. An empty value gets a random bundled background. The play-video panel
     * is shown only when a video id was found.
     */
    @SuppressLint("NewApi")
    @Override
    protected void handleQuoteImageUrl(){
        currentVideoId=null;
        if (!imageurl.equals("")) {
            if (imageurl.startsWith("http")) {
                if (!bgResourceIds.isEmpty()){
                    generator = new Random();
                    int index = generator.nextInt(bgResourceIds.size());
                    try {
                        Drawable mDrawable = getDrawableFromResource(bgResourceIds.get(index));
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            img_Fondo.setBackgroundDrawable(mDrawable);
                        } else {
                            img_Fondo.setBackground(mDrawable);
                        }
                    } catch (OutOfMemoryError e) {
                        Log.i(TAG, "OutOfMemoryError: " + e.getMessage());
                    }
                    actualBackgId = index;
                    actualBackgUrl = imageurl;
                }
                // The video id is the text after "v=" up to the first "&":
                // "...watch?v=abc123&t=10" gives "abc123".
                if (imageurl.startsWith("http://www.youtube.com/watch?v=")){
                    String aux = imageurl.substring("http://www.youtube.com/watch?v=".length());
                    String youtubeVideoId;
                    if (aux.indexOf("&")!=-1){
                        youtubeVideoId = aux.substring(0, aux.indexOf("&"));
                    }else{
                        youtubeVideoId = aux;
                    }
                    currentVideoId = youtubeVideoId;
                }else{
                    // The loader thread reads urlImage when it runs, so the field must be set
                    // before it starts.
                    urlImage = imageurl;
                    setImageDrawable();
                }
            }else {
                String primerLetra = imageurl.substring(0,1);
                int initResImageUrl;
                // A name starting with a digit is prefixed here, so "12.jpg" becomes "i_12.jpg",
                // then "i_12" in getIntResImageBackg. That is no longer numeric, so no second
                // prefix is added.
                if (isANumber(primerLetra)){
                    initResImageUrl=getIntResImageBackg("i_"+imageurl);
                }else{
                    initResImageUrl=getIntResImageBackg(imageurl);
                }
                // A name with no matching drawable leaves the current background and share URL as
                // they were.
                if (initResImageUrl != 0){
                    try {
                        Drawable mDrawable = getDrawableFromResource(initResImageUrl);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            img_Fondo.setBackgroundDrawable(mDrawable);
                        } else {
                            img_Fondo.setBackground(mDrawable);
                        }
                    } catch (OutOfMemoryError e) {
                        Log.i(TAG, "OutOfMemoryError: " + e.getMessage());
                    }
                    actualBackgId = initResImageUrl;
                    actualBackgUrl = "http://media.quotes-app.example/photos/"+
                            ((RandomQuotesStandAlone)getActivity()).getPhotoSet()+"/"+imageurl;
                }
            }
        }else{
            // Runs only if setBgResources found at least one numbered drawable; otherwise the
            // background stays as it was.
            if (!bgResourceIds.isEmpty()){
                generator = new Random();
                int index = generator.nextInt(bgResourceIds.size());
                try {
                    Drawable mDrawable = getDrawableFromResource(bgResourceIds.get(index));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        img_Fondo.setBackgroundDrawable(mDrawable);
                    } else {
                        img_Fondo.setBackground(mDrawable);
                    }
                } catch (OutOfMemoryError e) {
                    Log.i(TAG, "OutOfMemoryError: " + e.getMessage());
                }
                actualBackgId = index;
                actualBackgUrl = "";
            }
        }
        if (currentVideoId != null)
        {
            relPlayVideo.setVisibility(View.VISIBLE);
        }else {
            relPlayVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes only the bounds first, then raises the sample size one step at a time until width
     * times height divided by scale squared is at most 600000. For example, 1200x1000 is 1,200,000
     * pixels at scale 1 and 300,000 at scale 2, so the image is decoded with inSampleSize 2.
     */
    private Drawable getDrawableFromResource(int resource){
        Bitmap bitmap;
        // Inicializar BitmapFactory
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodificar dimensiones del bitmap, no devuelve el Bitmap sino sus medidas
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resource, options);

        // Downsample until the decoded bitmap has at most 600000 pixels
        int scale = 1;
        while (options.outWidth * options.outHeight * (1 / Math.pow(scale, 2)) > 600000){
            scale++;
        }
        if (scale > 1){
            BitmapFactory.Options realOptions = new BitmapFactory.Options();
            realOptions.inSampleSize = scale;
            bitmap = BitmapFactory.decodeResource(getResources(), resource,realOptions);
            System.gc();
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), resource);
        }
        Drawable mDrawable = new BitmapDrawable(getResources(),bitmap);
        return mDrawable;
    }

    @Override
    protected void setDataDoRight() {
        if (mQuotesCursor.isLast()) {
            mQuotesCursor.moveToFirst();
        } else {
            mQuotesCursor.moveToNext();
        }
        str = mQuotesCursor.getString(0);
        str = str.replaceAll("\\r", "");
        strAuthor = mQuotesCursor.getString(6);
        strSource = mQuotesCursor.getString(5);
        imageurl = mQuotesCursor.getString(4);
        quoteId = mQuotesCursor.getInt(2);
        quoteTv.setText(str);
        txt_Categ_Author.setText(strAuthor);
        txt_Source.setText(strSource);
    }

    @Override
    protected void setDataDoLeft() {
        if (mQuotesCursor.isFirst()) {
            mQuotesCursor.moveToLast();
        } else {
            mQuotesCursor.moveToPrevious();
        }
        str = mQuotesCursor.getString(0);
        str = str.replaceAll("\\r", "");
        strAuthor = mQuotesCursor.getString(6);
        strSource = mQuotesCursor.getString(5);
        imageurl = mQuotesCursor.getString(4);
        quoteId = mQuotesCursor.getInt(2);
        quoteTv.setText(str);
        txt_Categ_Author.setText(strAuthor);
        txt_Source.setText(strSource);
    }

    @Override
    protected void connectTwitter() {
        ((RandomQuotesStandAlone)getActivity()).ConnectTwitter(str,quoteId);

    }

    /**
     * Along with the text, passes the current video id, which may be null, and the background
     * image URL chosen by handleQuoteImageUrl.
     */
    @Override
    protected void connectFacebook() {
        ((RandomQuotesStandAlone)getActivity()).ConnectFacebook(str,currentVideoId,actualBackgUrl);
    }

    @Override
    protected void sendEmail() {
        ((RandomQuotesStandAlone)getActivity()).SendEmail(str,quoteId,imageurl);
    }

    @Override
    protected void sendSms() {
        ((RandomQuotesStandAlone)getActivity()).SendSms(str);
    }

    @Override
    protected void genericShare() {
        ((RandomQuotesStandAlone)getActivity()).GenericShare(str,quoteId);
    }

    @Override
    protected void callCaraB() {
        ((RandomQuotesStandAlone)getActivity()).onCallCaraB(quoteId);
    }

    /**
     * Builds the initial screen: background ids are collected before the cursor is queried, and
     * onPostExecute hands control back to the base class through onFragmentLoaded.
     */
    private class AssemblyOfScreenTask extends UserTask<Void, Void, Boolean> {

        @Override
        public Boolean doInBackground(Void... params) {
            setBgResources();
            getQuotes();
            return(true);
        }

        /**
         * Looks up i_1, i_2 and onward, stopping at the first missing number. With i_1 to i_3
         * present and i_4 absent, three entries are added even if i_5 exists.
         */
        private void setBgResources() {
            int i = 1;
            int j;
            String numero;
              do {
                  numero = String.valueOf(i);
                  j = getResources().getIdentifier("i_"+numero,"drawable",
                          getActivity().getPackageName());
                  if (j!=0){
                        bgResourceIds.add(j);
                        bgResourceUrls.add("http://media.quotes-app.example/photos/"+
                                ((RandomQuotesStandAlone)getActivity()).getPhotoSet()+"/"+numero+".jpg");
                  }
                  i++;
              }while(j!=0);
        }

        private void getQuotes(){
            StandAloneApp appStandAlone = (StandAloneApp)((RandomQuotesStandAlone)getActivity()).getApplicationClass();
            StandAloneDataAccessLayer dataAccessLayer = (StandAloneDataAccessLayer)appStandAlone.getDataAccessLayer();
            mQuotesCursor = dataAccessLayer.getAllQuotes(getActivity(),((RandomQuotesStandAlone)getActivity()).getAppId(),
                    ((RandomQuotesStandAlone)getActivity()).getCategory());
        }

        @Override
        public void onPostExecute(Boolean result) {
            Analytics.trackEvent(getActivity(),((RandomQuotesStandAlone)getActivity()).getHashTag(), "loadApp");
            onFragmentLoaded();
            // Cleared only after onFragmentLoaded, so a category reload cannot start in onResume
            // while the first load is still finishing.
            isAssembling = false;
        }

    }

    private class CategoryChangedTask extends UserTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            // The dialog is stored in the fragment field so onCheckTasks, onCancelled and
            // onPostExecute all act on the same one.
            progressBarCategoryChanged =
                    ProgressDialog.show(getActivity(), "", getActivity().
                            getResources().getString(R.string.message_in_loading_dialog), true);
        }

        @Override
        public Void doInBackground(Void... params) {
            getQuotes();
            return null;
        }

        private void getQuotes (){
            StandAloneApp appStandAlone = (StandAloneApp)((RandomQuotesStandAlone)getActivity()).getApplicationClass();
            StandAloneDataAccessLayer dataAccessLayer = (StandAloneDataAccessLayer)appStandAlone.getDataAccessLayer();
            mQuotesCursor = dataAccessLayer.getAllQuotes(getActivity(),((RandomQuotesStandAlone)getActivity()).getAppId(),
                    ((RandomQuotesStandAlone)getActivity()).getCategory());
        }

        /**
         * Dismissing a dialog whose window has already gone can throw IllegalArgumentException, so
         * the exception is only logged.
         */
        @Override
        public void onCancelled() {
            if ((progressBarCategoryChanged != null) && progressBarCategoryChanged.isShowing()) {
                try {
                    progressBarCategoryChanged.dismiss();
                    progressBarCategoryChanged = null;
                }catch (IllegalArgumentException e) {
                    Log.w(TAG, "onCancelled, dismiss IllegalArgumentException= " + e.getMessage());
                }
            }
        }

        @Override
        public void onPostExecute(Void result) {
            if ((progressBarCategoryChanged != null) && progressBarCategoryChanged.isShowing()) {
                try{
                    progressBarCategoryChanged.dismiss();
                }catch (IllegalArgumentException e) {
                    Log.w(TAG, "onPostExecute, dismiss IllegalArgumentException= " + e.getMessage());
                }
            }
            // The flag is cleared after onCategoryChanged so a concurrent onActivityCreated still
            // sees the reload as running.
            onCategoryChanged();
            isCategChanging = false;
        }

    }

    /**
     * Interrupts any loader that is still running before starting a new one for the current
     * urlImage; the interrupt is checked only after that loader's download returns.
     */
    public void setImageDrawable() {

        mBitmap = null;
        // Launch the loading thread
        if ((imageUrlThread != null) && imageUrlThread.isAlive())
            imageUrlThread.interrupt();

        imageUrlThread = new MyImageUrlThread();
        imageUrlThread.start();
    }

    /* Stuff needed in order to load content asynchronously */
    private class MyImageUrlThread extends Thread {
        @Override
        public void run() {
            try {
                Bitmap bitmap = decodeImage(urlImage);
                // Thread.interrupted() also clears the flag. An interrupted load posts nothing; a
                // load posts its own bitmap, so a late one cannot show in another's message.
                if (!Thread.interrupted())
                    imageLoadedHandler.obtainMessage(DOWNLOAD_BACKG_COMPLETE, bitmap).sendToTarget();
            } catch (MalformedURLException e){
                Log.i(TAG, "decodeImage, MalformedURLException: " + e.getMessage());
                imageLoadedHandler.sendEmptyMessage(DOWNLOAD_BACKG_FAILED);
            } catch (IOException e) {
                Log.i(TAG, "decodeImage, IOException: " + e.getMessage());
                imageLoadedHandler.sendEmptyMessage(DOWNLOAD_BACKG_FAILED);
            } catch (OutOfMemoryError e) {
                Log.i(TAG, "decodeImage, OutOfMemoryError: " + e.getMessage());
                imageLoadedHandler.sendEmptyMessage(DOWNLOAD_BACKG_FAILED);
            }catch (NullPointerException e){
                Log.i(TAG, "decodeImage, NullPointerException: " + e.getMessage());
                imageLoadedHandler.sendEmptyMessage(DOWNLOAD_BACKG_FAILED);
            }
        }
    }

    /**
     * Built with the no-looper Handler constructor, so it handles messages on the thread that
     * constructs the fragment, where the background view can be changed.
     */
    private final Handler imageLoadedHandler = new Handler(new Handler.Callback() {
        @SuppressLint("NewApi")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_BACKG_COMPLETE: {
                    if (!Thread.interrupted()) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(),(Bitmap) msg.obj);
                        try {
                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                            {
                                img_Fondo.setBackgroundDrawable(drawable);
                            }else{
                                img_Fondo.setBackground(drawable);
                            }
                        } catch (OutOfMemoryError e) {
                            Log.i(TAG, "OutOfMemoryError: " + e.getMessage());
                        }
                    }
                }
                break;
                // Failures need no action because handleQuoteImageUrl has already set a
                // placeholder background.
                case DOWNLOAD_BACKG_FAILED:
                {
                }
                break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * The URL is opened twice, because reading the bounds consumes the first stream. When the
     * image is larger than the view, the sample size is the power of two nearest in log scale to
     * the ratio of the two longest sides. For a view with a longest side of 800 and an image of
     * 1920x1080, the ratio is 0.417, the log base one half is 1.26, which rounds to 1, giving
     * inSampleSize 2.
     */
    private Bitmap decodeImage(String urlImage) throws IOException, MalformedURLException, OutOfMemoryError, NullPointerException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream is = (InputStream)new URL(urlImage).getContent();
        BitmapFactory.decodeStream(is, null, options);
        is.close();
        int scale = 1;
        if (options.outHeight > img_Fondo.getHeight() || options.outWidth > img_Fondo.getWidth()) {
            scale = (int)Math.pow(2, (int)Math.round(Math.log(Math.max(img_Fondo.getHeight(),img_Fondo.getWidth())
                    / (double)Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        is = (InputStream)new URL(urlImage).getContent();
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return bitmap;
    }
}

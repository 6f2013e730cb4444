package com.syranix.cantadasfodas.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.syranix.cantadasfodas.R;
import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.data.StandAloneDataAccessLayer;
import com.syranix.quotes.shared.screens.SplashScreen;
import com.syranix.quotes.shared.utils.UserTask;

/**
 * Splash screen that leaves only once both the splash itself and the bundled database copy have
 * finished.
 */
public class SplashScreenStandAlone extends SplashScreen {
	
	private CopyBaseTask mCopyBaseTask;
	/**
	 * These are static so they survive activity recreation. The finish flag is also saved in the
	 * bundle.
	 */
	private static ProgressDialog progressBarCopyBaseTask;
	private static boolean isCopyBaseTaskFinish;
	private static final String TAG = "SplashScreenStandAlone";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setAppId();
		
		// Restoring from the bundle covers recreation where the statics were reset.
		if (savedInstanceState != null) {
			isCopyBaseTaskFinish = savedInstanceState.getBoolean("isCopyBaseTaskFinish");
		}
		
        // Reuse mCopyBaseTask if it was saved in onRetainCustomNonConfigurationInstance(),
		// which only happens when a configuration change occurs.
        startCopyBaseTask();
	}

	private void setAppId() {
		// Set application id from /resources/values.
		mQuotesApp.setAppIdSelected(getResources().getString(R.string.app_id_bbdd));
	}

	private void startCopyBaseTask() {
		// Once the copy has finished, no task is started again. A retained running task is
		// reattached, and its dialog is shown again if the splash is already over.
		if (!isCopyBaseTaskFinish) {
			mCopyBaseTask = (CopyBaseTask) getLastCustomNonConfigurationInstance();
	        if (mCopyBaseTask != null && mCopyBaseTask.getStatus() == UserTask.Status.RUNNING) {
	        	mCopyBaseTask.attach(this);
	        	if (isSplashFinish){
	        		progressBarCopyBaseTask = ProgressDialog.show(this, "", getResources().getString(R.string.message_on_copy_base), true);
	        	}
	        } else {
	        	mCopyBaseTask = (CopyBaseTask) new CopyBaseTask().execute(this);
	        	isCopyBaseTaskFinish = false;
	        }
		}
    }
	
	@Override
	protected void setImageDefault(){
		imgDefault.setBackgroundResource(R.drawable.default_);        
    }

	// Leaves the splash once both the splash and the database copy have finished
	@Override
	protected void onExitSplash(){
		if (isSplashFinish && isCopyBaseTaskFinish){
			// Finish CopyDataBase dialog if it is shown.
			if (progressBarCopyBaseTask != null && progressBarCopyBaseTask.isShowing()) {
				// dismiss can throw IllegalArgumentException. It is only logged so that leaving
				// still proceeds.
				try {
						progressBarCopyBaseTask.dismiss();
					} catch (IllegalArgumentException e) {
						Log.w(TAG, "onExitSplash(), dismiss IllegalArgumentException= " + e.getMessage());
					} 
			}
			exitSplash();
		} else if (isSplashFinish && (progressBarCopyBaseTask == null || (progressBarCopyBaseTask != null && !progressBarCopyBaseTask.isShowing()))) {
	        progressBarCopyBaseTask = ProgressDialog.show(this, "", getResources().getString(R.string.message_on_copy_base), true);	
		}
	}
	
	@Override
	protected void exitSplash() {
		// The next screen is opened by action string, not by class.
		Intent intent = new Intent("com.syranix.cantadasfodas.screens.PopupCtrl");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void setApplicationClass() {
		if (mQuotesApp == null){
			mQuotesApp = StandAloneApp.getInstance();
       }
	}
	
    // Keep mCopyBaseTask running while the activity is recreated during a configuration change.
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if (mCopyBaseTask != null) {
        	// The activity is detached before the task is retained, so the task holds no reference
        	// to the old instance.
        	mCopyBaseTask.detach();
            return mCopyBaseTask;
        } else {
            return null;
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	savedInstanceState.putBoolean("isCopyBaseTaskFinish", isCopyBaseTaskFinish);
    }
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Finish CopyDataBase dialog if it is shown.
		if (progressBarCopyBaseTask != null && progressBarCopyBaseTask.isShowing()) {
			try {
					progressBarCopyBaseTask.dismiss();
					// The field is cleared so later checks don't see a dismissed dialog.
					progressBarCopyBaseTask = null;
				} catch (IllegalArgumentException e) {
					Log.w(TAG, "onDestroy, dismiss IllegalArgumentException= " + e.getMessage());
				} 
		}
    }

    // Copies the bundled database in the background
	private class CopyBaseTask extends UserTask<FragmentActivity, Void, Boolean> {
    private FragmentActivity activity;
    @Override
    public Boolean doInBackground(FragmentActivity... params) {
   		attach(params[0]);
   		// The copy is given the enclosing activity through getActivity().
   		return ((StandAloneDataAccessLayer)mQuotesApp.getDataAccessLayer()).CopyDataBase(SplashScreenStandAlone.this.getActivity());
    }
    
    /**
     * Dismisses the copy dialog when the task is cancelled.
     */
    @Override
    public void onCancelled() {
    	if (progressBarCopyBaseTask != null && progressBarCopyBaseTask.isShowing()) {
    		try {
					progressBarCopyBaseTask.dismiss();
					progressBarCopyBaseTask = null;
				} catch (IllegalArgumentException e) {
					Log.w(TAG, "onCancelled(), dismiss IllegalArgumentException= " + e.getMessage());
				} 
    	}
    }
    	
    /**
     * Attach activity to the current task.
     * @param _activity
     */
    void attach(FragmentActivity _activity) {
    	activity = _activity;
    }
    
    /**
     * Remove activity from the current task to prevent memory leaks.
     */
    void detach() {
    	activity = null;
    }
    
    /**
     * Dismisses the copy dialog and either leaves the splash or, if the copy
     * failed, shows an error and finishes.
     * @param result
     */
    @Override
    public void onPostExecute(Boolean result) {
    	
    	// Finish CopyDataBase dialog if it is shown.
		if (progressBarCopyBaseTask != null && progressBarCopyBaseTask.isShowing()) {
			try {
				progressBarCopyBaseTask.dismiss();
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "onPostExecute(), dismiss IllegalArgumentException= " + e.getMessage());
			} 
		}
    	
    	// The flag is set before onExitSplash so its finish check passes. A failed copy shows an
    	// error toast and finishes the splash. Both act on the attached splash, which is the
    	// recreated one after a configuration change.
    	isCopyBaseTaskFinish = true;
    	if (result){
			((SplashScreenStandAlone) activity).onExitSplash();
		}
		else {
			Toast toast = Toast.makeText(activity, getResources().getString(R.string.copy_base_ko), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			activity.finish();
		}
    }
}
    
    /**
     * Lets the inner task reach the enclosing activity.
     */
    public FragmentActivity getActivity() {
    	return this;
    }
}

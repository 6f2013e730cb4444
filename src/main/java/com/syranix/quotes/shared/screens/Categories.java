/*
 * Shows a list of quote categories, headed by one entry that means all categories, and hands the
 * chosen category to a subclass. onCreate has the subclass supply the application object, sets the
 * label of that entry, then starts a background task or reuses one still running. The task reloads
 * config and the category list off the main thread. When it finishes, the layout is chosen by
 * style type and the adapter is attached. A click clears categ for the all entry and calls
 * salidaClickCateg.
 */
package com.syranix.quotes.shared.screens;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.utils.UserTask;

import java.util.ArrayList;

public abstract class Categories extends SherlockListActivity {
	private final static String TAG = "Categories";
	/**
	 * Static and shared by every instance; onSetVariables overwrites its single entry with the
	 * localized label, so isSpecial compares rows against that label.
	 */
	private final static String[] SPECIAL_TAGS = new String[]{"All"};
	
	protected QuotesApp mQuotesApp;
	private ListView lv;

	private AssemblyOfScreenTask mAssemblyOfScreenTask;
	private ProgressDialog progressBarAssemblyOfScreen;

	/**
	 * Static so that a task retained across a configuration change fills the same list the
	 * recreated activity shows; getCategories clears it before each load.
	 */
	private static ArrayList<String> categories = new ArrayList<String>();
	private String categ_all = "";
	protected String categ = "";
	protected String app_id = "", styleType = "";
	private CategoriesAdapter myCategAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: mQuotesApp is read on the next lines and is left to the subclass to set.
		setApplicationClass();

		styleType = mQuotesApp.getStyleType();
		app_id = mQuotesApp.getAppIdSelected();

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.menu_categories_label);

		onSetVariables();
		onAssemblyOfScreen();
	}

	private void onSetVariables() {

		categ_all = getResources().getString(R.string.categ_all);
		// An empty resource string falls back to the literal All, the same rule getCategories and
		// the click handler apply.
		if(categ_all.equals("")){
			SPECIAL_TAGS[0] = "All";
		} else {
			SPECIAL_TAGS[0] = categ_all;
		}
		categ = "";
	}

	/**
	 * Assembly of the screen
	 */
	private void onAssemblyOfScreen() {

		// A still running task retained across a configuration change is reused: it now fills
		// this activity instance, which shows the dialog again.
		mAssemblyOfScreenTask = (AssemblyOfScreenTask) getLastNonConfigurationInstance();
		if (mAssemblyOfScreenTask != null
				&& mAssemblyOfScreenTask.getStatus() == UserTask.Status.RUNNING) {
			mAssemblyOfScreenTask.screen = this;
			progressBarAssemblyOfScreen = ProgressDialog.show(this, "",
					getResources().getString(R.string.message_in_loading_dialog),
					true);
		} else {
			mAssemblyOfScreenTask = (AssemblyOfScreenTask) new AssemblyOfScreenTask()
					.execute();
		}
	}

	private class AssemblyOfScreenTask extends UserTask<Void, Void, Boolean> {
		// The activity that shows the list
		private Categories screen = Categories.this;

		@Override
		public void onPreExecute() {
			progressBarAssemblyOfScreen = ProgressDialog.show(
					Categories.this.getActivity(), "",
					getResources().getString(R.string.message_in_loading_dialog),
					true);
		}

		@Override
		public Boolean doInBackground(Void... params) {

			boolean result = true;

			mQuotesApp.setupConfigVars(); // Para saber si es de tipo F o S
			styleType = mQuotesApp.getStyleType();
			app_id = mQuotesApp.getAppIdSelected();

			getCategories();

			return result;
		}

		/**
		 * Load the categories for the list view
		 */
		private void getCategories() {

			// Row 0 is always the all entry; the categories for app_id follow in the order the
			// data layer returns them.
			categories.clear();
			if(categ_all.equals("")){
				categories.add("All");
			} else {
				categories.add(categ_all);
			}

			ArrayList<String> auxiArrayListCateg = mQuotesApp.getDataAccessLayer()
					.getAllCategories(getActivity(), app_id);
			for (int i = 0; i < auxiArrayListCateg.size(); i = i + 1) {
				categories.add(auxiArrayListCateg.get(i));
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
			// After a configuration change the retained task still belongs to the old activity, so
			// a fresh task of the new screen runs only its onPostExecute. That dismisses the
			// dialog the new screen showed and builds its views, using the style type loaded here,
			// which is copied over first.
			if (screen != Categories.this) {
				// A screen recreated while this task ran shows the list
				screen.styleType = styleType;
				screen.new AssemblyOfScreenTask().onPostExecute(result);
				return;
			}
			if (progressBarAssemblyOfScreen != null
					&& progressBarAssemblyOfScreen.isShowing()) {
				try {
					progressBarAssemblyOfScreen.dismiss();
				} catch (IllegalArgumentException e) {
					Log.w(TAG,
							"onPostExecute, IllegalArgumentException dismiss progressBarAssemblyOfScreen: "
									+ e.getMessage());
				}
			}
			onSetOrientationAndView();
			setupViews();
		}

		/**
		 * Set the orientation of the screen
		 */
		private void onSetOrientationAndView() {
			// Style type S allows any orientation with the small layout; any other value,
			// including an empty one, locks portrait.
			if (styleType.contains("S")) {// Formato para tablets, solo a color
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				setContentView(R.layout.categories_small);
			} else { // Formato full, a color, blanco y negro, para telefonos
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.categories);
			}
		}

		/**
		 * Setup the views inside the list
		 */
		private void setupViews() {
			myCategAdapter = new CategoriesAdapter(categories);
			setListAdapter(myCategAdapter);

			lv = getListView();

			lv.setSelector(R.drawable.categ_list);
			lv.setDrawSelectorOnTop(true);
			lv.invalidateViews();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {

					// Each row is the TextView inflated in getView, so its text is the category
					// name; choosing the all entry leaves categ empty, meaning no filter.
					categ = (String) ((TextView) view).getText();
					if(categ_all.equals("")){
						if (categ.equals("All"))
							categ = "";
					} else {
						if (categ.equals(categ_all))
							categ = "";
					}

					// EXIT
					salidaClickCateg();
				}
			});
		}
	}

	/**
	 * Handle the selected category in the subclasses
	 */
	protected abstract void salidaClickCateg();

	/**
	 * Set the application class in the subclasses
	 */
	protected abstract void setApplicationClass();

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Handed to the next instance, where onAssemblyOfScreen picks it up while it is still
		// running.
		return mAssemblyOfScreenTask;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	public SherlockListActivity getActivity() {
		return this;
	}

	private class CategoriesAdapter extends BaseAdapter {
		private ArrayList<String> mData;

		public CategoriesAdapter(ArrayList<String> data) {
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public String getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TextView result;
			if (convertView == null) {
				result = (TextView) getLayoutInflater().inflate(
						R.layout.categories_text, parent, false);
				// Colour is set only on inflation; recycled rows keep it.
				result.setTextColor(Color.BLACK);
			} else {
				result = (TextView) convertView;
			}

			String category = getItem(position);
			result.setText(category);
						
			// Special tags are highlighted
			int specialId = isSpecial(category) ? R.drawable.categ_list_back_special
					: R.drawable.categ_list_back_normal;
			// Set on every call, since a recycled row may still carry the other background.
			result.setBackgroundResource(specialId);
			
			return result;
		}
		
		private boolean isSpecial(String category) {
			boolean isSpecial = false;
			if (category != null) {
				for (String tag : SPECIAL_TAGS) {
					// A substring test: with the tag All, a category named All Time is highlighted
					// too.
					if (category.contains(tag)) {
						isSpecial = true;
						break;
					}
				}
			}
			return isSpecial;
		}
	}
}

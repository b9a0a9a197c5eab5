/*
 * Loads all short last-action entries from the database off the UI thread and shows them in the
 * given list view. A non-cancelable spinner owned by the main activity is shown first. The
 * activity hides it once the adapter is set or the task is cancelled.
 */
package pl.bridenor.android.basicclient.asynctasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import java.util.List;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.activities.IMainActivity;
import pl.bridenor.android.basicclient.adapter.LastActionsArrayAdapter;
import pl.bridenor.android.basicclient.providers.lastactions.ActionEntryShort;
import pl.bridenor.android.basicclient.providers.lastactions.LastActionsDS;

/**
 * AsyncTask impementation for retrieving last actions and displaying them on the screen.
 */
public class GetLastActionsTask extends AsyncTask< Void, Void, List<ActionEntryShort>> {

	private final String TAG = this.getClass().getSimpleName();
	private IMainActivity mainActivity;
	private LastActionsDS datasource;
	private ProgressDialog mProgressDialog;
	private ListView lastActionsListView;

	public GetLastActionsTask(IMainActivity mainActivity, LastActionsDS datasource, ListView lastActionsListView) {
		super();
		// The dialog belongs to the activity, and this task only configures and shows it.
		this.mProgressDialog = mainActivity.getProgressDialog();		
		this.mainActivity = mainActivity;
		this.datasource = datasource;
		this.lastActionsListView = lastActionsListView;
	}
	
	@Override
	protected void onPreExecute() {
		
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(mainActivity.getText(R.string.loadingDialogMessage));
		mProgressDialog.setCancelable(false);	
		mProgressDialog.show();	
		
		super.onPreExecute();		
	}
	
	@Override
	protected List<ActionEntryShort> doInBackground(Void... params) {
		// The datasource is opened on the worker thread right before the query.
		datasource.open();	
		Log.d(TAG, "Getting data from db...");
		List<ActionEntryShort> values = datasource.getAllActionEntriesShort(); 
		Log.d(TAG, "Getting data from db... done");
		return values;	
	}

	@Override
	protected void onPostExecute (List<ActionEntryShort> actionEntries){			
		// Each run wraps the fetched list in a new adapter, whose click and swipe handlers call
		// back into mainActivity.
		LastActionsArrayAdapter adapter = new LastActionsArrayAdapter(mainActivity,R.layout.lastactionslistrow, actionEntries);
		lastActionsListView.setAdapter(adapter);	
		mainActivity.hideProgressDialogIfShown();
	}
	
	@Override
	protected void onCancelled() {
		mainActivity.hideProgressDialogIfShown();
		super.onCancelled();
	}
	
}

/*
 * Turns a scanned tag id into a scenario fetched from the server and runs it. onPreExecute checks
 * connectivity and either shows the network-off dialog and cancels, or shows a cancelable spinner.
 * doInBackground builds the request parameters, then has the communication strategy create and
 * process the request, checking for cancellation before each step. onPostExecute parses the
 * returned scenario and hands it to the action resolver for the two OK codes, and otherwise shows
 * an error dialog. The strategy holds the request between steps, so setActionRequestObject must
 * run before createActionRequest and processActionRequest.
 */
package pl.bridenor.android.basicclient.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import pl.bridenor.android.basicclient.MobiNfcApp;
import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.actions.ActionResolver;
import pl.bridenor.android.basicclient.enums.DialogId;
import pl.bridenor.android.basicclient.providers.lastactions.LastActionsDS;
import pl.bridenor.android.basicclient.utils.communication.ICommunicationStrategy;
import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.android.basicclient.utils.shared.ParameterPicker;
import pl.bridenor.shared.datatypes.ProtocolField;
import pl.bridenor.shared.datatypes.Scenario;
import pl.bridenor.shared.datatypes.communication.common.JsonActionToHandleResponse;
import pl.bridenor.shared.datatypes.communication.common.ResponseCode;

/**
 * AsyncTask impementation for retrieving/building/verification of display script data for specific tag ID.
 */
public class GetActionScriptByTagIdTask extends AsyncTask<Void, Integer, JsonActionToHandleResponse> {

	private final String TAG = this.getClass().getSimpleName();
	private FragmentActivity activity;
	private ProgressDialog mProgressDialog;
	private ActionResolver actionResolver;
	/**
	 * Set in onCancelled and checked again in onPostExecute.
	 */
	private boolean isCanceled = false;
	/**
	 * Marks that cancellation came from the missing-network check, so onCancelled skips the
	 * user-cancel log line.
	 */
	private boolean networkPromptShown = false;
	private String tagId;
	private ICommunicationStrategy communicationStrategy; 
	private final IJsonParser jsonParser = new GsonParserAdapter();
	
	public GetActionScriptByTagIdTask(FragmentActivity activity, String tagId) {
		super();		
		this.activity = activity;
		mProgressDialog = new ProgressDialog(activity);
		LastActionsDS datasource = new LastActionsDS(activity.getApplicationContext());
		actionResolver = new ActionResolver(datasource);
		this.tagId = tagId;
		// Chosen once here from the saved communication mode, so a mode changed later does not
		// affect this task.
		this.communicationStrategy = NetworkUtils.getCommunicationStartegy(this.activity);
		
	}
	
	@Override
	protected void onPreExecute() {
		
		ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both mobile data and Wi-Fi off, the task shows the dialog and cancels, so
		// onCancelled runs instead of onPostExecute.
		if (!ParameterPicker.pickIsMobileDataTransferOn(conMan) && !ParameterPicker.pickIsWifiOn(conMan)){
			this.networkPromptShown = true;
			showDialog(DialogId.NETWORK_IS_OFF.getId());
			this.cancel(true);
		} else {				
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(activity.getText(R.string.readingDialogMessage));
			mProgressDialog.setCancelable(true);
			// Backing out of the spinner cancels the task through the same onCancelled path.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog){
					GetActionScriptByTagIdTask.this.cancel(true);						
				}
			});
			mProgressDialog.show();
			Log.i(TAG, "Reading tag started...");			
		}	
		super.onPreExecute();
	}
	
	@Override
	protected JsonActionToHandleResponse doInBackground(Void... params) {
		JsonActionToHandleResponse actionResponse = null;
		// The values 20, 40 and 60 select the step messages in onProgressUpdate.
		publishProgress(20);
		// A cancel between steps skips the remaining ones, and the method then returns null.
		if (!isCancelled()){
			createActionRequestObject();
		}
		
		if (!isCancelled()){					
			communicationStrategy.createActionRequest(activity);
		}
		
		if (!isCancelled()){
			publishProgress(40);
			actionResponse = communicationStrategy.processActionRequest(activity);
			publishProgress(60);
		}
		
		return actionResponse;
	}
	
    @Override
    protected void onPostExecute(JsonActionToHandleResponse response) {
		dismissDialogIfShown();		
		if (response != null){	
			// OK and OK_DEF_SYSTEM_SCENARIO_RETURNED both run the scenario, and any other code
			// shows the no-response dialog. A null response shows nothing.
			ResponseCode responseCode = ResponseCode.getStatus(response.getmStatusCode());
			if (!isCanceled){
				switch(responseCode){
					case OK:
					   resolveAction(response);
					break;
					case OK_DEF_SYSTEM_SCENARIO_RETURNED:
					   resolveAction(response);
					break;
					default:					
					   showDialog(DialogId.ERROR_NO_RESPONSE.getId());
					   Log.e(TAG, "Scenario: no response");
					break;
				}
		}
		}
    }
    
    @Override
    protected void onCancelled() {
    	this.isCanceled = true;
    	dismissDialogIfShown();
		if ( !networkPromptShown ){
			Log.i(TAG, activity.getString(R.string.errorCanceledByUser) );
		}
    	super.onCancelled();
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) {
    	// The spinner text follows the value published by doInBackground, and any other value
    	// leaves the message unchanged.
    	if(progress[0] == 20)
    		mProgressDialog.setMessage("Tworzenie zapytania");
    	if(progress[0] == 40)
    		mProgressDialog.setMessage("Laczenie");
    	if(progress[0] == 60)
    		mProgressDialog.setMessage("Przetwarzanie");
    	if(progress[0] == 80)
    		mProgressDialog.setMessage("Przetwarzanie");
    	super.onProgressUpdate(progress);
    }

	/**
	 * Shows the dialog with the particular given id.
	 * @param id
	 */
	private void showDialog(int id) {
		// Uses the activity's managed dialogs, so the activity builds the dialog for each id.
		activity.showDialog(id);		
	}

	private void createActionRequestObject() {
		MobiNfcApp app = (MobiNfcApp)activity.getApplication();
		
		Map<String,Object> requestParameters = new HashMap<String,Object>();
		
		// Tag id, network type, app version and the app's temporary login go into the request map.
		// Device parameters from ParameterPicker are passed alongside as a second map.
		requestParameters.put(ProtocolField.TAG_ID.toString(), tagId);
		requestParameters.put(ProtocolField.NETWORK_TYPE.toString(), ParameterPicker.pickNetworkType(activity));
		requestParameters.put(ProtocolField.APP_VERSION.toString(), activity.getString(R.string.app_version));
        requestParameters.put(ProtocolField.USER_LOGIN.toString(), app.getTempLogin());
		
		Map<String, Object> parameters = ParameterPicker.getParameters(activity);
		
		communicationStrategy.setActionRequestObject(requestParameters, parameters);
		
	}
		
	/**
	 * Returns true only when the scenario JSON parses to a non-null Scenario, which is then
	 * resolved with the tag id and the application's stored credentials.
	 */
	private boolean resolveAction(JsonActionToHandleResponse response) {
		boolean result = false;
		Scenario parsedScenario = jsonParser.parseFromJson(response.getmActionScenario(), Scenario.class);
		
		if (parsedScenario != null){
			MobiNfcApp app = (MobiNfcApp) activity.getApplicationContext();

			//Resolve the action script
			actionResolver.handleScenarioForTag(parsedScenario, tagId, activity, app.getCredentials());
			Log.d(TAG, parsedScenario.toString());
			result = true;
		}
		return result;
	}
	
	private void dismissDialogIfShown(){
		if (mProgressDialog != null){		
			if (mProgressDialog.isShowing()){
				// Any exception from dismiss is swallowed, so closing the dialog does not abort
				// onPostExecute or onCancelled.
				try{
					mProgressDialog.dismiss();
				} catch (Exception e){
				}
			}
		}
	}    
}

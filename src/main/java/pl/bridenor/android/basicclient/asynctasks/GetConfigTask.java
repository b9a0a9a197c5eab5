/*
 * Fetches configuration from the server in the background and saves it to the app's private
 * preferences. doInBackground sends a config request carrying the app version through the strategy
 * chosen at construction. A non-null response with params writes the communication mode flag and
 * each known notification text field, then commits. The stored flag decides HTTP or HTTPS for
 * strategies that NetworkUtils builds afterwards.
 */
package pl.bridenor.android.basicclient.asynctasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.communication.ICommunicationStrategy;
import pl.bridenor.android.basicclient.utils.shared.ParameterPicker;
import pl.bridenor.shared.datatypes.communication.common.JsonConfigResponse;

/**
 * AsyncTask impementation for retrieving config data from the server.
 */
public class GetConfigTask extends AsyncTask<Void, Integer, Void>{

	private final String TAG = this.getClass().getSimpleName();
	private ICommunicationStrategy communicationStrategy; 
	
	private Context context;

	public GetConfigTask(Context context) {
		super();
		this.context = context;
		this.communicationStrategy = NetworkUtils.getCommunicationStartegy(this.context);
	}
	
	@Override
	protected void onPreExecute() {
		
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only logs; with no network the task is not cancelled and the request still runs.
		if (ParameterPicker.pickIsMobileDataTransferOn(conMan) || ParameterPicker.pickIsWifiOn(conMan)){								
			Log.i(TAG, "Getting the config from remote server...");
		}	
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		JsonConfigResponse jsonConfigResponse = communicationStrategy.processConfigRequest(context, context.getString(R.string.app_version));
		
		if(jsonConfigResponse!=null){
			parseConfigResponseMessage(jsonConfigResponse);
		}
		return null;
	}
		
	private void parseConfigResponseMessage(JsonConfigResponse jsonConfigResponse) {
		HashMap<String, String> params = jsonConfigResponse.getParams();
		if (params != null){	
			SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.PRIVATE_PREF),Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = sharedPref.edit();			
			// The communication mode is written and applied first, so the strategy rebuilt from
			// preferences reads the new value.
			updateCommunicationStrategyWithNewConfig(params, prefEditor);
			updateNotificationTextFieldKeys(params, prefEditor);
			prefEditor.commit();
			Log.d(TAG, "Downloaded configuration");
		}
	}

	private void updateNotificationTextFieldKeys(HashMap<String, String> params, SharedPreferences.Editor prefEditor) {
		for (NotificationTextFields fieldKey : NotificationTextFields.values() ){
			// COMMUNICATION_MODE is skipped because it is stored as a boolean elsewhere. Only keys
			// present in params are written, so absent fields keep their saved values.
			if (params.containsKey(fieldKey.toString()) && fieldKey != NotificationTextFields.COMMUNICATION_MODE){
				prefEditor.putString(fieldKey.toString(), params.get(fieldKey.toString()));
			}				
		}
	}

	private void updateCommunicationStrategyWithNewConfig(HashMap<String, String> params, SharedPreferences.Editor prefEditor) {
		if (params.containsKey(NotificationTextFields.COMMUNICATION_MODE.toString())){
			prefEditor.putBoolean(
					NotificationTextFields.COMMUNICATION_MODE.toString(),
					Boolean.valueOf(params.get(NotificationTextFields.COMMUNICATION_MODE.toString())));
			prefEditor.apply();
			// Replaces the strategy held by this task after its request has already completed.
			this.communicationStrategy = NetworkUtils.getCommunicationStartegy(this.context);
		}
	}	

	
}

/*
 * Chooses the transport for server calls from the communication mode flag saved in the app's
 * private preferences.
 */
package pl.bridenor.android.basicclient.asynctasks;

import android.content.Context;
import android.content.SharedPreferences;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.communication.HttpStrategy;
import pl.bridenor.android.basicclient.utils.communication.HttpsStrategy;
import pl.bridenor.android.basicclient.utils.communication.ICommunicationStrategy;

/**
 * Network utilities.
 */
public class NetworkUtils {
	private NetworkUtils(){	}
	
	public static ICommunicationStrategy getCommunicationStartegy(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.PRIVATE_PREF),Context.MODE_PRIVATE);
		ICommunicationStrategy communicationStrategy;
		// A true flag gives HTTPS, and false or an unset flag gives HTTP. Each call returns a new
		// strategy object.
		if (sharedPref.getBoolean(NotificationTextFields.COMMUNICATION_MODE.toString(), false)){
			communicationStrategy = new HttpsStrategy();
		} else {
			communicationStrategy = new HttpStrategy();
		}
		return communicationStrategy;
	}
}

/*
 * Checks whether the device's Wi-Fi connection state matches the state a condition string expects.
 * checkCondition reads the expected boolean from the second underscore-separated token of the
 * string and asks ConnectivityManager for the current Wi-Fi state. It returns true when the two
 * agree and logs a message when they do not.
 */
package pl.bridenor.android.basicclient.conditions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class WIFICondition implements IBasicCondition
{

	@Override
	public boolean checkCondition(FragmentActivity activityContext,	String condition)
	{
		boolean status = false;
		
		boolean isExpectedToBeConnected 		= parseExpectedValueFromParameter(condition);
		boolean isWIFIConnected 				= checkIfWIFIIsConnected(activityContext);		
				
		// These two flags together amount to expected == actual; for example, "x_false" while
		// Wi-Fi is off makes the first one true, so the check passes.
		boolean isDisconnectedAsExpected 		= (isExpectedToBeConnected == false && isWIFIConnected == false);
		boolean isConnectedAsExpected 			= (isExpectedToBeConnected == true && isWIFIConnected == true);
		
		if(isDisconnectedAsExpected || isConnectedAsExpected) 
		{
			status = true;
		}
		else
		{
			status = false;
			Log.i("WIFICondition", "Warunek niespelniony");
		}	
		
		return status;
	}
	
	/**
	 * Any Context works here, since only the connectivity system service is read from it.
	 */
	private boolean checkIfWIFIIsConnected(Context context)
	{
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		return wifiInfo.isConnected();
	}
	
	/**
	 * The condition must contain at least one underscore. Boolean.valueOf yields true only for
	 * "true" in any letter case, so "x_yes" counts as expecting Wi-Fi to be off.
	 */
	private Boolean parseExpectedValueFromParameter(String condition)
	{
		String[] args = condition.split("_");		
		return Boolean.valueOf(args[1]);	
	}

}

package pl.bridenor.android.basicclient.location;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GooglePlayServicesAvailabilityChecker {

	/**
	 * Returns true only for ConnectionResult.SUCCESS. Every other result returns false, and no
	 * dialog is shown.
	 */
	public static boolean servicesConnected(Activity activity) {
		// Check that Google Play services is available
		int resultCode =

		GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			// In debug mode, log the status
			Log.d("Location Updates", "Google Play services is available.");
			// Continue
			return true;
		}
		return false;
	}

}

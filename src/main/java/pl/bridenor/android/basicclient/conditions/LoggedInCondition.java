/*
 * Holds only when the app reports a logged-in user whose login equals the expected value string.
 */
package pl.bridenor.android.basicclient.conditions;

import android.support.v4.app.FragmentActivity;

import pl.bridenor.android.basicclient.MobiNfcApp;

public class LoggedInCondition implements IBasicCondition {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.bridenor.android.basicclient.conditions.IBasicCondition#checkCondition
	 * (android.support.v4.app.FragmentActivity, java.lang.String)
	 */
	@Override
	public boolean checkCondition(FragmentActivity fragmentActivity,
			String expectedValue) {
		boolean result = false;
		MobiNfcApp smartTouchApp = (MobiNfcApp) fragmentActivity
				.getApplicationContext();
		// The application context must be a MobiNfcApp or the cast throws; equals is called on
		// getTempLogin(), so a null expected value gives false.
		if (smartTouchApp.isLogged()
				&& smartTouchApp.getTempLogin().equals(expectedValue)) {
			result = true;
		}
		return result;
	}

}

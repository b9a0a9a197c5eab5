/*
 * Stand-in for appcompat-v7's ActionBarActivity, which no registry serves: a FragmentActivity
 * that hands the support action bar calls on to the platform's action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		// A new wrapper comes back on each call, where appcompat returns the same one.
		return getActionBar() == null ? null : new ActionBar(getActionBar());
	}

	public void supportInvalidateOptionsMenu() {
		invalidateOptionsMenu();
	}
}

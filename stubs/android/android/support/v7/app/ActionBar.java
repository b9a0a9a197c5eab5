/*
 * Stand-in for appcompat-v7's ActionBar, which no registry serves: hands on to the platform's
 * action bar.
 */
package android.support.v7.app;

public class ActionBar {

	private final android.app.ActionBar mActionBar;

	ActionBar(android.app.ActionBar actionBar) {
		mActionBar = actionBar;
	}

	public void setHomeButtonEnabled(boolean enabled) {
		// Unlike appcompat's ActionBar, this stub forwards only these two calls.
		mActionBar.setHomeButtonEnabled(enabled);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}
}

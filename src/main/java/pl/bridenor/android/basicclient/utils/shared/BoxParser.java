package pl.bridenor.android.basicclient.utils.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and edits the stored login data ("bad" and "box") in the given preferences.
 */
public class BoxParser {

	private final SharedPreferences mPreferences;

	/**
	 * The context is not kept; every read and edit goes to the preferences passed in.
	 */
	public BoxParser(Context context, SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	/**
	 * Changes take effect only once the returned editor is applied or committed.
	 */
	public SharedPreferences.Editor edit() {
		return mPreferences.edit();
	}
}

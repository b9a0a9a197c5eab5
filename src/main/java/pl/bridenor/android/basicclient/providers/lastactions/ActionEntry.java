package pl.bridenor.android.basicclient.providers.lastactions;

import pl.bridenor.shared.datatypes.Action;

/**
 * A stored action read back from the database; the action is null when no row was found.
 */
public class ActionEntry {

	private final Action mAction;

	public ActionEntry(Action action) {
		mAction = action;
	}

	/**
	 * Null when no row matched the id.
	 */
	public Action getAction() {
		return mAction;
	}
}

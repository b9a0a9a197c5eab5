package pl.bridenor.android.basicclient.providers.lastactions;

/**
 * A stored action's row id with its URL-encoded short label.
 */
public class ActionEntryShort {

	/**
	 * The row id that deleteActionEntry and getActionById take.
	 */
	private final long mDbEntryId;
	private final String mActionShort;

	public ActionEntryShort(long dbEntryId, String actionShort) {
		mDbEntryId = dbEntryId;
		mActionShort = actionShort;
	}

	public long getDbEntryId() {
		return mDbEntryId;
	}

	public String getActionShort() {
		return mActionShort;
	}
}

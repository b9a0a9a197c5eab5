/*
 * Immutable holder of the data for one tag to write: an id, an Action, its description, a tag name
 * and a mode, all set once in the constructor.
 */
package pl.bridenor.android.basicclient.asynctasks.datatypes;

import pl.bridenor.shared.datatypes.Action;

public class TagToWriteBundle {
	
	private final String mId;
	private final Action mAction;
	private final String mActionDescription;	
	private final String mTagName;
	private final String mMode;
	
	public TagToWriteBundle(String mId, Action mAction, String mActionDescription,
			String mTagName, String mMode) {
		super();
		this.mId = mId;
		this.mAction = mAction;
		this.mActionDescription = mActionDescription;
		// A null tag name is stored as an empty string, so getmTagName never returns null; the
		// other fields keep null as given.
		this.mTagName = mTagName==null?"":mTagName;
		this.mMode = mMode;
	}

	public String getmId() {
		return mId;
	}

	public Action getmAction() {
		return mAction;
	}

	public String getmActionDescription() {
		return mActionDescription;
	}

	public String getmTagName() {
		return mTagName;
	}

	public String getmMode() {
		return mMode;
	}	
}

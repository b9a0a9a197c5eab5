/*
 * One action: an integer type plus a map from integer keys to string parameters. No member shown
 * here sets the id, so it stays 0 unless deserialization fills it in.
 */
package pl.bridenor.shared.datatypes;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Action to be executed on the phone, with its type and parameters
 */
public class Action implements Serializable {

	private long mId;
	private int mActionType;
	private HashMap<Integer, String> mActionParams = new HashMap<Integer, String>();

	public Action() {

	}

	public Action(int mActionType) {
		this.mActionType = mActionType;
	}

	public Action(int mActionType, HashMap<Integer, String> mActionParams) {
		this.mActionType = mActionType;
		// Keeps the caller's map rather than a copy, so later changes to it show here. Passing
		// null makes getmActionParams return null.
		this.mActionParams = mActionParams;
	}

	public long getId() {
		return mId;
	}

	public int getmActionType() {
		return mActionType;
	}

	public void setmActionType(int mActionType) {
		this.mActionType = mActionType;
	}

	public HashMap<Integer, String> getmActionParams() {
		return mActionParams;
	}

	@Override
	public String toString() {
		return "Action [mId=" + mId + ", mActionType=" + mActionType
				+ ", mActionParams=" + mActionParams + "]";
	}

}

/*
 * Asks for a form tied to an action id, identifying the tag and the user by email and password.
 */
package pl.bridenor.shared.datatypes.communication.common;

/**
 * Request object that contains data to fill form
 * 
 *
 */
public class JsonFormRequest extends JsonMessageRequest {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to 0 when the no-argument constructor is used; the string fields default to empty
	 * strings.
	 */
	private long mActionID;

	private String mEmail = "";
	private String mPassword = "";
	private String mTagId = "";
	
	public JsonFormRequest () {
		
	}
	
	public JsonFormRequest(final long mActionID, final String mTagId, final String mEmail,
			final String mPassword) {
		// Calls the base no-argument constructor, so no application version is set here, and the
		// tag id goes through its setter rather than a direct assignment.
		super();
		this.mActionID = mActionID;
		setmTagId(mTagId);
		this.mEmail = mEmail;
		this.mPassword = mPassword;
	}

	public long getmActionID() {
		return mActionID;
	}

	public void setmActionID(long mActionID) {
		this.mActionID = mActionID;
	}

	public String getmEmail() {
		return mEmail;
	}

	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public String getmPassword() {
		return mPassword;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}	

	public String getmTagId() {
		return mTagId;
	}

	public void setmTagId(String mTagId) {
		this.mTagId = mTagId;
	}

	@Override
	public String toString() {
		return "JsonFormRequest [mActionID=" + mActionID + ", mEmail="
				+ mEmail + ", mPassword=" + mPassword + "]";
	}
	
}

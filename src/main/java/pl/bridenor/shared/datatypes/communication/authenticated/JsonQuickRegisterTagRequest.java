/*
 * Carries the tag id, tag description and user credentials needed to register a tag in one step,
 * plus the application version passed to the shared request base class.
 */
package pl.bridenor.shared.datatypes.communication.authenticated;

import pl.bridenor.shared.datatypes.communication.common.JsonMessageRequest;

/**
 * Request to quickly register a tag for a user
 * 
 *
 */
public class JsonQuickRegisterTagRequest extends JsonMessageRequest {
	private static final long serialVersionUID = 193324770024575534L;
	private String mTagId;
	/**
	 * Description, email and password default to empty strings when the no-argument constructor is
	 * used, while the tag id stays null until set.
	 */
	private String mTagDescription = "";
	private String mEmail = "";
	private String mPassword = "";
	
	
	/**
	 * Leaves every field at its default; the setters fill them in afterwards.
	 */
	public JsonQuickRegisterTagRequest() {
		
	}

	public JsonQuickRegisterTagRequest(final String mTagId,
			final String mTagDescription, final String mEmail,
			final String mPassword, final String applicationVersion) {
		// Java requires the super call first, so the version reaches the base class before the
		// fields are assigned.
		super(applicationVersion);
		this.mTagId = mTagId;
		this.mTagDescription = mTagDescription;
		this.mEmail = mEmail;
		this.mPassword = mPassword;
	}

	public String getmTagId() {
		return mTagId;
	}

	public void setmTagId(String mTagId) {
		this.mTagId = mTagId;
	}

	public String getmTagDescription() {
		return mTagDescription;
	}

	public void setmTagDescription(String mTagDescription) {
		this.mTagDescription = mTagDescription;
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

	@Override
	public String toString() {
		return "JsonQuickRegisterTagRequest [mTagId=" + mTagId
				+ ", mTagDescription=" + mTagDescription + ", mEmail=" + mEmail
				+ ", mPassword=" + mPassword + "]";
	}	
	
	
}

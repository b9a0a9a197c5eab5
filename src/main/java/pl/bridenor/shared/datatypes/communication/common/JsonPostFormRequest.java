/*
 * Carries the values a user entered into a form so they can be posted, along with the action id,
 * the user's email and password, the tag id and a bundle of phone parameters. The entered values
 * sit in a map keyed by integer, with each value held as a string.
 */
package pl.bridenor.shared.datatypes.communication.common;

import java.util.Map;

import pl.bridenor.shared.datatypes.parameters.PhoneParametersBundle;

/**
 * Request object that contains filled form data to be posted
 * 
 *
 */
public class JsonPostFormRequest extends JsonMessageRequest {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The map is stored by reference, not copied, so later changes the caller makes to the same
	 * map are visible through this request.
	 */
	private Map<Integer, String> mContentMap;
	private long mActionID;
	private String mEmail;
	private String mPassword;	
	private String mTagID;
	private PhoneParametersBundle mPhoneParametersBundle;
	
	public JsonPostFormRequest() {
		
	}
	
	public JsonPostFormRequest(final Map<Integer, String> mContentMap,
			final long mActionID, final String mEmail,
			final String mPassword, final String mTagID,
			final PhoneParametersBundle mPhoneParametersBundle) {
		// Calls the base no-argument constructor, so no application version is set; fields left
		// null by the no-argument constructor must be filled by the setters.
		super();
		this.mContentMap = mContentMap;
		this.mActionID = mActionID;
		this.mEmail = mEmail;
		this.mPassword = mPassword;		
		this.mTagID = mTagID;
		this.mPhoneParametersBundle = mPhoneParametersBundle;
	}



	public Map<Integer, String> getmContentMap() {
		return mContentMap;
	}

	public void setmContentMap(Map<Integer, String> mContentMap) {
		this.mContentMap = mContentMap;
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
	
	public String getmTagID() {
		return mTagID;
	}

	public void setmTagID(String mTagID) {
		this.mTagID = mTagID;
	}

	public PhoneParametersBundle getmPhoneParametersBundle() {
		return mPhoneParametersBundle;
	}

	public void setmPhoneParametersBundle(
			PhoneParametersBundle mPhoneParametersBundle) {
		this.mPhoneParametersBundle = mPhoneParametersBundle;
	}

	@Override
	public String toString() {
		return "JsonPostFormRequest{" +
				"mContentMap=" + mContentMap +
				", mActionID=" + mActionID +
				", mEmail='" + mEmail + '\'' +
				", mPassword='" + mPassword + '\'' +
				", mTagID='" + mTagID + '\'' +
				'}';
	}

}

/*
 * Carries e-mail and password alongside the inherited version. This constructor takes the version
 * last, while JsonMessageRequest takes it as its only argument. JsonRegisterUserRequest reuses
 * this shape unchanged.
 */
package pl.bridenor.shared.datatypes.communication.common;

/**
 * Request to log in a user
 */
public class JsonLoginUserRequest extends JsonMessageRequest {

	private String mEmail;
	private String mPassword;

	public JsonLoginUserRequest() {

	}

	public JsonLoginUserRequest(String mEmail, String mPassword,
			String applicationVersion) {
		super(applicationVersion);
		this.mEmail = mEmail;
		this.mPassword = mPassword;
	}

	public String getmEmail() {
		return mEmail;
	}

	public String getmPassword() {
		return mPassword;
	}

}

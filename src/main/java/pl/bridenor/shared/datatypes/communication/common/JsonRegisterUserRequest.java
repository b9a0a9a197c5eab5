package pl.bridenor.shared.datatypes.communication.common;

/**
 * Request to register a user
 */
public class JsonRegisterUserRequest extends JsonMessageRequest {

	private String mEmail;
	private String mPassword;

	public JsonRegisterUserRequest() {

	}

	public JsonRegisterUserRequest(String mEmail, String mPassword,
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

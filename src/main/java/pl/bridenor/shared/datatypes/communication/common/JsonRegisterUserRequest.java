package pl.bridenor.shared.datatypes.communication.common;

/**
 * Request to register a user; it carries the same data as a login
 */
public class JsonRegisterUserRequest extends JsonLoginUserRequest {

	public JsonRegisterUserRequest() {

	}

	/**
	 * Same fields and argument order as a login request; only the class differs.
	 */
	public JsonRegisterUserRequest(String mEmail, String mPassword,
			String applicationVersion) {
		super(mEmail, mPassword, applicationVersion);
	}

}

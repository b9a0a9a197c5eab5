/*
 * A login and password pair, set once in the constructor and only read afterwards. It is
 * Serializable, so it can be stored or passed as a single value.
 */
package pl.bridenor.android.basicclient.utils.shared;

import java.io.Serializable;

/**
 * Login and password of the user
 */
public class MobiCredentials implements Serializable {

	private String login;
	private String password;

	public MobiCredentials(String login, String password) {
		this.login = login;
		this.password = password;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

}

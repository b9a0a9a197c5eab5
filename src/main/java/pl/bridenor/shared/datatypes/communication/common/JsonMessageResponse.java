package pl.bridenor.shared.datatypes.communication.common;

import java.io.Serializable;

/**
 * Base of every response from the server, carries the status code
 */
public class JsonMessageResponse implements Serializable {

	/**
	 * Stays 0 when never set; ResponseCode.getStatus turns such unknown codes into ERROR_SERVER.
	 */
	private int mStatusCode;

	public JsonMessageResponse() {

	}

	public JsonMessageResponse(int mStatusCode) {
		this.mStatusCode = mStatusCode;
	}

	public int getmStatusCode() {
		return mStatusCode;
	}

}

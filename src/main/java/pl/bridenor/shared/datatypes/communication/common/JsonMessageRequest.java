package pl.bridenor.shared.datatypes.communication.common;

import java.io.Serializable;

/**
 * Base of every request sent to the server
 */
public class JsonMessageRequest implements Serializable {

	/**
	 * No getter; the value travels only in the serialized form.
	 */
	private String mApplicationVersion;

	public JsonMessageRequest() {

	}

	public JsonMessageRequest(String mApplicationVersion) {
		this.mApplicationVersion = mApplicationVersion;
	}

}

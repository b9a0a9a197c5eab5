/*
 * Carries string configuration parameters alongside the inherited status code. HttpStrategy's
 * config request decodes its answer into this type.
 */
package pl.bridenor.shared.datatypes.communication.common;

import java.util.HashMap;

/**
 * Response with the application configuration parameters
 */
public class JsonConfigResponse extends JsonMessageResponse {

	private HashMap<String, String> params;

	public JsonConfigResponse() {

	}

	public JsonConfigResponse(int mStatusCode, HashMap<String, String> params) {
		super(mStatusCode);
		this.params = params;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

}

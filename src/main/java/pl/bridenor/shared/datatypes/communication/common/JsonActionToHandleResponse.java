package pl.bridenor.shared.datatypes.communication.common;

/**
 * Response with the scenario to handle, as a JSON string
 */
public class JsonActionToHandleResponse extends JsonMessageResponse {

	/**
	 * Held as a JSON string, not as a Scenario object, so it needs a second parse.
	 */
	private String mActionScenario;

	public JsonActionToHandleResponse() {

	}

	public JsonActionToHandleResponse(int mStatusCode, String mActionScenario) {
		super(mStatusCode);
		this.mActionScenario = mActionScenario;
	}

	public String getmActionScenario() {
		return mActionScenario;
	}

}

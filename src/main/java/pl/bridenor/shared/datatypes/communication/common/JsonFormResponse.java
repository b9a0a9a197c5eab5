/*
 * Returns the HTML script of the requested form along with the base status code.
 */
package pl.bridenor.shared.datatypes.communication.common;

/**
 * Response with filled form
 *
 */
public class JsonFormResponse extends JsonMessageResponse {

	private static final long serialVersionUID = 1L;

	private String mHtmlScript;


	public JsonFormResponse() {
		
	}
	
	public JsonFormResponse(int mStatusCode, String mHtmlScript) {
		super(mStatusCode);
		// Stores the script through the setter after the base class records the status code.
		setmHtmlScript(mHtmlScript);
	}

	public String getmHtmlScript() {
		return mHtmlScript;
	}

	public void setmHtmlScript(String mHtmlScript) {
		this.mHtmlScript = mHtmlScript;
	}

	@Override
	public String toString() {
		return "JsonFormResponse [mHtmlScript=" + mHtmlScript + "]";
	}
	
}

/*
 * Answers a tag registration with just the status code kept in the base response class.
 */
package pl.bridenor.shared.datatypes.communication.common;

public class JsonRegisterTagResponse extends JsonMessageResponse {
	private static final long serialVersionUID = -4358605856967566029L;
	
	public JsonRegisterTagResponse() {
		
	}
	
	public JsonRegisterTagResponse(int mStatusCode) {
		super(mStatusCode);
	}

}

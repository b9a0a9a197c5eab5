/*
 * Answers an edit-tag-details request with only the status code held by the base response class.
 */
package pl.bridenor.shared.datatypes.communication.common;

/**
 * Response after JsonEditTagDetailsRequest.
 *
 */
public class JsonEditTagDetailsResponse extends JsonMessageResponse
{
	public JsonEditTagDetailsResponse()
	{
	}
	
	public JsonEditTagDetailsResponse(int mStatusCode)
	{
		super(mStatusCode);
	}
}

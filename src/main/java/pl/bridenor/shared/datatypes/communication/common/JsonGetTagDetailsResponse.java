/*
 * Returns a tag's description and location alongside the status code kept in the base response
 * class.
 */
package pl.bridenor.shared.datatypes.communication.common;

/**
 * Response after JsonGetTagDetailsRequest. 
 *
 */
public class JsonGetTagDetailsResponse extends JsonMessageResponse
{
	private String tagDescription;
	private String tagLocation;

	public JsonGetTagDetailsResponse()
	{

	}
	
	/**
	 * The status code goes to the base class; both text fields are stored as given.
	 */
	public JsonGetTagDetailsResponse(int mStatusCode, String tagDescription, String tagLocation)
	{
		super(mStatusCode);
		this.tagDescription = tagDescription;
		this.tagLocation = tagLocation;
	}

	public String getTagLocation()
	{
		return tagLocation;
	}

	public void setTagLocation(String tagLocation)
	{
		this.tagLocation = tagLocation;
	}

	public String getTagDescription()
	{
		return tagDescription;
	}

	public void setTagDescription(String tagDescription)
	{
		this.tagDescription = tagDescription;
	}

	@Override
	public String toString()
	{
		// Builds text such as JsonGetTagDetailsResponse{statusCode='0', tagDescription='Door',
		// tagLocation='Hall'}; the status code comes from the inherited getter, and null fields
		// print as null.
		StringBuilder sb = new StringBuilder();

		sb.append("JsonGetTagDetailsResponse");
		
		sb.append("{");
		sb.append("statusCode='").append(getmStatusCode());
		sb.append("', tagDescription='").append(tagDescription);
		sb.append("', tagLocation='").append(tagLocation).append("'");
		sb.append("}");
		
		return sb.toString();
	}
}

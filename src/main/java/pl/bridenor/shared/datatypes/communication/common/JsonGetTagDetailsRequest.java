/*
 * Adds the tag id to the version held by JsonMessageRequest. The no-arg constructor leaves both
 * fields null.
 */
package pl.bridenor.shared.datatypes.communication.common;

/**
 * Request for the details of a tag
 */
public class JsonGetTagDetailsRequest extends JsonMessageRequest {

	private String tagID;

	public JsonGetTagDetailsRequest() {

	}

	public JsonGetTagDetailsRequest(String mApplicationVersion, String tagID) {
		super(mApplicationVersion);
		this.tagID = tagID;
	}

	public String getTagID() {
		return tagID;
	}

}

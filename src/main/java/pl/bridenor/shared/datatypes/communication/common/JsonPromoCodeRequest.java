/*
 * Asks for a promotional code for a given device serial number, tag id and action id.
 */
package pl.bridenor.shared.datatypes.communication.common;

/**
 * Promo code request object
 */
public class JsonPromoCodeRequest extends JsonMessageRequest
{

	private String deviceSerialNumber;
	private String tagID;
	private long actionID;

	public JsonPromoCodeRequest()
	{
	}

	/**
	 * Sets no application version, since only the base no-argument constructor runs implicitly;
	 * when the empty constructor is used instead, actionID defaults to 0 and the strings to null.
	 */
	public JsonPromoCodeRequest(String deviceSerialNumber, String tagID, long actionID)
	{
		this.deviceSerialNumber = deviceSerialNumber;
		this.tagID = tagID;
		this.actionID = actionID;
	}

	public String getDeviceSerialNumber()
	{
		return deviceSerialNumber;
	}

	public void setDeviceSerialNumber(String deviceSerialNumber)
	{
		this.deviceSerialNumber = deviceSerialNumber;
	}

	public String getTagID()
	{
		return tagID;
	}

	public void setTagID(String tagID)
	{
		this.tagID = tagID;
	}

	public long getActionID()
	{
		return actionID;
	}

	public void setActionID(long actionID)
	{
		this.actionID = actionID;
	}

	@Override
	public String toString()
	{
		return "JsonPromoCodeRequest{" +
				"deviceSerialNumber='" + deviceSerialNumber + '\'' +
				", tagID='" + tagID + '\'' +
				", actionID=" + actionID +
				'}';
	}
}

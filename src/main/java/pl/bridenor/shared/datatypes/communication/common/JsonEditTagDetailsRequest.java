/*
 * Holds the new description and location for an identified tag, together with login and password,
 * as a request message that also carries the application version through its base class.
 */
package pl.bridenor.shared.datatypes.communication.common;

/**
 * Request object that contains data to edit
 *
 */
public class JsonEditTagDetailsRequest extends JsonMessageRequest
{
	/**
	 * All fields start as null when the no-argument constructor is used; unlike some sibling
	 * requests, no empty-string defaults are set.
	 */
	private String tagDescription;
	private String tagLocation;
	private String tagID;
	private String login;
	private String password;

	public JsonEditTagDetailsRequest()
	{
	}

	/**
	 * Note the parameter order: the application version comes first and is forwarded to the base
	 * class, then description, location, tag id, login and password.
	 */
	public JsonEditTagDetailsRequest(String mApplicationVersion, String tagDescription, String tagLocation, String tagID,
									 String login, String password)
	{
		super(mApplicationVersion);
		this.tagDescription = tagDescription;
		this.tagLocation = tagLocation;
		this.tagID = tagID;
		this.login = login;
		this.password = password;
	}

	public String getTagDescription()
	{
		return tagDescription;
	}

	public void setTagDescription(String tagDescription)
	{
		this.tagDescription = tagDescription;
	}

	public String getTagLocation()
	{
		return tagLocation;
	}

	public void setTagLocation(String tagLocation)
	{
		this.tagLocation = tagLocation;
	}

	public String getTagID()
	{
		return tagID;
	}

	public void setTagID(String tagID)
	{
		this.tagID = tagID;
	}

	public String getLogin()
	{
		return login;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	@Override
	public String toString()
	{
		return "JsonEditTagDetailsRequest{" +
				"tagDescription='" + tagDescription + '\'' +
				", tagLocation='" + tagLocation + '\'' +
				", tagID='" + tagID + '\'' +
				", login='" + login + '\'' +
				", password='" + password + '\'' +
				'}';
	}
}

/*
 * Gathers everything for one tag registration: tag id and description, the user's e-mail and
 * password, the action with its description, and the subscriber and device ids.
 */
package pl.bridenor.shared.datatypes.communication.common;

import pl.bridenor.shared.datatypes.Action;

/**
 * Request to register a tag with its action for a user
 */
public class JsonRegisterTagRequest extends JsonMessageRequest {

	private String mTagId;
	private String mTagDescription;
	private String mEmail;
	private String mPassword;
	private String mActionDescription;
	private Action mAction;
	/**
	 * These are boxed Long, so the ids may be null, and no getter here reads them.
	 */
	private Long mSubscriberId;
	private Long mDeviceId;

	public JsonRegisterTagRequest() {

	}

	/**
	 * applicationVersion sits between the action and the ids. The five String parameters are
	 * positional, so swapping two of them still compiles.
	 */
	public JsonRegisterTagRequest(String mTagId, String mTagDescription,
			String mEmail, String mPassword, String mActionDescription,
			Action mAction, String applicationVersion, Long mSubscriberId,
			Long mDeviceId) {
		super(applicationVersion);
		this.mTagId = mTagId;
		this.mTagDescription = mTagDescription;
		this.mEmail = mEmail;
		this.mPassword = mPassword;
		this.mActionDescription = mActionDescription;
		this.mAction = mAction;
		this.mSubscriberId = mSubscriberId;
		this.mDeviceId = mDeviceId;
	}

	public String getmTagId() {
		return mTagId;
	}

	public String getmTagDescription() {
		return mTagDescription;
	}

	public String getmEmail() {
		return mEmail;
	}

	public String getmPassword() {
		return mPassword;
	}

	public String getmActionDescription() {
		return mActionDescription;
	}

	public Action getmAction() {
		return mAction;
	}

}

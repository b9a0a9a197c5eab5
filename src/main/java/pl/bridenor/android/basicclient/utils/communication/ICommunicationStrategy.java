package pl.bridenor.android.basicclient.utils.communication;

import android.content.Context;

import java.util.Map;

import pl.bridenor.shared.datatypes.communication.common.JsonActionToHandleResponse;
import pl.bridenor.shared.datatypes.communication.common.JsonConfigResponse;

/**
 * Strategy for talking to the server. The action methods are used in order: set the request data,
 * build the request, then send it.
 */
public interface ICommunicationStrategy {

	/**
	 * Merges both maps into the body of the next action request. Returns whether the data was
	 * accepted.
	 */
	public boolean setActionRequestObject(
			Map<String, Object> jsonMessageRequest, Map<String, Object> phoneParameters);

	public void createActionRequest(Context context);

	public JsonActionToHandleResponse processActionRequest(
			Context context);

	/**
	 * Processes configuration request to download parameters to connect to
	 * server
	 * 
	 * @param appVersionName
	 *            Mobile application version
	 * @param context
	 * 
	 * @return Response object
	 */
	public JsonConfigResponse processConfigRequest(Context context,
			String appVersionName);

	/**
	 * Processes ping request to check if server is reachable
	 * 
	 * @return true if reachable, false otherwise
	 */
	public boolean processPingRequest(Context context);

}

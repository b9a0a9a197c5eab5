/*
 * Declares the HTTP helper that the communication strategies send through. Two generic methods
 * take any request and parse the reply into a JSON message response type chosen by the caller. Two
 * others send a GET and return a boolean, and handleResponse turns a raw response into a reader.
 */
package pl.bridenor.android.basicclient.utils.communication;

import android.content.Context;

import java.io.IOException;
import java.io.Reader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

import pl.bridenor.shared.datatypes.communication.common.JsonMessageResponse;

public interface IHttpClientTaskUtils {

	// Returns a reader over the given server response.
	public Reader handleResponse(HttpResponse response)
			throws IllegalStateException, IOException;

	public <T extends JsonMessageResponse, H extends HttpUriRequest> T processHttpPostRequest(
			Context context, H httpRequest, Class<T> clazz);

	public boolean processHttpGetRequest(Context context, HttpGet httpGet);

	public <T extends JsonMessageResponse, H extends HttpUriRequest> T processHttpsPostRequest(Context context,
			H httpPost, Class<T> clazz);

	public boolean processHttpsGetRequest(Context context, HttpGet httpGet);

}

/*
 * Sends HTTP requests, using a new DefaultHttpClient for each call. For a request whose reply is
 * wanted as an object, the response body is read as UTF-8 and parsed from JSON into the requested
 * class. For a GET, only whether the status was 200 is reported. The HTTPS methods pass through to
 * the same code, so the request's URI scheme decides the protocol. Failures are logged and
 * returned as null or false instead of thrown.
 */
package pl.bridenor.android.basicclient.utils.communication;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.shared.datatypes.communication.common.JsonMessageResponse;

/**
 * Sends requests to the server over HTTP or HTTPS and reads the responses
 */
public class HttpSSLClientTaskUtils implements IHttpClientTaskUtils {
	private final String TAG = getClass().getSimpleName();
	private final IJsonParser jsonParser = new GsonParserAdapter();

	@Override
	public Reader handleResponse(HttpResponse response)
			throws IllegalStateException, IOException {
		// The body is decoded as UTF-8 whatever charset the response declares. The parser reads it
		// from this reader.
		return new InputStreamReader(response.getEntity().getContent(), "UTF-8");
	}

	@Override
	public <T extends JsonMessageResponse, H extends HttpUriRequest> T processHttpPostRequest(
			Context context, H httpRequest, Class<T> clazz) {
		try {
			// The body is parsed whatever the status code. Any exception, from the network or the
			// parse, lands in the catch and yields null, so callers must handle null.
			HttpResponse response = new DefaultHttpClient().execute(httpRequest);
			return jsonParser.parseFromJson(handleResponse(response), clazz);
		} catch (Exception e) {
			Log.e(TAG, "Request failed", e);
			return null;
		}
	}

	@Override
	public boolean processHttpGetRequest(Context context, HttpGet httpGet) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(httpGet);
			// Example: 200 gives true. 404 or 500 gives false, and so does any exception.
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		} catch (Exception e) {
			Log.e(TAG, "Request failed", e);
			return false;
		}
	}

	@Override
	public <T extends JsonMessageResponse, H extends HttpUriRequest> T processHttpsPostRequest(
			Context context, H httpPost, Class<T> clazz) {
		// There is no separate TLS setup here. The request's own http or https URI decides the
		// connection.
		return processHttpPostRequest(context, httpPost, clazz);
	}

	@Override
	public boolean processHttpsGetRequest(Context context, HttpGet httpGet) {
		return processHttpGetRequest(context, httpGet);
	}

}

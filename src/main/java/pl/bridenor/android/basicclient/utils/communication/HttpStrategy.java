/*
 * Talks to the web service in three ways: a JSON POST of an action request, a plain-text ping GET,
 * and a config GET whose path ends with the app version and the device language. The action call
 * keeps state between calls. It needs setActionRequestObject, then createActionRequest, then
 * processActionRequest, because each step leaves its result in a field that the next step reads.
 * Bodies are serialized by GsonParserAdapter, and requests are carried out by
 * HttpSSLClientTaskUtils.
 */
package pl.bridenor.android.basicclient.utils.communication;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.shared.datatypes.communication.common.JsonActionToHandleResponse;
import pl.bridenor.shared.datatypes.communication.common.JsonConfigResponse;

/**
 * Communication with the server over plain HTTP
 */
public class HttpStrategy implements ICommunicationStrategy {
	private final String TAG = getClass().getSimpleName();
	private final IJsonParser jsonParser = new GsonParserAdapter();
	private final IHttpClientTaskUtils httpClientTaskUtils = new HttpSSLClientTaskUtils();
	/**
	 * Built by setActionRequestObject and read by createActionRequest. It is null until the first
	 * set.
	 */
	private Map<String, Object> jsonActionToHandleRequest;
	/**
	 * Left by createActionRequest for processActionRequest. Until createActionRequest runs again,
	 * repeated calls reuse the same request.
	 */
	private HttpPost httpPost = null;

	@Override
	public boolean setActionRequestObject(Map<String, Object> jsonMessageRequest,
			Map<String, Object> phoneParameters) {
		// A fresh map on each call, so keys from an earlier request never carry over. Phone
		// parameters are added second and win on a shared key: if both maps hold "x", the phone
		// value is kept.
		jsonActionToHandleRequest = new HashMap<String, Object>();
		jsonActionToHandleRequest.putAll(jsonMessageRequest);
		jsonActionToHandleRequest.putAll(phoneParameters);
		// Always true. A null map fails before this line with a NullPointerException from putAll.
		return true;
	}

	@Override
	public void createActionRequest(Context context) {
		// The three resources are concatenated with no separator added, so they must carry their
		// own slashes.
		String wsURL = context.getString(R.string.mobiServerURL)
				+ context.getString(R.string.mobiWSPath)
				+ context.getString(R.string.mobiWSPathActions);
		Log.i(TAG, "Connecting to web service: " + wsURL);
		httpPost = new HttpPost(wsURL);
		httpPost.setEntity(jsonParser.parseToJsonSE(jsonActionToHandleRequest));
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/json");
	}

	@Override
	public JsonActionToHandleResponse processActionRequest(Context context) {
		return httpClientTaskUtils.processHttpPostRequest(context, httpPost, JsonActionToHandleResponse.class);
	}

	@Override
	public boolean processPingRequest(Context context) {
		String wsURL = context.getString(R.string.mobiServerURL)
				+ context.getString(R.string.mobiWSPath)
				+ context.getString(R.string.mobiWSPathOpen)
				+ context.getString(R.string.mobiWSPathPing);
		Log.i(TAG, "Connecting to web service: " + wsURL);
		HttpGet httpGet = new HttpGet(wsURL);
		httpGet.setHeader("Accept", "text/plain");
		httpGet.setHeader("Content-type", "text/plain");
		return httpClientTaskUtils.processHttpGetRequest(context, httpGet);
	}

	@Override
	public JsonConfigResponse processConfigRequest(Context context, String appVersionName) {
		String wsURL = context.getString(R.string.mobiServerURL)
				+ context.getString(R.string.mobiWSPath)
				+ context.getString(R.string.mobiWSPathOpen)
				+ context.getString(R.string.mobiWSPathConfig)
				+ appVersionName
				+ "."
				+ Locale.getDefault().getLanguage();
		Log.i(TAG, "Connecting to web service: " + wsURL);
		HttpGet httpGet = new HttpGet(wsURL);
		httpGet.setHeader("Accept", "application/json");
		httpGet.setHeader("Content-type", "application/json");
		// Version and language are joined by a dot: version 1.2 with language pl ends the URL in
		// 1.2.pl.
		return httpClientTaskUtils.processHttpPostRequest(context, httpGet, JsonConfigResponse.class);
	}

}

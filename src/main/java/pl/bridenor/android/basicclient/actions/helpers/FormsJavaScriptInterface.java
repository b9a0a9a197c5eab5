/*
 * Bridges a WebView form's JavaScript to the app. The page calls parse with its field values as
 * JSON, and these are folded into a map keyed by numeric field id. After the user confirms,
 * PostFormTask posts that map to the forms web service along with the action id, tag id and login
 * data. The shared contentMap is written by parse and read later by the background task, so each
 * parse call replaces the previous form's data. When the reply arrives, the user either goes on to
 * an award action through an EXECUTEACTION intent or the activity closes.
 */
package pl.bridenor.android.basicclient.actions.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.communication.HttpSSLClientTaskUtils;
import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.android.basicclient.utils.shared.MobiCredentials;
import pl.bridenor.android.basicclient.utils.shared.ParameterPicker;
import pl.bridenor.android.basicclient.utils.shared.Utils;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ActionType;
import pl.bridenor.shared.datatypes.communication.common.JsonPostFormRequest;
import pl.bridenor.shared.datatypes.communication.common.JsonPostFormResponse;
import pl.bridenor.shared.datatypes.communication.common.ResponseCode;

public class FormsJavaScriptInterface {

	private final String TAG = this.getClass().getSimpleName();
	Activity activity;
	/**
	 * Maps a field id to its value. When several inputs share one id, their values are joined
	 * here, each followed by a | separator.
	 */
	Map<Integer, String> contentMap = new HashMap<Integer, String>();
	private long mActionId;
	private String mTagId;
	private MobiCredentials credentials;
	
	public FormsJavaScriptInterface(Activity activity, long actionId, String tagId, MobiCredentials credentials) {
		this.activity = activity;
		mActionId = actionId;
		mTagId = tagId;
		this.credentials = credentials;
	}

	@JavascriptInterface
	public void fieldIsRequired() {
		// JavascriptInterface methods run on a WebView background thread, so the dialog must be
		// built on the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(R.string.assetFormRequiredFieldsNotFilled)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										;
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	@JavascriptInterface
	public void parse(String jsonValue, int columnQuantity) {
		Log.i(TAG, jsonValue);
		Log.i(TAG, String.valueOf(columnQuantity));

		JSONParser parser = new JSONParser();
		contentMap.clear();

		// create id-value map
		try {
			
			JSONObject jsonObject = (JSONObject) parser.parse(jsonValue);

			for (Object key : jsonObject.keySet()) {
				
				String tempKey = (String) key;
				// Key layout: the text before the first underscore is dropped, and the next
				// segment up to an underscore is the id, which must parse as an int. Each value
				// must be a string, since it is cast to String. For example, "field_3_1" gives id
				// 3 and appends its value with a separator, so values x and y from two such keys
				// yield "x|y|" in key-set iteration order. "field_5" gives id 5 and stores its
				// value as is, and a key with no underscore is used whole.
				tempKey = tempKey.substring(tempKey.indexOf('_') + 1);
				int splitIndex = tempKey.indexOf('_');
				
				int id;
				
				if (splitIndex > -1) {
					tempKey = tempKey.substring(0, splitIndex);
					Log.i("Javascript", tempKey);
					id = Integer.parseInt(tempKey);
					String value = "";
					if (contentMap.containsKey(id)) {
						value = contentMap.get(id);
					}
					value += (String) jsonObject.get(key) + "|";
					Log.i("Javascript", value);
					contentMap.put(id, value);
				} else {
					id = Integer.parseInt(tempKey);
					String value = (String) jsonObject.get(key);
					contentMap.put(id, value);
				}
			}
			
			// Calling put on a key that is already present replaces its value without a structural
			// change, so the map can be updated while its entry set is being iterated.
			for (Map.Entry<Integer, String> element: contentMap.entrySet()) {
				String value = Utils.convert(element.getValue());
				contentMap.put(element.getKey(), value);
			}
			

		} catch (ParseException e) {
			// If parsing fails, the map keeps whatever entries were added before the failure, and
			// the send prompt below still appears.
			e.printStackTrace();
		}

		// ask whether to send the form
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(R.string.sendFormPrompt)
						.setCancelable(false)
						.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										;
									}
								})
				
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										PostFormTask postFormTask = new PostFormTask();
										// The activity serves as the Context that doInBackground
										// uses for resources and for the HTTPS client.
										postFormTask.execute(activity);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Runs the POST off the UI thread; a null result means failure, and an Action of type NULL
	 * means success with no follow-up action.
	 */
	public class PostFormTask extends AsyncTask<Context, Integer, Action> {

		protected void onPreExecute() {

		}

		@Override
		protected Action doInBackground(Context... params) {
			// The result is null when getForm returns null or the status is not OK. Otherwise it
			// is the award action, or a NULL-type Action when the server gave none.
			JsonPostFormResponse form = getForm(params);
			Action action = null;
			if (form != null) {
				if (form.getmStatusCode() == ResponseCode.OK.getCode()) {
					Log.d(TAG, "Form has been sent");
					if (form.getAwardAction() != null) {
						Log.i(TAG, form.getAwardAction().toString());
						action = form.getAwardAction();
					} else {
						action = new Action(ActionType.NULL.getID());
					}
				}
			}

			return action;
		}

		private JsonPostFormResponse getForm(Context... params) {
			HttpSSLClientTaskUtils httpclient = new HttpSSLClientTaskUtils();
			String wsURL;
			// The endpoint URL is the concatenation of four string resources: the server base, the
			// web service path, the forms path and the post path.
			wsURL = params[0].getString(R.string.mobiServerURLSSL)
					+ params[0].getString(R.string.mobiWSPath)
					+ params[0].getString(R.string.mobiWSPathForms)
					+ params[0].getString(R.string.mobiWSPathPost);
			Log.i(TAG, "Connecting to web service: " + wsURL);
			HttpPost httpPost = new HttpPost(wsURL);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			IJsonParser parser = new GsonParserAdapter();

			// create new request
			JsonPostFormRequest request = new JsonPostFormRequest(
					contentMap, mActionId, credentials.getLogin(),
					credentials.getPassword(), mTagId, ParameterPicker.pickTheParameters(activity));

			Log.d(TAG, request.toString());
			httpPost.setEntity(parser.parseToJsonSE(request));
			return httpclient.processHttpsPostRequest(params[0], httpPost,
					JsonPostFormResponse.class);
		}

		@Override
		protected void onPostExecute(final Action action) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// A non-null action means the form was accepted. Every failure path ends by finishing
			// the activity once OK is tapped.
			if (action != null) {
				builder.setMessage(R.string.formHasBeenSent)
						.setCancelable(false)
						.setTitle(R.string.infoSuccess)
						.setIcon(
								activity.getResources().getDrawable(
										R.drawable.icongood))
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// NULL is the marker set in doInBackground when the
										// server sent no award action; in that case the activity
										// just closes.
										if (action.getmActionType() != ActionType.NULL.getID()) {
											Intent intent = new Intent(
													"pl.bridenor.android.intent.action.EXECUTEACTION");
											intent.putExtra("ACTION", action);
											intent.putExtra("TAG_ID", mTagId);
											intent.putExtra("CREDENTIALS",
													credentials);
											activity.startActivity(intent);
										} else {
											activity.finish();
										}
									}

								});
			} else {
				builder.setMessage(R.string.errorWhileSendingForm)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										activity.finish();
									}

								});
			}
			AlertDialog alert = builder.create();
			alert.show();
			super.onPostExecute(action);
		}

	}
}

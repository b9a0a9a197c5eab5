/*
 * Writes an NDEF message to an NFC tag, then registers the tag with a web service, showing
 * progress and result dialogs on the calling activity. onPreExecute cancels the task when there is
 * no SIM or no network. doInBackground waits for a ping result through the shared TagWriter,
 * writes the tag, posts a JSON registration request and returns either a result code or the caught
 * exception. onPostExecute turns that object into a dialog. The tag is written before registration
 * is sent, so a registration failure can leave a tag that is written but not registered.
 */
package pl.bridenor.android.basicclient.asynctasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;

import pl.bridenor.android.basicclient.MobiNfcApp;
import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.activities.IMainActivity;
import pl.bridenor.android.basicclient.activities.controllers.TagWriter;
import pl.bridenor.android.basicclient.asynctasks.datatypes.TagAndMessage;
import pl.bridenor.android.basicclient.asynctasks.datatypes.TagToWriteBundle;
import pl.bridenor.android.basicclient.enums.DialogId;
import pl.bridenor.android.basicclient.enums.WebServiceName;
import pl.bridenor.android.basicclient.exceptions.TagRegisteringException;
import pl.bridenor.android.basicclient.exceptions.TagRegisteringExceptionResolver;
import pl.bridenor.android.basicclient.exceptions.TagWritingException;
import pl.bridenor.android.basicclient.exceptions.TagWritingExceptionResolver;
import pl.bridenor.android.basicclient.utils.communication.HttpSSLClientTaskUtils;
import pl.bridenor.android.basicclient.utils.communication.IHttpClientTaskUtils;
import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.android.basicclient.utils.shared.ParameterPicker;
import pl.bridenor.android.basicclient.utils.shared.URLResolver;
import pl.bridenor.shared.datatypes.communication.authenticated.JsonQuickRegisterTagRequest;
import pl.bridenor.shared.datatypes.communication.common.JsonRegisterTagRequest;
import pl.bridenor.shared.datatypes.communication.common.JsonRegisterTagResponse;
import pl.bridenor.shared.datatypes.communication.common.ResponseCode;

public class RegisterAndWriteTagTask extends AsyncTask<TagAndMessage, Integer, Object> {
	/**
	 * Outcomes of a registration; NONE is the starting value in translateResponse and, if it
	 * reached onPostExecute, would produce the generic error dialog.
	 */
	protected enum TagWritingResultCodes {NONE, OK_TAG_REGISTERED, OK_TAG_UPDATED};

	private final String TAG = getClass().getSimpleName();
	private final TagToWriteBundle tagToWrite;
	private final IMainActivity activity;
	private final IJsonParser jsonParser = new GsonParserAdapter();
	private final IHttpClientTaskUtils httpClientTaskUtils = new HttpSSLClientTaskUtils();
	/**
	 * Not milliseconds: tryToConnectToTagWithTimeout counts loop iterations of 10 ms each, so 6000
	 * allows roughly 60 s for the connection.
	 */
	private static final int TAG_CONNECTION_TIMEOUT = 6000;
	private TagWriter tagWriter;
	private CheckBox mReadOnlyCheckBox;


	public RegisterAndWriteTagTask(TagWriter tagWriter, IMainActivity activity, TagToWriteBundle tagToWrite) {
		this.activity = activity;
		this.tagToWrite = tagToWrite;
		this.tagWriter = tagWriter;
		// The checkbox is looked up once here, but its checked state is read only when the tag is
		// written, on the background thread.
		mReadOnlyCheckBox = (CheckBox) activity.findViewById(R.id.setReadOnlyCheckBox);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		activity.setProgressOfProgressDialog(progress[0]);
		// Progress 40 is published just before the tag write starts, so the dialog text switches
		// to the writing message at that point.
		if (progress[0] == 40) {
			activity.setProgressDialogMessage(R.string.writingDialogMessage2);
		}
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onCancelled() {
		Log.w(TAG, "Tag writing canceled!");
		activity.hideProgressDialogIfShown();
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		activity.hideCurrentDialogIfShown();
		// A subscriber id of 0 is treated as no SIM card; the task is cancelled and a dialog is
		// shown instead of the progress dialog.
		if(ParameterPicker.pickSubscriberId(activity.getApplicationContext()) == 0){
			Log.w(TAG, "No SIM card!");
			this.cancel(true);
			activity.showDialog(DialogId.NO_SIM_CARD.getId(), null);
		}else{
			// Either mobile data or Wi-Fi must be on, because registration needs a network
			// connection.
			if(!ParameterPicker.pickIsMobileDataTransferOn(connectivityManager) && !ParameterPicker.pickIsWifiOn(connectivityManager)){
				Log.w(TAG, "Data transfer is off!");
				this.cancel(true);
				activity.showDialog(DialogId.NETWORK_IS_OFF.getId(), null);
			}else{
				activity.showProgressDialogWithMessage(R.string.writingDialogMessage);
				Log.i(TAG, "Writing tag started...");
			}
			super.onPreExecute();
		}
	}

	@Override
	protected Object doInBackground(TagAndMessage... params) {
		// Returns a TagWritingResultCodes value on success, or the TagWritingException or
		// TagRegisteringException that stopped it. The exceptions are returned rather than handled
		// here so that onPostExecute, on the UI thread, can show the matching dialog.
		Object result = null;
		try {
			publishProgress(10);
			NdefMessage msg = params[0].getNdefMessage();
			publishProgress(20);

			// The server must be known to be reachable before the tag is touched; a failed or
			// never-started ping aborts with ERR_NO_CONNECTION and leaves the tag unwritten.
			if (!isConnectionEstablished()) {
				throw new TagRegisteringException("Unable to connect to server",
						TagRegisteringException.TagRegisteringExceptionCause.ERR_NO_CONNECTION);
			}
			publishProgress(40);
			tryToWriteOnTag(msg, params[0].getTag());
			publishProgress(50);

			//send tag registration
			MobiNfcApp smartTouchApp = ((MobiNfcApp) activity.getApplicationContext());
			publishProgress(60);
			// Quick mode sends only the id, name, temporary credentials and app version; the full
			// request also carries the action description, action, subscriber id and device id.
			if (tagToWrite.getmMode().equals("QUICK_REGISTER_TAG")) {
				JsonQuickRegisterTagRequest jsonRegisterTagRequest = new JsonQuickRegisterTagRequest(
						tagToWrite.getmId(),
						tagToWrite.getmTagName(),
						smartTouchApp.getTempLogin(),
						smartTouchApp.getTempPass(),
						activity.getString(R.string.app_version));
				result = sendTagRegistration(jsonRegisterTagRequest, WebServiceName.QuickRegisterTagRequest);
			} else {
				JsonRegisterTagRequest jsonRegisterTagRequest = new JsonRegisterTagRequest(
						tagToWrite.getmId(),
						tagToWrite.getmTagName(),
						smartTouchApp.getTempLogin(),
						smartTouchApp.getTempPass(),
						tagToWrite.getmActionDescription(),
						tagToWrite.getmAction(),
						activity.getString(R.string.app_version),
						ParameterPicker.pickSubscriberId(activity.getApplicationContext()),
						ParameterPicker.pickDeviceId(activity.getApplicationContext()));
				result = sendTagRegistration(jsonRegisterTagRequest, WebServiceName.RegisterTagRequest);
			}

			publishProgress(80);
		} catch (TagWritingException twe) {
			result = twe;
		} catch (TagRegisteringException trex) {
			result = trex;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// A result code means the server accepted the registration; exceptions go to resolvers
		// that pick the dialog from their cause.
		if (result instanceof TagWritingResultCodes) {
			publishProgress(100);
			Bundle bundle = new Bundle();
			switch ((TagWritingResultCodes) result) {
				case OK_TAG_REGISTERED:
					activity.showDialog(DialogId.TAG_REGISTERED.getId(), null);
					Log.i(TAG, "Tag registered properly");
					break;
				case OK_TAG_UPDATED:
					activity.showDialog(DialogId.TAG_UPDATED.getId(), null);
					Log.i(TAG, "Tag updated. Already in DB");
					break;
				default:
					bundle.putString(activity.getString(R.string.MESSAGE_), activity.getResources().getString(R.string.errorOnTagWrite));
					activity.showDialog(DialogId.ERROR.getId(), bundle);
					Log.e(TAG, "Tag writing - Unknown error");
					break;
			}
		}
		else if(result instanceof TagWritingException)
			TagWritingExceptionResolver.resolveExceptionToDialog((TagWritingException) result, activity);
		else if(result instanceof TagRegisteringException)
			TagRegisteringExceptionResolver.resolveExceptionToDialog((TagRegisteringException) result, this.activity);

		// Runs for every result type, so the progress dialog is dismissed and the menu button
		// shown once the task finishes.
		activity.hideProgressDialogIfShown();
		activity.showReturnToMenuButton();
	}

	/**
	 * Blocks the background thread while a ping is running, polling the shared started flag every
	 * 100 ms, then returns the ping's success flag. If no ping has started and none has succeeded,
	 * it returns false at once without starting one. An interrupt during the wait is logged and
	 * polling continues.
	 */
	private boolean isConnectionEstablished() {
		boolean result = false;

		if (tagWriter.isPingSucceded()) {
			result = true;
		} else if (tagWriter.isPingStarted()) {
			// wait for the running ping to finish
			while (tagWriter.isPingStarted()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			result = tagWriter.isPingSucceded();
		} else if (!tagWriter.isPingStarted() && !tagWriter.isPingSucceded()) {
		}

		return result;
	}

	/**
	 * Formats blank NdefFormatable tags and does a plain NDEF write on other tags. Low-level
	 * IOException, FormatException and InterruptedException are mapped to TagWritingException
	 * causes; a NOT_ENOUGH_ROOM exception from writeNdefTag passes through unchanged.
	 */
	private void tryToWriteOnTag(NdefMessage ndefMessage, TagTechnology tag) throws TagWritingException {
		try {
			if (tag instanceof NdefFormatable) {
				writeNdefFormatableTag((NdefFormatable) tag, ndefMessage);
			} else {
				// Any tag that is not NdefFormatable is cast to Ndef, so a tag of another
				// technology makes the cast throw ClassCastException.
				writeNdefTag((Ndef) tag, ndefMessage);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new TagWritingException("Unable to connect with tag!",
					TagWritingException.TagWritingExceptionCause.IO_EXCEPTION);
		} catch (FormatException ex) {
			ex.printStackTrace();
			throw new TagWritingException("Unable to connect with tag!",
					TagWritingException.TagWritingExceptionCause.FORMAT_EXCEPTION);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			throw new TagWritingException("Unable to connect with tag!",
					TagWritingException.TagWritingExceptionCause.INTERRUPTION_EXCEPTION);
		} finally {
			try {
				// The tag is closed on every path, including after a write error; if closing
				// fails, its exception replaces any exception already being thrown.
				tag.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				throw new TagWritingException("Error on tag closing!",
						TagWritingException.TagWritingExceptionCause.IO_EXCEPTION);
			}
		}
	}

	private void writeNdefTag(Ndef ndefref, NdefMessage msg) throws TagWritingException, IOException, InterruptedException, FormatException {
		// The size of the serialized message is compared with the tag's maximum NDEF size after
		// connecting. For example, a 200-byte message on a tag whose getMaxSize is 144 fails with
		// NOT_ENOUGH_ROOM before anything is written.
		int messageSize = msg.toByteArray().length;
		tryToConnectToTagWithTimeout(ndefref, TAG_CONNECTION_TIMEOUT);

		if (ndefref.getMaxSize() < messageSize) {
			Log.w(TAG, "Tag capacity is " + ndefref.getMaxSize() + " bytes, message is " + messageSize + " bytes.");
			throw new TagWritingException("Not enough room on tag",
					TagWritingException.TagWritingExceptionCause.NOT_ENOUGH_ROOM);
		} else {
			ndefref.writeNdefMessage(msg);
			// Read-only is applied only after a successful write; if the tag cannot be made
			// read-only, the write still counts as success and only a warning is logged.
			if (mReadOnlyCheckBox.isChecked()) {
				Log.d(TAG, "Write tag as read only");
				if (ndefref.canMakeReadOnly()) {
					ndefref.makeReadOnly();
					Log.d(TAG, "Tag can be made read only");
				} else {
					Log.w(TAG, "Tag can't be made read only");
				}
			}
		}
	}

	private void writeNdefFormatableTag(NdefFormatable ndefFormatable, NdefMessage msg) throws TagWritingException, IOException, InterruptedException, FormatException {
		tryToConnectToTagWithTimeout(ndefFormatable, TAG_CONNECTION_TIMEOUT);

		// For a formatable tag, formatting and writing happen in one call, and formatReadOnly
		// locks the tag in the same step.
		if (mReadOnlyCheckBox.isChecked()) {
			Log.d(TAG, "Write tag as read only");
			ndefFormatable.formatReadOnly(msg);
		} else {
			ndefFormatable.format(msg);
		}
	}

	/**
	 * Calls connect only if the tag is not yet connected, then polls isConnected every 10 ms; the
	 * IOException is thrown once count exceeds timeout, that is, after timeout + 1 sleeps.
	 */
	private void tryToConnectToTagWithTimeout(TagTechnology tag, int timeout) throws IOException, InterruptedException {
		int count = 0;
		if (!tag.isConnected()) {
			tag.connect();
		}
		while (!tag.isConnected()) {
			if (count > timeout) {
				throw new IOException("Unable to connect with tag!");
			}
			count += 1;
			Thread.sleep(10);
		}
	}

	/**
	 * Serializes any request type to JSON with the Gson adapter and posts it to the URL resolved
	 * for the given service name. The reply is parsed as JsonRegisterTagResponse and then
	 * translated.
	 */
	private <T> TagWritingResultCodes sendTagRegistration(T jsonRegisterTagRequest, WebServiceName wsName) throws TagRegisteringException {
		String wsURL = URLResolver.INSTANCE.getURL(wsName, activity);
		Log.i(TAG, "Connecting to web service: " + wsURL);
		HttpPost httpPost = new HttpPost(wsURL);
		httpPost.setEntity(jsonParser.parseToJsonSE(jsonRegisterTagRequest));
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/json");

		JsonRegisterTagResponse jsonRegisterTagResponse = httpClientTaskUtils.processHttpsPostRequest((Context) this.activity, httpPost, JsonRegisterTagResponse.class);
		return translateResponse(jsonRegisterTagResponse);
	}

	/**
	 * Maps the server status to a result code: OK and OK_SAVED_NEW_SCENARIO mean a new
	 * registration, while OK_UPDATED and OK_UPDATED_MOBI_ID mean an update of a known tag. Every
	 * other status, and a null response, throws TagRegisteringException with a cause the resolver
	 * turns into a dialog; for example, a different-IMSI error is reported as
	 * ERR_TAG_UPDATE_FAILED.
	 */
	private TagWritingResultCodes translateResponse(JsonRegisterTagResponse jsonRegisterTagResponse) throws TagRegisteringException {
		TagWritingResultCodes result = TagWritingResultCodes.NONE;
		if (jsonRegisterTagResponse != null) {
			ResponseCode responseCode = ResponseCode.getStatus(jsonRegisterTagResponse.getmStatusCode());
			switch (responseCode) {
				case OK:
				case OK_SAVED_NEW_SCENARIO:
					result = TagWritingResultCodes.OK_TAG_REGISTERED;
					break;
				case OK_UPDATED:
				case OK_UPDATED_MOBI_ID:
					result = TagWritingResultCodes.OK_TAG_UPDATED;
					break;
				case ERROR_CLIENT_DEPRECTIATED:
					throw new TagRegisteringException("This app is depreciated",
							TagRegisteringException.TagRegisteringExceptionCause.ERR_APP_DEPRECIATED);
				case ERROR_SERVER_DIFFERENT_IMSI:
					throw new TagRegisteringException("IMSI missmatch!",
							TagRegisteringException.TagRegisteringExceptionCause.ERR_TAG_UPDATE_FAILED);
				case ERROR_SERVER_CONTRACT_OUT_OF_DATE:
					throw new TagRegisteringException("Contract out of date",
							TagRegisteringException.TagRegisteringExceptionCause.ERR_CONTACT_OUT_OF_DATE);
				case ERROR_SERVER_TAG_LIMIT:
					throw new TagRegisteringException("Tag limit exceeded",
							TagRegisteringException.TagRegisteringExceptionCause.ERR_TAG_LIMIT_EXCEEDED);
				case ERROR_SERVER_ACCESS_DENIED:
					throw new TagRegisteringException("Access denied",
							TagRegisteringException.TagRegisteringExceptionCause.ERR_AUTHENTICATION_FAILED);
				case ERROR_TAG_ALREADY_EXISTS:
					throw new TagRegisteringException("Tag already exists in database",
							TagRegisteringException.TagRegisteringExceptionCause.ERR_TAG_ALREADY_REGISTERED);
				default:
					throw new TagRegisteringException("Registration failed",
							TagRegisteringException.TagRegisteringExceptionCause.ERR_TAG_REGISTRATION_FAILED);
			}
		}else{
			throw new TagRegisteringException("Registration failed",
					TagRegisteringException.TagRegisteringExceptionCause.ERR_TAG_REGISTRATION_FAILED);
		}
		Log.i(TAG, result.toString());
		return result;
	}
}

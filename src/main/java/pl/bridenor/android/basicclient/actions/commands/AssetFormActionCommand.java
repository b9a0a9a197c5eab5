/*
 * Fetches a server-side HTML form for a tag and hands it to HTMLFormViewerActivity. execute either
 * starts GetFormTask or, when no login is stored, shows a dialog offering the login screen or a
 * return to the tag reader. GetFormTask posts the action id, tag id and credentials as JSON over
 * HTTPS off the main thread. On an OK response it launches the viewer with the form and the same
 * ids and credentials; on access denied it shows the same two-choice dialog.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import org.apache.http.client.methods.HttpPost;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.actions.activities.HTMLFormViewerActivity;
import pl.bridenor.android.basicclient.fragments.LoginUserFragment;
import pl.bridenor.android.basicclient.fragments.TagReaderFragment;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;
import pl.bridenor.android.basicclient.utils.communication.HttpSSLClientTaskUtils;
import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.android.basicclient.utils.shared.MobiCredentials;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.communication.common.JsonFormRequest;
import pl.bridenor.shared.datatypes.communication.common.JsonFormResponse;
import pl.bridenor.shared.datatypes.communication.common.ResponseCode;

/**
 * AssetFormActionCommand retrieves an HTML form from WS and shows it in HTMLFormViewerActivity.
 * Without a login it asks the user to log in (or give up).
 * 
 */
public class AssetFormActionCommand extends ActionCommandBase
{
	private final String TAG = getClass().getSimpleName();
	private String mTagId = "";
	private String mEmail = "";
	private String mPassword = "";

	private static final long serialVersionUID = 1638681894568356202L;

	/**
	 * Stores the tag id and the user's credentials used for the form request.
	 */
	public AssetFormActionCommand(Action action, String tagId, MobiCredentials credentials)
	{
		// credentials must be non-null. Its login and password are kept in fields so the task and
		// the viewer intent can reuse them later.
		super(action);
		this.mTagId = tagId;
		this.mEmail = credentials.getLogin();
		this.mPassword = credentials.getPassword();
	}

	@Override
	public void execute(final FragmentActivity activity)
	{
		// Only a null login counts as logged out; an empty login still sends the request.
		if (mEmail != null)
		{
			GetFormTask formTask = new GetFormTask(activity);
			formTask.execute();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			// The dialog is not cancelable, so the user must pick. Cancel replaces the screen with
			// TagReaderFragment without a back-stack entry. The login choice pushes
			// LoginUserFragment onto the back stack, with ACTION_NEXT set to MAIN.
			builder.setTitle(R.string.warningFailure)
					.setMessage(R.string.assetFormLoginRequired)
					.setIcon(activity.getResources().getDrawable(R.drawable.iconwarning))
					.setCancelable(false)
					.setNegativeButton(R.string.answerCancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							Fragment fragment = new TagReaderFragment();
							FragmentMobiMananger.attachFragment(activity, fragment);
						};
					})
					.setPositiveButton(R.string.loginUserLoginPrompt, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							LoginUserFragment fragment = new LoginUserFragment();
							Bundle args = new Bundle();
							args.putString("ACTION_NEXT", "MAIN");
							fragment.setArguments(args);
							FragmentMobiMananger.attachFragmentAndAddToBackStack(activity, fragment);
						};
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * This is an inner, non-static class, so it reads the enclosing command's action, tag id and
	 * credentials directly.
	 */
	public class GetFormTask extends AsyncTask<Void, Integer, JsonFormResponse>
	{
		private FragmentActivity activity;

		public GetFormTask(FragmentActivity activity)
		{
			super();
			this.activity = activity;
		}

		protected void onPreExecute()
		{
		}

		@Override
		protected JsonFormResponse doInBackground(Void... params)
		{
			HttpSSLClientTaskUtils httpClient = new HttpSSLClientTaskUtils();

			// The endpoint is four string resources joined in this order: server URL, service
			// path, forms path and get path.
			String wsURL = activity.getString(R.string.mobiServerURLSSL) + activity.getString(R.string.mobiWSPath)
					+ activity.getString(R.string.mobiWSPathForms) + activity.getString(R.string.mobiWSPathGet);

			Log.i(TAG, "Connecting to web service: " + wsURL);
			HttpPost httpPost = new HttpPost(wsURL);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");

			IJsonParser jsonParser = new GsonParserAdapter();
			// The request body carries the action id, tag id, login and password, serialized to
			// JSON by the Gson adapter.
			JsonFormRequest jsonFormRequest = new JsonFormRequest(action.getId(), mTagId, mEmail, mPassword);
			httpPost.setEntity(jsonParser.parseToJsonSE(jsonFormRequest));

			// This runs on the background thread. The result may be null, and onPostExecute then
			// does nothing.
			return httpClient.processHttpsPostRequest(activity, httpPost, JsonFormResponse.class);
		}

		@Override
		protected void onPostExecute(JsonFormResponse result)
		{
			// A null result shows nothing and leaves the current screen as it is.
			if (result != null)
			{
				if (result.getmStatusCode() == ResponseCode.OK.getCode())
				{
					Intent intentFormViewerActivity = new Intent(activity, HTMLFormViewerActivity.class);
					// CLEAR_TOP with SINGLE_TOP drops any activities above an existing viewer
					// instance and reuses that instance instead of stacking a second one.
					intentFormViewerActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// These extra keys are the ones HTMLFormViewerActivity reads in getArgsFrom,
					// where ACTION_ID is read with getLong.
					intentFormViewerActivity.putExtra("HTML", result.getmHtmlScript());
					intentFormViewerActivity.putExtra("TAG_ID", mTagId);
					intentFormViewerActivity.putExtra("ACTION_ID", action.getId());
					intentFormViewerActivity.putExtra("EMAIL", mEmail);
					intentFormViewerActivity.putExtra("PASSWORD", mPassword);
					activity.startActivity(intentFormViewerActivity);
				}
				else
				{
					// Status codes other than OK and access denied fall through without any
					// message.
					if (result.getmStatusCode() == ResponseCode.ERROR_SERVER_ACCESS_DENIED.getCode())
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);

						// Offers the same choices as the logged-out dialog in execute, so the user
						// can log in again when the server denies access.
						builder.setTitle(R.string.warningFailure)
								.setMessage(R.string.assetFormAccessDenied)
								.setIcon(activity.getResources().getDrawable(R.drawable.iconwarning))
								.setCancelable(false)
								.setNegativeButton(R.string.answerCancel, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										Fragment fragment = new TagReaderFragment();
										FragmentMobiMananger.attachFragment(activity, fragment);
									};
								})
								.setPositiveButton(R.string.loginUserLoginPrompt, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										Fragment fragment = new LoginUserFragment();
										Bundle args = new Bundle();
										args.putString("ACTION_NEXT", "MAIN");
										fragment.setArguments(args);
										FragmentMobiMananger.attachFragmentAndAddToBackStack(activity, fragment);
									};
								});

						AlertDialog alert = builder.create();
						alert.show();
					}
				}
				super.onPostExecute(result);
			}
		}
	}
}

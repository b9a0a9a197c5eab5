/*
 * Runs a login screen: it fills the email and password fields from values kept through BoxParser,
 * checks the typed values on a button click, and sends them with the app version as a JSON POST
 * from a background task. The task's result is handled on the UI thread. On success the remembered
 * values are saved or blanked according to the checkbox, the application object is marked logged
 * in, and the tag writer or tag reader fragment is attached, depending on the ACTION_NEXT
 * argument. On failure a dialog is shown. The host activity must implement IMainActivity, which
 * also supplies the shared progress dialog.
 */
package pl.bridenor.android.basicclient.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;

import pl.bridenor.android.basicclient.MobiNfcApp;
import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.activities.IMainActivity;
import pl.bridenor.android.basicclient.enums.DialogId;
import pl.bridenor.android.basicclient.enums.WebServiceName;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;
import pl.bridenor.android.basicclient.utils.communication.HttpSSLClientTaskUtils;
import pl.bridenor.android.basicclient.utils.communication.IHttpClientTaskUtils;
import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.android.basicclient.utils.shared.BoxParser;
import pl.bridenor.android.basicclient.utils.shared.ParameterPicker;
import pl.bridenor.android.basicclient.utils.shared.URLResolver;
import pl.bridenor.shared.datatypes.communication.common.JsonActionToHandleResponse;
import pl.bridenor.shared.datatypes.communication.common.JsonLoginUserRequest;
import pl.bridenor.shared.datatypes.communication.common.ResponseCode;

public class LoginUserFragment extends Fragment {

	private final String TAG = getClass().getSimpleName();

	private IMainActivity mainActivity;

	private IJsonParser jsonParser = new GsonParserAdapter();
	private IHttpClientTaskUtils httpClientTaskUtils = new HttpSSLClientTaskUtils();

	private Button mLoginButton;
	private CheckBox mRememberMeCheckBox;
	private String mNextAction;
	private BoxParser boxParser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "OnCreate()");
		super.onCreate(savedInstanceState);
		
		Activity activity = getActivity();
		try {
			// Casting here makes a host without IMainActivity fail as soon as the fragment is
			// created, with a message naming the activity, rather than later at a click.
			this.mainActivity = (IMainActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IMainActivity");
		}

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			mNextAction = bundle.getString("ACTION_NEXT");
		}
		// Any value other than "WRITE", including a missing argument, leads to the tag reader
		// after login; "MAIN" is only the default label that gets logged then.
		if (mNextAction == null) {
			mNextAction = "MAIN";
		}

		// Built in onCreate so it exists before onCreateView reads the stored fields and before
		// the task writes them.
		boxParser = new BoxParser((Context) mainActivity, mainActivity.getSharedPreferences(getString(R.string.PRIVATE_PREF),
				Context.MODE_PRIVATE));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((TextView) getActivity().findViewById(R.id.windowTitle)).setText(R.string.loginUserTag);
		View view = inflater.inflate(R.layout.loginuser, container, false);
		addListenerOnLoginUserButton(view);
		putUserDataOnView(view);
		return view;
	}

	private void putUserDataOnView(View view) {
		// "bad" holds the email and "box" the password, as written by onPostExecute; an empty
		// string means nothing is remembered.
		String email = this.boxParser.getString("bad", "");
		String password = this.boxParser.getString("box", "");
		((EditText) view.findViewById(R.id.LoginUserEmail)).setText(email);
		((EditText) view.findViewById(R.id.LoginUserPassword)).setText(password);
		// The checkbox is ticked only when both values are stored; otherwise it keeps the layout's
		// state, and onPostExecute looks the checkbox up again before using it.
		if (!email.equals("") && !password.equals("")) {
			mRememberMeCheckBox = (CheckBox) view.findViewById(R.id.LoginRememberMe);
			mRememberMeCheckBox.setChecked(true);
		}
	}

	private void addListenerOnLoginUserButton(final View view) {
		mLoginButton = (Button) view.findViewById(R.id.LoginUserButton);

		mLoginButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Fields are found through the view captured when the listener was registered, so
				// the values read are those on screen at the moment of the click.
				final EditText editTextPassword = (EditText) view.findViewById(R.id.LoginUserPassword);

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				String email = ((EditText) view.findViewById(R.id.LoginUserEmail)).getText().toString();
				String password = editTextPassword.getText().toString();
				email = email.toLowerCase(Locale.ENGLISH);

				if (validateData(email, password)) {
					JsonLoginUserRequest jsonLoginUserRequest = new JsonLoginUserRequest(email, password,
							getString(R.string.app_version));

					// A new task is made per click because an AsyncTask instance can be executed
					// only once.
					LoginUserTask loginUserTask = new LoginUserTask(mainActivity);
					loginUserTask.execute(jsonLoginUserRequest);
				}
			}
		});
	}

	private void toastMessage(int msgId) {
		Toast toast = Toast.makeText(getActivity(), msgId, Toast.LENGTH_LONG);
		// Shown 100 pixels above the bottom edge.
		toast.setGravity(Gravity.BOTTOM, 0, 100);
		toast.show();
	}

	/**
	 * Validates user's data
	 * 
	 * @return status of verification (TRUE/FALSE)
	 */
	private boolean validateData(String email, String password) {

		Pattern patternEmail;
		String emailRegex;
		boolean status = false;

		// Checks stop at the first failure, each with its own toast: empty email, then email
		// format, then empty password.
		if (email.isEmpty()) { // verifying email
			toastMessage(R.string.warningEmailEmpty);
			Log.w(TAG, "Email field is empty");
		} else {
			emailRegex = "^([0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*@([0-9a-zA-Z][-\\w]*[0-9a-zA-Z]\\.)+[a-zA-Z]{2,9})$";

			patternEmail = Pattern.compile(emailRegex);
			Matcher matcherEmail = patternEmail.matcher(email);
			if (!matcherEmail.matches()) {
				toastMessage(R.string.warningEmailWrongFormat);
				Log.w(TAG, "Email is in wrong format");
			} else if (password.isEmpty()) { // verifying password
				toastMessage(R.string.warningPasswordEmpty);
				Log.w(TAG, "Password field is empty");
			} else
				status = true;
		}
		return status;
	}

	/**
	 * Asynchronous task. Connects with web service, fetches json object from it, processes it and returns status
	 */
	public class LoginUserTask extends AsyncTask<JsonLoginUserRequest, Integer, Boolean> {

		private IMainActivity mainActivity;
		private ProgressDialog mProgressDialog;
		/**
		 * Set only when the task cancels itself for lack of network, so onCancelled can tell that
		 * case from a user cancel.
		 */
		private boolean networkPromptShown = false;

		public LoginUserTask(IMainActivity mainActivity) {
			this.mainActivity = mainActivity;
			// The dialog belongs to the activity, which also hides it through
			// hideProgressDialogIfShown.
			this.mProgressDialog = mainActivity.getProgressDialog();
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			ConnectivityManager connManager = (ConnectivityManager) mainActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			super.onPreExecute();
			// With neither mobile data nor Wi-Fi on, the task cancels itself. doInBackground still
			// runs, but its isCancelled checks skip the request, and onCancelled runs instead of
			// onPostExecute.
			if (!ParameterPicker.pickIsMobileDataTransferOn(connManager)
					&& !ParameterPicker.pickIsWifiOn(connManager)) {
				networkPromptShown = true;
				mainActivity.showDialog(DialogId.NETWORK_IS_OFF.getId());
				this.cancel(true);
			} else {
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setMessage(getText(R.string.processingDialogMessage));
				mProgressDialog.setCancelable(true);
				// Backing out of the dialog cancels the task; a cancelled task gets onCancelled
				// rather than onPostExecute, so no login result is applied even if the request
				// already went out.
				mProgressDialog.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						LoginUserTask.this.cancel(true);
					}
				});
				mProgressDialog.show();
				Log.i(TAG, "Processing login started...");
			}
		}

		@Override
		protected Boolean doInBackground(JsonLoginUserRequest... params) {
			HttpPost httpPost = null;
			// Only the first argument is used; a null one gives false.
			if (params[0] != null) {
				JsonLoginUserRequest jsonLoginUserRequest = params[0];
				String wsURL = URLResolver.INSTANCE.getURL(WebServiceName.LoginUserRequest, mainActivity);

				// isCancelled is checked before building the request, before sending it and before
				// reading its code, so a cancel from onPreExecute or the dialog stops the work at
				// the next step.
				if (!isCancelled()) {
					Log.i(TAG, "Connecting to web service: " + wsURL);
					httpPost = new HttpPost(wsURL);
					httpPost.setEntity(jsonParser.parseToJsonSE(jsonLoginUserRequest));
					httpPost.setHeader("Accept", "application/json");
					httpPost.setHeader("Content-type", "application/json");
				}
				if (!isCancelled()) {
					JsonActionToHandleResponse jsonActionToHandleResponse = httpClientTaskUtils
							.processHttpsPostRequest((Context) mainActivity, httpPost, JsonActionToHandleResponse.class);

					if (jsonActionToHandleResponse != null) {
						// Only OK_ACCESS_GRANTED counts as success; any other code, a null
						// response or a cancel falls through to false.
						ResponseCode response = ResponseCode.getStatus(jsonActionToHandleResponse.getmStatusCode());

						if (!isCancelled()) {
							switch (response) {
							case OK_ACCESS_GRANTED:
								return true;
							default:
								break;
							}
						}
					}
				}
			}
			return false;
		}

		@Override
		protected void onCancelled() {
			// Runs for both the network-off cancel and a user cancel; the log line is skipped in
			// the network case because a dialog has already told the user.
			mainActivity.hideProgressDialogIfShown();
			if (!networkPromptShown)
				Log.i(TAG, getString(R.string.errorCanceledByUser));
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mainActivity.hideProgressDialogIfShown();
			// the login screen is gone (the screen was rotated or left): its fields can't be read
			if (getView() == null)
				return;

			if (result) {
				toastMessage(R.string.infoLoggedIn);
				Log.i(TAG, "User logged in");

				// Values are read back from the fields at completion, not taken from the request,
				// so edits made while the request ran are what get saved and handed to the
				// application object.
				mRememberMeCheckBox = (CheckBox) getView().findViewById(R.id.LoginRememberMe);
				String email = ((EditText) getView().findViewById(R.id.LoginUserEmail)).getText().toString()
						.toLowerCase(Locale.ENGLISH);
				String password = ((EditText) getView().findViewById(R.id.LoginUserPassword)).getText().toString();

				// When ticked, both values go under "bad" and "box" for putUserDataOnView to
				// restore next time; when unticked, both are blanked so the fields start empty.
				if (mRememberMeCheckBox.isChecked()) {
					SharedPreferences.Editor editor = boxParser.edit();
					editor.putString("box", password);
					editor.putString("bad", email);
					editor.commit();
					Log.i(TAG, "User data saved");
				} else { // otherwise remove previous values (if exists)
					SharedPreferences.Editor editor = boxParser.edit();
					editor.putString("box", "");
					editor.putString("bad", "");
					editor.commit();
				}

				// The login flag and credentials kept on the application object are what
				// TagWriteCheckLoginStateFragment reads through isLogged to skip this screen.
				MobiNfcApp smartTouchApp = (MobiNfcApp) mainActivity.getApplicationContext();
				smartTouchApp.setLogged(true);
				smartTouchApp.setTempLogin(email);
				smartTouchApp.setTempPass(password);

				mainActivity.showLoginStateOnView();
				
				// "WRITE" is passed by TagWriteCheckLoginStateFragment and attaches the writer
				// with attachFragmentAndAddToBackStack; any other value attaches the tag reader
				// through attachFragment.
				if (mNextAction.equals("WRITE")) {
					Log.i(TAG, "Return to write Tag");
					FragmentMobiMananger.attachFragmentAndAddToBackStack((FragmentActivity) mainActivity,
							new TagWriterSetUpFragment());
				} else {
					Log.i(TAG, "Return to main menu" + mNextAction);
					FragmentMobiMananger.attachFragment((FragmentActivity) mainActivity, new TagReaderFragment());
				}
			} else {
				mainActivity.showDialog(DialogId.LOGIN_FAILED.getId());
				mRememberMeCheckBox = (CheckBox) getView().findViewById(R.id.LoginRememberMe);

				// clear info about user (if "remember me" was checked earlier)
				if (!mRememberMeCheckBox.isChecked()) {
					SharedPreferences.Editor editor = boxParser.edit();
					editor.putString("box", "");
					editor.putString("bad", "");
					editor.commit();
				}

				Log.e(TAG, "Failed to login user");
			}
		}

	}
}

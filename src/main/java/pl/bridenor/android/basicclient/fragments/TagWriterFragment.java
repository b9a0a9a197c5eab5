/*
 * Hosts the NFC tag-writing screen. onCreate requires the host activity to implement
 * IMainActivity. It then loads the writing configuration (action, action description, mode and tag
 * name) from the fragment arguments, or from saved state when there are none, and shows dialogs
 * when no network or NFC is available. onStart builds a TagWriter from those four values, and
 * onSaveInstanceState writes the same four keys that getWriterConfigFromBundle reads, so the keys
 * must stay in step. A one-time tutorial overlay is tracked through the activity's preferences.
 */
package pl.bridenor.android.basicclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.activities.IMainActivity;
import pl.bridenor.android.basicclient.activities.controllers.TagWriter;
import pl.bridenor.android.basicclient.enums.DialogId;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;
import pl.bridenor.android.basicclient.utils.shared.ParameterPicker;
import pl.bridenor.shared.datatypes.Action;

public class TagWriterFragment extends Fragment implements Returnable {

	private final String TAG = getClass().getSimpleName();

	// ============= data for recreating activity ====================
	private Action mAction;
	private String mActionDescription;
	private String mMode;
	private String mTagName;
	// ===================================================================

	private TagWriter tagWriter;
	private View tutorialOverlay;
	private Button mReturnToMenuButton;
	private IMainActivity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "OnCreate()");

		Activity callingActivity = getActivity();
		try {
			// The cast is wrapped so that a host not implementing IMainActivity fails at once,
			// with a message naming that activity.
			mainActivity = (IMainActivity) callingActivity;
		} catch (ClassCastException e) {
			throw new ClassCastException(callingActivity.toString()
					+ " must implement IMainActivity");
		}

		Bundle dataFromParent = getArguments();
		// Arguments take precedence; savedInstanceState is consulted only when no arguments were
		// set.
		if (dataFromParent != null) {
			getWriterConfigFromBundle(dataFromParent);
		} else {
			getWriterConfigFromBundle(savedInstanceState);
		}

		// Runs on every creation, so the network and NFC dialogs can appear again after the
		// fragment is recreated.
		setupWriter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		((TextView) getActivity().findViewById(R.id.windowTitle))
				.setText(R.string.tagWriterTag);

		// Inflate the layout for this fragment

		View tagWriterView = inflater.inflate(R.layout.tagwriter, container,
				false);

		addListenerOnReturnToMenuButton(tagWriterView);

		// The overlay must be found before showTutorialIfFirstTime runs, because that method sets
		// its visibility and touch listener.
		tutorialOverlay = tagWriterView.findViewById(R.id.top_layout);

		showTutorialIfFirstTime();

		return tagWriterView;
	}

	private void addListenerOnReturnToMenuButton(View tagWriterView) {
		mReturnToMenuButton = (Button) tagWriterView
				.findViewById(R.id.buttonReturnToMenu);

		mReturnToMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentMobiMananger
						.clearFragmentStack((FragmentActivity) mainActivity);
				mainActivity.reattachReaderFragment();
			}
		});
	}

	/**
	 * Reads the same four values from intent extras, under the keys used for saved state. With a
	 * null intent the fields keep their previous values, and the log line shows whatever action
	 * was already set.
	 */
	public void extractDataFromIntent(Intent intent) {
		// writing mode
		if (intent != null) {
			mAction = (Action) intent
					.getSerializableExtra("ACTION");
			mActionDescription = intent
					.getStringExtra("ACTION_DESCR");
			mMode = intent.getStringExtra("WRITING_MODE");
			mTagName = intent.getStringExtra("TAG_NAME");
		}

		if (mAction != null) {
			Log.d(TAG, mAction.toString());
		}
	}

	private void showTutorialIfFirstTime() {

		SharedPreferences sharedPref = getActivity().getPreferences(
				Context.MODE_PRIVATE);
		boolean alreadyShown = sharedPref.getBoolean(
				"TAG_WRITER_ALREADY_SHOWN", false);

		if (alreadyShown) {
			tutorialOverlay.setVisibility(View.INVISIBLE);
		} else {

			// The flag is committed before the overlay is shown, so the tutorial appears at most
			// once, even if the user leaves without touching it.
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("TAG_WRITER_ALREADY_SHOWN", true);
			editor.commit();

			tutorialOverlay.setVisibility(View.VISIBLE);
			tutorialOverlay.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tutorialOverlay.setVisibility(View.INVISIBLE);
					// Returning false leaves the touch unconsumed, so the overlay's own touch
					// handling still runs after it is hidden.
					return false;
				}
			});
		}

	}

	@Override
	public void onStart() {

		Log.i(TAG, "OnStart()");

		// A new TagWriter is built on each start from the current fields, replacing any earlier
		// one.
		tagWriter = new TagWriter(mainActivity, mTagName, mMode, mAction,
				mActionDescription);

		super.onStart();
	}

	/**
	 * A null bundle leaves the fields untouched, and a missing key yields null for that field.
	 */
	private void getWriterConfigFromBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mAction = (Action) savedInstanceState
					.getSerializable("ACTION");
			mActionDescription = savedInstanceState
					.getString("ACTION_DESCR");
			mMode = savedInstanceState.getString("WRITING_MODE");
			mTagName = savedInstanceState.getString("TAG_NAME");
		}

		Log.i(TAG, "OnRestoreInstanceState()");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Put basic writing data in bundle
		outState.putSerializable("ACTION", mAction);
		outState.putString("ACTION_DESCR", mActionDescription);
		outState.putString("WRITING_MODE", mMode);
		outState.putString("TAG_NAME", mTagName);

		Log.i(TAG, "OnSaveInstanceState()");

		super.onSaveInstanceState(outState);
	}

	/**
	 * Relies on onStart having already created tagWriter.
	 */
	public void resolveTagWritingIntent(Intent intent) {
		tagWriter.processIntent(intent);
	}

	private void setupWriter() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mainActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The network dialog appears only when both mobile data and Wi-Fi are reported off.
		if (!ParameterPicker.pickIsMobileDataTransferOn(connectivityManager)
				&& !ParameterPicker.pickIsWifiOn(connectivityManager)) {
			mainActivity.showDialog(DialogId.NETWORK_IS_OFF.getId());
		}

		try {
			// getDefaultAdapter returns null on devices without NFC, so a missing adapter and a
			// disabled one both lead to the NFC dialog. Any exception here is logged so that
			// creation still completes.
			if (NfcAdapter.getDefaultAdapter((Context) mainActivity) == null
					|| !NfcAdapter.getDefaultAdapter((Context) mainActivity)
							.isEnabled()) {
				mainActivity.showDialog(DialogId.NFC_IS_OFF.getId(), null);
				Log.w(TAG, "NFC not enabled!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * mReturnToMenuButton is assigned in onCreateView, so this must not be called before the view
	 * exists.
	 */
	@Override
	public synchronized void showReturnToMainButton() {
		mReturnToMenuButton.setVisibility(View.VISIBLE);
	}

}

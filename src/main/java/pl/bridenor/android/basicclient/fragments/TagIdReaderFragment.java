/*
 * Shows the id of a tag read from an intent in a text view on its own layout, and sets the
 * activity's window title when its view is created. resolveIntent is called from outside with the
 * intent and needs the fragment's view to exist.
 */
package pl.bridenor.android.basicclient.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.nfc.NfcFacade;

/**
 * Fragment displaying the id of a read tag.
 */
public class TagIdReaderFragment extends Fragment {

  private final String TAG = getClass().getSimpleName();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((TextView) getActivity().findViewById(R.id.windowTitle)).setText(R.string.tagIdReaderTag);
    return inflater.inflate(R.layout.tagidreader, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.i(TAG, "OnResume()");
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.i(TAG, "OnPause()");
  }

  public void toastMessage(String msg) {
    Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
    // Centred on screen, unlike the login screen's toasts.
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  /**
   * Shows the id of the tag carried by the intent, if there is one.
   */
  public void resolveIntent(Intent intent) {

    // A null result means no id could be read from the intent; the text shown before is then kept.
    String smartTouchTagId = NfcFacade.getTagIdFromIntent(intent);

    if (smartTouchTagId != null) {
      // getView() is null before onCreateView and after the view is destroyed, so this runs only
      // while the fragment is on screen.
      TextView textView = (TextView) getView().findViewById(R.id.tagIdTextView);
      textView.setText(smartTouchTagId);
    }
  }
}

/*
 * Start screen that sets the activity's window title and inflates the tag reader layout.
 */
package pl.bridenor.android.basicclient.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.bridenor.android.basicclient.R;

/**
 * Start screen asking the user to touch a tag.
 */
public class TagReaderFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((TextView) getActivity().findViewById(R.id.windowTitle)).setText(R.string.readTagTag);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.tagreader, container, false);
	}
}

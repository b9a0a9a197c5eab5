/*
 * Shows the stored action history. It sets the activity's window title, creates an empty list
 * view, and asks the hosting activity to fill it in the background. The host must implement
 * IMainActivity.
 */
package pl.bridenor.android.basicclient.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.activities.IMainActivity;

/**
 * Lists the last actions; the main activity fills the list.
 */
public class LastActionsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((TextView) getActivity().findViewById(R.id.windowTitle)).setText(R.string.lastActionsTag);
		// The view is returned empty at once and filled later by the task started below.
		ListView lastActionsListView = new ListView(getActivity());
		((IMainActivity) getActivity()).getLastActionsListAsync(lastActionsListView);
		return lastActionsListView;
	}
}

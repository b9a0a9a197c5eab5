/*
 * Shows the quick-register form. When the write button is pressed, it reads the typed tag name,
 * passes it through Utils.convert and hides the soft keyboard. It then opens a TagWriterFragment
 * on the back stack, with that name and the QUICK_REGISTER_TAG mode as arguments.
 */
package pl.bridenor.android.basicclient.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;
import pl.bridenor.android.basicclient.utils.shared.Utils;

public class TagWriterSetUpFragment extends Fragment {

	private final String TAG = getClass().getSimpleName();

	private Button mWriteOnTagButton;

	public TagWriterSetUpFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		((TextView) getActivity().findViewById(R.id.windowTitle))
				.setText(R.string.tagParamsTag);

		// Inflate the layout for this fragment
		View tagWriterSetUpView = inflater.inflate(
				R.layout.tagwriterquicktagregister, container, false);

		addListenerOnWriteOnTagButton(tagWriterSetUpView);

		return tagWriterSetUpView;
	}

	private void addListenerOnWriteOnTagButton(final View view) {
		mWriteOnTagButton = (Button) view.findViewById(R.id.buttonWriteOnTag);

		mWriteOnTagButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {

				// The EditText is looked up at click time through the captured inflated view, so
				// the name read is whatever the user has entered at that moment.
				final EditText editTextTagName = (EditText) view
						.findViewById(R.id.editTextTagName);
				String tagName = Utils.convert(editTextTagName.getText()
						.toString());

				// Hide keyboard
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						editTextTagName.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				Fragment tagWriterFragment = new TagWriterFragment();

				// Set data in Bundle
				Bundle data = new Bundle();
				// These keys match the ones TagWriterFragment reads in getWriterConfigFromBundle.
				// No action or description is set here, so those fields stay null there.
				data.putString("TAG_NAME", tagName);
				data.putString("WRITING_MODE",
						"QUICK_REGISTER_TAG");
				tagWriterFragment.setArguments(data);

				// Go to tag writing process
				FragmentMobiMananger.attachFragmentAndAddToBackStack(
						getActivity(), tagWriterFragment);
			}

		});
	}

}

/*
 * Shows a passed text inside a WebView as escaped HTML, with a close button that finishes the host
 * activity. onCreateView sets the host's title, reads the TEXT argument into an HTML page, loads
 * it, then wires the button.
 */
package pl.bridenor.android.basicclient.actions.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import pl.bridenor.android.basicclient.R;

public class TextViewerFragment extends Fragment {
	
	private final String mTop;
	private final String mFooter;
	/**
	 * Stays empty when the fragment has no arguments, so the WebView then loads a blank page.
	 */
	String mText = "";
	private Button mCloseButton;
	
	public TextViewerFragment() {
		super();
		mTop = "<html><head></head><body>";
		mFooter = "</body></html>";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		
		// set window title
		TextView windowTitle = (TextView) getActivity().findViewById(R.id.windowTitle);
		// Expects the host activity's layout to contain a windowTitle TextView.
		windowTitle.setText(R.string.readTagTag);
		
		// get xml design
		View view = inflater.inflate(R.layout.textviewer, container, false);
		WebView engine = (WebView) view.findViewById(R.id.web_engine);
		WebSettings webSettings = engine.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8"); 
		
		// get extras
		getExtrasFromBundle(getArguments());
		
		engine.loadDataWithBaseURL(null, mText, "text/html", "UTF-8", null);
		addListenerOnCloseButton(view);
		
		return view;
	}

	private void addListenerOnCloseButton(View view) {
		mCloseButton = (Button) view.findViewById(R.id.closeTextViewerButton);
		
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
				
			}
		});		
	}
	
	/**
	 * Gets html content containing passed text
	 * 
	 * @param bundle - where text is stored
	 */
	private void getExtrasFromBundle(Bundle bundle) {
		if(bundle != null) {
			mText = mTop;
			// Escaping keeps markup inside the text from being rendered as HTML. A missing TEXT
			// entry becomes the literal word null through String.valueOf.
			mText += TextUtils.htmlEncode(String.valueOf(bundle.getString("TEXT")));
			mText += mFooter;
			Log.i("TEXT", mText);
		}
	}

}

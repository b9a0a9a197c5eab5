/*
 * Displays promotional code regulations in a WebView, either by loading a URL or by wrapping an
 * HTML fragment in a minimal page, and offers accept and deny buttons. The REGULATIONS and
 * REGS_ARE_URL arguments pick the mode. getExtrasFromBundle runs inside onCreateView before
 * anything is loaded. The WebViewClient is set before loading, so links followed inside the page
 * stay in this view. Accept pops this fragment through FragmentMobiMananger, and deny starts an
 * activity by its action name.
 */
package pl.bridenor.android.basicclient.actions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;

public class PromoCodeRegulationsViewerFragment extends Fragment {

	private Button mAcceptButton;
	private Button mDenyButton;
	
	String mRegulationsText = "";
	String mRegulationsURL = "";
	/**
	 * URL mode is the default, so with no arguments the WebView is asked to load the empty
	 * mRegulationsURL.
	 */
	boolean mRegulationsAreURL =  true;
	
	/**
	 * The fixed page head and tail that getExtrasFromBundle wraps around plain regulation text.
	 */
	private final String mTop = "<html><head></head><body>";	
	private final String mFooter = "</body></html>";
		
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		TextView mainTitle = (TextView)getActivity().findViewById(R.id.windowTitle);
		mainTitle.setText(R.string.regulationsViewerTag);
		
		View view = inflater.inflate(R.layout.promocode_reg_viewer, container, false);
		
		WebView web = (WebView)view.findViewById(R.id.web_engine);    
		web.getSettings().setDefaultTextEncodingName("UTF-8");
		
		
		getExtrasFromBundle(getArguments());
		
		web.setWebViewClient(new PromoWebViewClient());
		if (mRegulationsAreURL) {
			web.loadUrl(mRegulationsURL);
		} else {				
			// A null base URL with an explicit UTF-8 charset renders the wrapped text as an inline
			// HTML page.
			web.loadDataWithBaseURL(null,mRegulationsText, "text/html", "UTF-8", null);
		}
        
		addListenerOnAcceptButton(view);
		addListenerOnDenyButton(view);
		
		return view;		
	}
	
	private class PromoWebViewClient extends WebViewClient {
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    // Returning false lets the WebView load the clicked URL itself instead of handing it
		    // to another app.
		    return false;
		  }
	}
	
	// Accepting the regulations returns to the previous fragment
	private void addListenerOnAcceptButton(View view) {
		mAcceptButton = (Button)view.findViewById(R.id.acceptRegulationsButton);
		mAcceptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentMobiMananger.popBackFragmentFromStack(getActivity(), PromoCodeRegulationsViewerFragment.this);
			}
		});
	}	
	
	// Denying the regulations returns to the reading screen
	private void addListenerOnDenyButton(View view) {
		mDenyButton = (Button)view.findViewById(R.id.denyRegulationsButton);
		mDenyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// An implicit intent: the screen opened is whichever activity declares this action
				// string.
				startActivity((new Intent("pl.bridenor.android.basicclient.READER")));
			}
		});
	}

	
	private void getExtrasFromBundle(Bundle data) {
		
		if (data != null) {
			String regulations = data.getString("REGULATIONS");
			// Default true matches the field's default when the key is absent.
			mRegulationsAreURL = data.getBoolean("REGS_ARE_URL", true);
 			if (mRegulationsAreURL) {
				mRegulationsURL = regulations; 
			} else {
				// Example: regulations "<p>Rules</p>" become
				// "<html><head></head><body><p>Rules</p></body></html>".
				mRegulationsText = mTop;
				mRegulationsText += regulations;				
				mRegulationsText += mFooter;
			}			
		}
		
	}	
}

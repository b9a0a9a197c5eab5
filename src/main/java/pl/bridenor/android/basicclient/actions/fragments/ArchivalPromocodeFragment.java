/*
 * Shows a promotional code and comment received earlier, taken from the fragment arguments with no
 * network call. From this screen the user can open the code's regulations or close the screen.
 * onCreateView sets the activity title, inflates the promo code layout and wires both listeners.
 * It then reads the arguments into the fields before writing the comment and code into their text
 * views. The regulations listener reads its two fields only when clicked, so wiring it before the
 * arguments are read does not lose them. The regulations and their URL flag go to
 * PromoCodeRegulationsViewerFragment under the same keys this fragment reads.
 */
package pl.bridenor.android.basicclient.actions.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;

public class ArchivalPromocodeFragment extends Fragment {

	private final String TAG = this.getClass().getSimpleName();
	
	private Button mCloseButton;
	
	protected String mPromoCodeRegulations;
	protected boolean mPromoCodeRegulationsAreURL;
	
	/**
	 * These empty defaults survive only when there is no argument bundle; with a bundle, a missing
	 * key sets the field to null.
	 */
	private String mComment = "";
	private String mCode = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		TextView mainTitle = (TextView)getActivity().findViewById(R.id.windowTitle);
		mainTitle.setText(R.string.readTagTag);
		
		View view = inflater.inflate(R.layout.promocode, container, false);
        addListenerOnCloseButton(view);
        addListenerOnRegulationsLink(view);
        
        getExtrasFrom(getArguments());
        
        setComment(view);
        setCode(view);
		
        return view;
	}
	
	private void setCode(View view) {
        TextView codeTextView = (TextView) view.findViewById(R.id.promoCodeTextView);
        codeTextView.setText(mCode);		
	}

	private void setComment(View view) {
        TextView commentTextView = (TextView) view.findViewById(R.id.promoCommentTextView);
        commentTextView.setText(mComment);
    }
	
	private void addListenerOnCloseButton(View view) {
		mCloseButton = (Button)view.findViewById(R.id.closeTextViewerButton);
		// Close ends the whole hosting activity, not only this fragment.
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();				
			}
		});
	}	
	
	private void addListenerOnRegulationsLink(View view) {
		TextView linkTV = (TextView) view.findViewById(R.id.promotionRegulationsLink);
		linkTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PromoCodeRegulationsViewerFragment newFragment = new PromoCodeRegulationsViewerFragment();
                // A new viewer instance is built on each click, so it always gets the current
                // regulation values.
                Bundle data = new Bundle();//Use bundle to pass data
                data.putBoolean("REGS_ARE_URL", mPromoCodeRegulationsAreURL);
                data.putString("REGULATIONS", mPromoCodeRegulations);
                newFragment.setArguments(data);
				
				FragmentMobiMananger.attachFragmentAndAddToBackStack(getActivity(), newFragment); 
			}
		});
	}
	
	private void getExtrasFrom(Bundle data) {
		
		if (data != null) {
			mComment = data.getString("COMMENT");
			mCode = data.getString("CODE");
			mPromoCodeRegulations =	data.getString("REGULATIONS");
			// getBoolean without a default gives false when the key is missing, whereas
			// PromocodeFragment defaults the same key to true.
			mPromoCodeRegulationsAreURL =data.getBoolean("REGS_ARE_URL");
		}
	}
}

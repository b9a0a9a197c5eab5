/*
 * Fetches a fresh promotional code from the server for a read tag and action, shows it with its
 * comment and optional regulations, and records the result as an archival promo code action.
 * onCreateView reads the arguments (tag id, action id, comment, regulations, display name), then
 * either starts GetPromocode or reuses mCode. GetPromocode shows a progress dialog and posts a
 * JSON request on a background thread, returning the code only for an OK status. Back on the UI
 * thread it writes the code into the view it was given and stores the action through
 * ActionResolver. The regulations link opens PromoCodeRegulationsViewerFragment with the same
 * regulation values.
 */
package pl.bridenor.android.basicclient.actions.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.actions.ActionResolver;
import pl.bridenor.android.basicclient.providers.lastactions.LastActionsDS;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;
import pl.bridenor.android.basicclient.utils.communication.HttpSSLClientTaskUtils;
import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.android.basicclient.utils.shared.ParameterPicker;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ActionType;
import pl.bridenor.shared.datatypes.ParamType;
import pl.bridenor.shared.datatypes.communication.common.JsonPromoCodeRequest;
import pl.bridenor.shared.datatypes.communication.common.JsonPromoCodeResponse;
import pl.bridenor.shared.datatypes.communication.common.ResponseCode;

public class PromocodeFragment  extends Fragment {

	private final String TAG = this.getClass().getSimpleName();

	private Button mCloseButton;
	
	/**
	 * setRegulationsVisibility calls equals on this, so the REGULATIONS argument is expected to be
	 * present.
	 */
	private String mPromoCodeRegulations;
	private boolean mPromoCodeRegulationsAreURL;
	
    /**
     * Holds the last task started by onCreateView.
     */
    private GetPromocode getPromocodeTask;
	
	private String mComment = "";
	
	/**
	 * Null until a request succeeds; onCreateView uses null to decide whether a request is needed.
	 */
	public String mCode;
	
	public String mActionDisplayName;
	
	/**
	 * Sent in the request; 0 and empty remain only when there is no argument bundle.
	 */
	private long mActionId = 0;
	private String mTagId = "";
	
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
        // Called again after the code arrives; a second call only sets VISIBLE again.
        setRegulationsVisibility(view);
        
        // The task gets the inflated view because the code text is filled in only after the
        // network reply; back from the regulations, the code received is shown again.
        if (mCode == null) {
            getPromocodeTask = new GetPromocode(this.getActivity(), view);
            getPromocodeTask.execute();
        } else {
            setCode(view);
        }
        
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
	
	private void setRegulationsVisibility(View view) {
		// show the regulations title and link only when real regulations are set
		if (!mPromoCodeRegulations.equals("http://")) {
			TextView promotionRegulationsTextView = (TextView) view.findViewById(R.id.promotionRegulationsTextView);
			TextView promotionRegulationsLink = (TextView) view.findViewById(R.id.promotionRegulationsLink);
			promotionRegulationsTextView.setVisibility(View.VISIBLE);
			promotionRegulationsLink.setVisibility(View.VISIBLE);
		}
	}
	
	private void addListenerOnCloseButton(View view) {
		mCloseButton = (Button)view.findViewById(R.id.closeTextViewerButton);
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
			
			mTagId = data.getString("TAG_ID");
			// The default of 0 here matches the field's own default.
			mActionId = data.getLong("ACTION_ID", 0);
			mComment = data.getString("COMMENT");
			
			// When the flag is absent, the regulations are treated as a URL.
			mPromoCodeRegulationsAreURL = data.getBoolean("REGS_ARE_URL",true);
			mPromoCodeRegulations = data.getString("REGULATIONS");
			
			// Only used as a stored action parameter.
			mActionDisplayName = data.getString("DISPLAY_NAME");
		}
	}	
	
	/**
	 * Get promocode
	 */
	public class GetPromocode extends AsyncTask<Void, Integer, String> {

    	private ProgressDialog progressDialog;
    	private Context context;
		private View view;
		
		private ActionResolver actionResolver;

		 /**
		  * Runs on the UI thread in onCreateView. The data source and resolver are built here so
		  * onPostExecute can store the action.
		  */
		 public GetPromocode(Context context, View view) {
         	this.context = context;
         	this.view = view;
         	LastActionsDS datasource = new LastActionsDS(context);
         	actionResolver = new ActionResolver(datasource);
         }
    	
         @Override
         protected void onPreExecute() {
             
             progressDialog = ProgressDialog.show(context, 
        			null,
        			context.getText(R.string.promoCodeLoading), 
        			true);
             
             super.onPreExecute();
         }

         @Override
         protected String doInBackground(Void... params) {
        	 
        	HttpSSLClientTaskUtils httpClient = new HttpSSLClientTaskUtils();
        	JsonPromoCodeResponse responseData;
        	
             // The endpoint is four string resources concatenated in order: server base, web
             // service path, open path, promo code path. No separators are added between them.
             String url = context.getString(R.string.mobiServerURL) + context.getString(R.string.mobiWSPath) + 
            			context.getString(R.string.mobiWSPathOpen) + context.getString(R.string.mobiWSPathPromocode);
             Log.i(TAG, "Connecting to web service: " + url);
             HttpPost httpPost = new HttpPost(url);
             
             // JSON is both sent and requested.
             httpPost.setHeader("Accept", "application/json");
             httpPost.setHeader("Content-type", "application/json");
             
             IJsonParser jsonParser = new GsonParserAdapter();        
             
             // The device id is turned to text with String.valueOf. Tag and action ids are read
             // from the fragment's fields, which getExtrasFrom sets before execute is called.
             JsonPromoCodeRequest jsonRequest = new JsonPromoCodeRequest (String.valueOf(ParameterPicker.pickDeviceId(context)), mTagId, mActionId);
             
             httpPost.setEntity(jsonParser.parseToJsonSE(jsonRequest));
			
			// The reply is parsed into JsonPromoCodeResponse; a null result is handled like any
			// failure.
			responseData = httpClient.processHttpsPostRequest(context, httpPost, JsonPromoCodeResponse.class);
			
			if (responseData != null) {				
			
				// A non-OK status, like a null response, falls through to null, which
				// onPostExecute treats as no code.
				if (responseData.getmStatusCode() == ResponseCode.OK.getCode()) {
						
					return responseData.getPromoCode();
				}				
			}

             return null;
         }
         
         @Override
         protected void onPostExecute(String result) {
        	 
        	 // Dismissed first so the dialog closes on both success and failure.
        	 progressDialog.dismiss();
        	 
        	 // The code view is updated, and the action stored, only on success; otherwise mCode
        	 // keeps its previous value. A null display name is stored as the string "null".
        	 if (result != null) {
        		 mCode = result;
        		 // Writes into the view captured at construction, not a view looked up now.
        		 setCode(view);
        		 setRegulationsVisibility(view);

        		 // Keys are ParamType IDs and all values are text. For example, the URL flag is
        		 // stored as "true" or "false".
        		 HashMap<Integer,String> actionParams = new HashMap<Integer,String>();
        		 actionParams.put(ParamType.code.getID(), mCode);
        		 actionParams.put(ParamType.comment.getID(), mComment);
        		 actionParams.put(ParamType.promoCodeRegulations.getID(), mPromoCodeRegulations);
        		 actionParams.put(ParamType.promoCodeRegsAreURL.getID(), String.valueOf(mPromoCodeRegulationsAreURL));
        		 actionParams.put(ParamType.actionDisplayName.getID(), String.valueOf(mActionDisplayName));
        		 // Saved as an ARCHIVAL_PROMOTIONAL_CODE action through the resolver built in the
        		 // constructor.
        		 actionResolver.storeAction(new Action(ActionType.ARCHIVAL_PROMOTIONAL_CODE.getID(), actionParams));
        	 }
             
        	 super.onPostExecute(result);
         }
	};
	
	
	
	
}

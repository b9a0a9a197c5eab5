/*
 * Lets the user view and change a tag's description and location on the server. onCreateView
 * inflates the editor and keeps both EditText fields. onActivityCreated runs after it, reads
 * TAG_ID and starts GetTagDescriptionTask, whose result fills those fields. Save starts
 * EditTagDescriptionTask, which reads the fields on the UI thread, posts them with the tag id, and
 * reports success or failure through a dialog id on the hosting activity. Dismiss finishes the
 * activity. Both tasks are inner classes that read mTagId and the EditText fields of this
 * fragment.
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
import android.widget.EditText;
import android.widget.TextView;

import org.apache.http.client.methods.HttpPost;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.enums.DialogId;
import pl.bridenor.android.basicclient.utils.communication.HttpSSLClientTaskUtils;
import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.android.basicclient.utils.shared.Utils;
import pl.bridenor.shared.datatypes.communication.common.JsonEditTagDetailsRequest;
import pl.bridenor.shared.datatypes.communication.common.JsonEditTagDetailsResponse;
import pl.bridenor.shared.datatypes.communication.common.JsonGetTagDetailsRequest;
import pl.bridenor.shared.datatypes.communication.common.JsonGetTagDetailsResponse;
import pl.bridenor.shared.datatypes.communication.common.ResponseCode;

public class TagEditFragment extends Fragment {
	
	private final String TAG = this.getClass().getSimpleName();
	
	private Button mDismissButton;
	private Button mSaveButton;
	
	/**
	 * Set in onCreateView, written by GetTagDescriptionTask and read by EditTagDescriptionTask.
	 * Both tasks rely on them being set first.
	 */
	private EditText mTagDescriptionET;
	private EditText mTagLocationET;
	
	/**
	 * Empty only without arguments; with a bundle lacking TAG_ID, getString sets it to null.
	 */
	private String mTagId = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		TextView mainTitle = (TextView)getActivity().findViewById(R.id.windowTitle);
		mainTitle.setText(R.string.tagEditTag);
		
		View view = inflater.inflate(R.layout.tag_editor, container, false);
		
		mTagDescriptionET = (EditText) view.findViewById(R.id.tagDescriptionEditText);
		mTagLocationET = (EditText) view.findViewById(R.id.tagLocationEditText);
		
        addListenerOnSaveButton(view);
        addListenerOnDismissButton(view);
        
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The arguments are read before the task starts, because its background step reads mTagId.
		getExtrasFrom(getArguments());     

		// The activity is the context for the progress dialog and the string resources.
		GetTagDescriptionTask getTagDescriptionTask= new GetTagDescriptionTask(getActivity());
		getTagDescriptionTask.execute();
		
	}
	
	private void getExtrasFrom(Bundle data) {
		
		if (data != null) {
			mTagId = data.getString("TAG_ID");
		}
		
	}
	
	private void addListenerOnSaveButton(View view) {
		mSaveButton = (Button)view.findViewById(R.id.saveTagChangesButton);
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendNewTagDescription();
			}			
		});
	}
	
	/**
	 * Each click starts a new task, which sends the field text as it is at that moment.
	 */
	private final void sendNewTagDescription() {
		EditTagDescriptionTask editDescriptionTask = new EditTagDescriptionTask(getActivity());
		editDescriptionTask.execute();
	}
	
	private void addListenerOnDismissButton(View view) {
		mDismissButton = (Button)view.findViewById(R.id.dismissTagChangesButton);
		mDismissButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ends the hosting activity; edits not yet saved are not sent.
				getActivity().finish();
			}
		});
	}
	
	/**
	 * Get tag description
	 */
	public class GetTagDescriptionTask extends AsyncTask<Void, Integer, JsonGetTagDetailsResponse> {

    	private ProgressDialog progressDialog;
    	private Context context;
    	
         public GetTagDescriptionTask(Context context) {
        	this.context = context;
         }
         
         @Override
         protected void onPreExecute() {
             
             progressDialog = ProgressDialog.show(context, 
        			null,
        			context.getText(R.string.tagDataLoading), 
        			true);
             
             super.onPreExecute();
         }

         @Override
         protected JsonGetTagDetailsResponse doInBackground(Void... params) {
        	 
        	HttpSSLClientTaskUtils httpClient = new HttpSSLClientTaskUtils();
        	
             // Five resources are concatenated; the edit endpoint differs only in its last
             // segment.
             String url = context.getString(R.string.mobiServerURL) + context.getString(R.string.mobiWSPath) + 
            			context.getString(R.string.mobiWSPathOpen) + context.getString(R.string.mobiWSPathTags) + context.getString(R.string.mobiWSPathGet);
             Log.i(TAG, "Connecting to web service: " + url);
             HttpPost httpPost = new HttpPost(url);
             
             httpPost.setHeader("Accept", "application/json");
             httpPost.setHeader("Content-type", "application/json");
             
             IJsonParser jsonParser = new GsonParserAdapter();        
             
             // The request carries the app version resource and the tag id.
             JsonGetTagDetailsRequest jsonRequest = new JsonGetTagDetailsRequest(context.getString(R.string.app_version), mTagId);
                          
             httpPost.setEntity(jsonParser.parseToJsonSE(jsonRequest));
			
			// The parsed reply is returned unchecked; its status is checked on the UI thread in
			// onPostExecute.
			return httpClient.processHttpsPostRequest(context, httpPost, JsonGetTagDetailsResponse.class);
         }
         
         @Override
         protected void onPostExecute(JsonGetTagDetailsResponse result) {
        	 
        	 progressDialog.dismiss();
        	 
        	 // On a null reply or a non-OK status, the fields are left as they were and no message
        	 // is shown.
        	 if (result != null && (result.getmStatusCode() == ResponseCode.OK.getCode())) {
        		 mTagDescriptionET.setText(result.getTagDescription());
        		 mTagLocationET.setText(result.getTagLocation());
        	 } 

        	 super.onPostExecute(result);
         }
	};
	
	/**
	 * Modifies tag description
	 */
	public class EditTagDescriptionTask extends AsyncTask<Void, Integer, JsonEditTagDetailsResponse> {

    	private ProgressDialog progressDialog;
    	private Context context;
    	/**
    	 * Filled in onPreExecute and read in doInBackground. AsyncTask finishes onPreExecute
    	 * before doInBackground starts, so the values are ready.
    	 */
    	private String description;
    	private String location;
    	
         public EditTagDescriptionTask(Context context) {
        	this.context = context;
         }
         
         @Override
         protected void onPreExecute() {
             
             progressDialog = ProgressDialog.show(context, 
        			null,
        			context.getText(R.string.tagDataLoading), 
        			true);
             
             // The field text is read here, on the UI thread, and passed through Utils.convert
             // before sending.
             description = Utils.convert(mTagDescriptionET.getText().toString());
             location = Utils.convert(mTagLocationET.getText().toString());
             super.onPreExecute();
         }

         @Override
         protected JsonEditTagDetailsResponse doInBackground(Void... params) {
        	 
        	HttpSSLClientTaskUtils httpClient = new HttpSSLClientTaskUtils();
        	
             String url = context.getString(R.string.mobiServerURL) + context.getString(R.string.mobiWSPath) + 
            			context.getString(R.string.mobiWSPathOpen) + context.getString(R.string.mobiWSPathTags) + context.getString(R.string.mobiWSPathEdit);
             Log.i(TAG, "Connecting to web service: " + url);
             HttpPost httpPost = new HttpPost(url);
             
             httpPost.setHeader("Accept", "application/json");
             httpPost.setHeader("Content-type", "application/json");
             
             IJsonParser jsonParser = new GsonParserAdapter();        
             
             // Sends the converted description and location with the same version and tag id as
             // the get request.
             JsonEditTagDetailsRequest jsonRequest = new JsonEditTagDetailsRequest(context.getString(R.string.app_version), description, location, mTagId,null, null);
                          
             httpPost.setEntity(jsonParser.parseToJsonSE(jsonRequest));
			
			return httpClient.processHttpsPostRequest(context, httpPost, JsonEditTagDetailsResponse.class);
         }
         
         @Override
         protected void onPostExecute(JsonEditTagDetailsResponse result) {
        	 
        	 // Dismissed before the activity check so the dialog closes even when the fragment has
        	 // no activity.
        	 progressDialog.dismiss();
        	 // the screen was turned or left meanwhile: there is no screen to show a dialog on
        	 if (getActivity() == null)
        		 return;
        	 
        	 if (result != null && (result.getmStatusCode() == ResponseCode.OK.getCode())) {
        		 // showDialog takes integer ids from DialogId; the hosting activity's
        		 // onCreateDialog must build a dialog for each id.
        		 getActivity().showDialog(DialogId.TAG_EDITED_SUCCESSFULY.getId());
        	 } else {
        		 // A null reply and a non-OK status both lead to the failure dialog.
        		 getActivity().showDialog(DialogId.TAG_EDIT_FAILED.getId());
        	 }
    	
        	 super.onPostExecute(result);
         }
	};
}

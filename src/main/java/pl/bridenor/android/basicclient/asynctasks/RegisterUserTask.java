/*
 * Sends a user registration request to a web service in the background and reports the outcome
 * through the activity's dialogs. onPreExecute first checks for mobile data or Wi-Fi. If either is
 * on, it shows a cancelable spinner; if not, it shows a network-off dialog and cancels the task.
 * doInBackground serializes the request to JSON, posts it and maps the reply's status code to a
 * ResponseCode. onPostExecute dismisses the spinner and shows a success, already-exists or failure
 * dialog, unless the task was cancelled.
 */
package pl.bridenor.android.basicclient.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.methods.HttpPost;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.enums.DialogId;
import pl.bridenor.android.basicclient.enums.WebServiceName;
import pl.bridenor.android.basicclient.utils.communication.HttpSSLClientTaskUtils;
import pl.bridenor.android.basicclient.utils.communication.IHttpClientTaskUtils;
import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.android.basicclient.utils.shared.ParameterPicker;
import pl.bridenor.android.basicclient.utils.shared.URLResolver;
import pl.bridenor.shared.datatypes.communication.common.JsonActionToHandleResponse;
import pl.bridenor.shared.datatypes.communication.common.JsonRegisterUserRequest;
import pl.bridenor.shared.datatypes.communication.common.ResponseCode;

public class RegisterUserTask extends AsyncTask<JsonRegisterUserRequest, Integer, ResponseCode> {

	/********************************************************************
	 * Private member fields
	 ********************************************************************/
	private final String TAG = getClass().getSimpleName();
    /**
     * Set in onCancelled; doInBackground asks isCancelled() instead, which cancel sets at once, so a
     * cancel can stop the network call.
     */
    private boolean isCanceled = false;
    /**
     * Set when onPreExecute cancels for lack of network, so onCancelled skips the canceled-by-user
     * log.
     */
    private boolean networkPromptShown = false;
    /**
     * The calling activity; it supplies the system services, strings, web service URL and dialogs
     * shown through showDialog.
     */
    private Activity context = null;
    private ProgressDialog progressDialog = null;

    private final IJsonParser jsonParser;
    /**
     * Both helpers are created per task in the constructor: the parser builds the JSON request
     * body, and the client posts it and parses the reply into a response object.
     */
    private final IHttpClientTaskUtils httpClientTaskUtils;
    
	/********************************************************************
	 * Constructor
	 ********************************************************************/
    public RegisterUserTask(Activity context) {
        this.context = context;
        // The spinner is built here from the activity, so context must not be null when the task
        // is constructed.
        this.progressDialog = new ProgressDialog(context);

        this.jsonParser = new GsonParserAdapter();
        this.httpClientTaskUtils = new HttpSSLClientTaskUtils();
    }

	/********************************************************************
	 * Inherited methods
	 ********************************************************************/
    @Override
	protected void onPreExecute() {
    	boolean pickedNetworkState = true;
    	
    	ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	// Network counts as available if mobile data is on; Wi-Fi is checked only when it is not.
    	pickedNetworkState = ParameterPicker.pickIsMobileDataTransferOn(connectivityManager);
    	
    	if (pickedNetworkState == false) {
    		pickedNetworkState = ParameterPicker.pickIsWifiOn(connectivityManager);
    	}
    	    	    	
    	if(pickedNetworkState == true){
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setMessage(context.getText(R.string.processingDialogMessage));
	        progressDialog.setCancelable(true);
	        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            public void onCancel(DialogInterface dialog) {
	                // Backing out of the spinner cancels the task with interruption, so a running
	                // request can be cut off, and onCancelled runs instead of onPostExecute.
	                cancel(true);
	            }
	        });
	
	        progressDialog.show();
	        Log.i(TAG, "Processing registriation started...");
    	} else {    		
    		// Marked before cancel so that onCancelled knows the cancel came from here and not
    		// from the user.
    		networkPromptShown = true;
    		showDialog(DialogId.NETWORK_IS_OFF.getId());
    		cancel(true);
    	}
        super.onPreExecute();
    }

    @Override
    protected ResponseCode doInBackground(JsonRegisterUserRequest... params) {    	
    	// Only the first request is used; a null one skips all work and yields ERROR_SERVER.
    	if(params[0] != null){ 
	        JsonRegisterUserRequest jsonRegisterUserRequest = params[0]; 
	    	String wsURL = URLResolver.INSTANCE.getURL(WebServiceName.RegisterUserRequest, context);

	        HttpPost httpPost = null;
	
	        if (!isCancelled()) {
	        	Log.i(TAG, "Connecting to web service: " + wsURL);
	            httpPost = new HttpPost(wsURL);
	            
	            httpPost.setEntity(jsonParser.parseToJsonSE(jsonRegisterUserRequest));
            	
            	httpPost.setHeader("Accept", "application/json");
            	httpPost.setHeader("Content-type", "application/json");            	
	        }
	
	        if (!isCancelled()) {
	            // httpPost is non-null here unless a cancel landed between the two isCancelled()
	            // checks.
	            JsonActionToHandleResponse jsonActionToHandleResponse = httpClientTaskUtils.processHttpsPostRequest(context, httpPost, JsonActionToHandleResponse.class);
	            // The server's numeric status is mapped to a ResponseCode; a null reply, a null
	            // request or a cancel all fall through to ERROR_SERVER below.
	            if(jsonActionToHandleResponse != null){            	
	            	return ResponseCode.getStatus(jsonActionToHandleResponse.getmStatusCode());
	            }
	        }
    	}
  		return ResponseCode.ERROR_SERVER;
    }

    @Override
    protected void onCancelled() {
        this.isCanceled = true;
        
        // Exceptions from dismiss are swallowed so they don't stop the rest of the cancel
        // handling.
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        
        if(networkPromptShown == false){
        	Log.i(TAG, context.getString(R.string.errorCanceledByUser));
        }
        
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(ResponseCode responseCode) {
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

        // isCanceled is set only in onCancelled; when it is true no result dialog is shown.
        if (!isCanceled) {
        	switch(responseCode){
        		case OK_USER_CREATED:
            		showDialog(DialogId.USER_REGISTER_OK.getId());
    	            Log.i(TAG, "User registered");
    	            break;
            	case ERROR_SERVER_USER_ALREADY_EXISTS: 
            		showDialog(DialogId.USER_REGISTER_ALREADY_EXISTS.getId());
    	            Log.i(TAG, "User registered");
    	            break;
    	            // Every other code, including ERROR_SERVER from a failed or empty request,
    	            // shows the generic failure dialog.
    	            default:
    	            	showDialog(DialogId.USER_REGISTER_FAILED.getId());
    		            Log.e(TAG, "Failed to create user");
        	}
        }
    }
    
    /**
     * Delegates to the activity's managed dialog mechanism, using ids from DialogId.
     */
    private void showDialog(int id) {
		context.showDialog(id);
    }
}

/*
 * Fetches an HTML form for one action and tag from the server and opens it in
 * HTMLFormViewerActivity. execute hands the activity to GetFormTask, whose doInBackground builds
 * the web service URL from string resources, posts a JSON request holding the action id and tag
 * id, and starts the viewer with the returned HTML when the response is OK. The task is an inner
 * class, so it reads the enclosing command's action and mTagId when it runs. A null or non-OK
 * response ends the task with nothing shown.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import org.apache.http.client.methods.HttpPost;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.actions.activities.HTMLFormViewerActivity;
import pl.bridenor.android.basicclient.utils.communication.HttpSSLClientTaskUtils;
import pl.bridenor.android.basicclient.utils.jsonparsers.GsonParserAdapter;
import pl.bridenor.android.basicclient.utils.jsonparsers.IJsonParser;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.communication.common.JsonFormRequest;
import pl.bridenor.shared.datatypes.communication.common.JsonFormResponse;
import pl.bridenor.shared.datatypes.communication.common.ResponseCode;

/**
 * Class that handle receiving and displaying HTML forms with given ID
 * 
 */
public class FormActionCommand extends ActionCommandBase {
    private static final long serialVersionUID = 1638681894568356202L;
    /**
     * Taken from the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /** Tag id that send to server application */
    private String mTagId = "";

    /**
     * Constructor with mandatory parameters for form action
     * 
     * @param action - action whose id identifies the form
     * @param tagId - id of the used tag
     */
    public FormActionCommand(Action action, String tagId) {
        super(action);
 
        // Stored as given; it is sent to the server in the request and later passed to the viewer
        // as the TAG_ID extra.
        mTagId = tagId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * pl.bridenor.android.basicclient.actions.commands.IActionCommand#execute(android.support
     * .v4.app.FragmentActivity)
     */
    @Override
    public void execute(FragmentActivity activity) {
        // A new task is created per call, because an AsyncTask instance can only be executed once;
        // the activity becomes params[0] in doInBackground.
        GetFormTask formTask = new GetFormTask();
        formTask.execute(activity);
    }

    /**
     * Task that retrieves the HTML form and opens it in the form viewer
     * 
     */
    public class GetFormTask extends AsyncTask<Context, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Context... params) {
            HttpSSLClientTaskUtils httpClient = new HttpSSLClientTaskUtils();
            // The endpoint is four string resources joined in order: the SSL base URL, the service
            // path, the forms path and the get path.
            String wsURL = params[0].getString(R.string.mobiServerURLSSL)
                    + params[0].getString(R.string.mobiWSPath)
                    + params[0].getString(R.string.mobiWSPathForms)
                    + params[0].getString(R.string.mobiWSPathGet);
            Log.i(TAG, "Connecting to web service: " + wsURL);
            HttpPost httpPost = new HttpPost(wsURL);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            IJsonParser jsonParser = new GsonParserAdapter();
            JsonFormRequest jsonFormRequest = new JsonFormRequest(
                    action.getId(), mTagId, "", "");
            httpPost.setEntity(jsonParser.parseToJsonSE(jsonFormRequest));
            JsonFormResponse jsonFormResponse = httpClient
                    .processHttpsPostRequest(params[0], httpPost,
                            JsonFormResponse.class);
            // A null response or any status other than ResponseCode.OK leaves the user on the
            // current screen, with no message.
            if (null != jsonFormResponse
                    && jsonFormResponse.getmStatusCode() == ResponseCode.OK
                            .getCode()) {
                Intent intent = new Intent(params[0],
                        HTMLFormViewerActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, a viewer already in the task is brought to the
                // front with the activities above it removed, and it receives this intent instead
                // of a second instance being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("HTML",
                        jsonFormResponse.getmHtmlScript());
                intent.putExtra("TAG_ID", mTagId);
                intent.putExtra("ACTION_ID",
                        action.getId());
                params[0].startActivity(intent);
            }
            return null;
        }
    }
}

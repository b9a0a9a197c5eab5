/*
 * Opens the action's url parameter with ACTION_VIEW when the data type is text/html or absent. If
 * no app can handle that intent, it opens the error page URL from the string resource
 * www_mobi_id_pl_error instead. If that second attempt also fails, the error is only printed.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * Class that handle opening url link
 * 
 */
public class URLActionCommand extends ActionCommandBase {
    private static final long serialVersionUID = 1638681894568356202L;
    private String mUrl;
    private String mDataType;
    private String mApplication;

    /**
     * Constructor with mandatory parameters for url action
     * 
     * @param action - action holding the url
     */
    public URLActionCommand(Action action) {
        super(action);
        HashMap<ParamType, String> params = getParams();
        // The url parameter must be present, because it is trimmed directly. Trimming keeps
        // surrounding whitespace out of the parsed Uri.
        mUrl = params.get(ParamType.url).trim();
        mDataType = params.get(ParamType.dataType);
        mApplication = params.get(ParamType.application);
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
        try {
            // Only the data type text/html, or none, opens anything; any other type does nothing.
            if (mDataType == null || mDataType.equals("text/html")) {
                Uri webpage = Uri.parse(mUrl);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, webpage);
                activity.startActivity(browserIntent);
            }
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();

            String url = activity.getResources().getString(R.string.www_mobi_id_pl_error);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try {
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }
    }
}

/*
 * Opens a messaging app with the recipient and message prefilled from the action's phoneNumber and
 * text parameters, then finishes the calling activity. The constructor reads both parameters once;
 * execute builds an ACTION_SENDTO intent on an smsto: URI and passes the text as the sms_body
 * extra.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.HashMap;

import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * Class that handle send SMS action
 * 
 */
public class SMSActionCommand extends ActionCommandBase {
    private String mSmsNumber = "";
    private String mSmsText = "";

    /**
     * Constructor with all required parameter for send SMS action
     * 
     * @param action - descriptor for SMS action
     */
    public SMSActionCommand(Action action) {
        super(action);
        HashMap<ParamType, String> params = getParams();
        // There is no default here, so a missing phone number is concatenated into the URI as the
        // text "null".
        mSmsNumber = params.get(ParamType.phoneNumber);
        mSmsText = params.get(ParamType.text);
        // A missing text parameter becomes an empty message body instead of null.
        if (null == mSmsText) {
            mSmsText = "";
        }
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
        Uri uri = Uri.parse("smsto:" + mSmsNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", mSmsText);
        if (null == activity) {
            Log.e(TAG, "ERROR");
        }
        activity.startActivity(intent);
        activity.finish();
    }
}

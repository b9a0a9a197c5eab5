/*
 * Opens the phone dialer prefilled with the tag's phone number. ACTION_DIAL leaves placing the
 * call to the user, so no call permission is needed, and the activity is not finished.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * CallActionCommand opens the dialer with a number provided with the tag
 * 
 */
public class CallActionCommand extends ActionCommandBase
{
	private final String TAG = getClass().getSimpleName();
	private String mPhoneNumber = "";

	public CallActionCommand(Action action)
	{
		super(action);
		HashMap<ParamType, String> params = getParams();
		mPhoneNumber = params.get(ParamType.phoneNumber);
	}

	@Override
	public void execute(FragmentActivity activity)
	{
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		// The number is appended to the tel: scheme exactly as received.
		callIntent.setData(Uri.parse("tel:" + mPhoneNumber));
		activity.startActivity(callIntent);
	}
}

/*
 * Opens a mail composer addressed to the tag's email parameter, with the topic as the subject and
 * the text as the body. It then finishes the activity that started it.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * EmailActionCommand opens an e-mail composer with data from the tag
 * 
 */
public class EmailActionCommand extends ActionCommandBase
{
	private String mAddressTo = "";
	private String mSubject = "";
	private String mText = "";

	public EmailActionCommand(Action action)
	{
		super(action);
		HashMap<ParamType, String> params = getParams();
		mAddressTo = params.get(ParamType.email);
		mSubject = params.get(ParamType.topic);
		mText = params.get(ParamType.text);

		// Only the body defaults to an empty string; a missing address or subject stays null.
		if (mText == null)
		{
			mText = "";
		}
	}

	@Override
	public void execute(FragmentActivity activity)
	{
		final Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("message/rfc822");
		// With ACTION_SENDTO, the mailto: data limits matching apps to those that handle e-mail
		// addresses.
		intent.setData(Uri.parse("mailto:" + mAddressTo));
		intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
		intent.putExtra(Intent.EXTRA_TEXT, mText);
		activity.startActivity(intent);
		activity.finish();
	}
}

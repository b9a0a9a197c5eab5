package pl.bridenor.android.basicclient.actions.commands;

import android.support.v4.app.FragmentActivity;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.shared.MessageToaster;

/**
 * UnknownActionCommand tells the user that this app version does not know the tag's action
 */
public class UnknownActionCommand extends ActionCommandBase
{
	/**
	 * This only shows a toast. Unlike the other commands, it leaves the activity open.
	 */
	@Override
	public void execute(FragmentActivity activity)
	{
		MessageToaster.toastMessage(R.string.infoUnknownAction, activity);
	}
}

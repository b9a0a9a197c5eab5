/*
 * Opens, through ACTION_VIEW, the address held in a string resource, for use when a tag could not
 * be read. It takes no action, so the base constructor gives it an UNKNOWN action type.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import pl.bridenor.android.basicclient.R;

/**
 * DefaultActionCommand is used for common problem when tag is not read
 */
public class DefaultActionCommand extends ActionCommandBase
{
	private final String TAG = getClass().getSimpleName();

	private static final long serialVersionUID = 1638681894568356202L;

	@Override
	public void execute(FragmentActivity activity)
	{
		String url = activity.getResources().getString(R.string.www_mobi_id_pl_error);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		activity.startActivity(i);
	}
}

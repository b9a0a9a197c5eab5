/*
 * Drawer action that switches to a fixed fragment. executeBehavior clears the fragment back stack,
 * then attaches the stored fragment and adds it to the stack. The given activity must be a
 * FragmentActivity, or the casts throw.
 */
package pl.bridenor.android.basicclient.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import pl.bridenor.android.basicclient.activities.IMainActivity;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;

public class FragmentDrawerAction implements NavDrawerAction {

	private Fragment fragment;

	public FragmentDrawerAction(Fragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void executeBehavior(IMainActivity activity) {
		FragmentMobiMananger.clearFragmentStack((FragmentActivity) activity);
		FragmentMobiMananger
				.attachFragmentAndAddToBackStack(
						(FragmentActivity) activity,
						fragment);
	}

}

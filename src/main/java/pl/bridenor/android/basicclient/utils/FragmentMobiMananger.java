package pl.bridenor.android.basicclient.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import pl.bridenor.android.basicclient.R;

/**
 * Swaps the fragment shown in the main layout's content frame and manages the back stack.
 */
public class FragmentMobiMananger {

	private FragmentMobiMananger() {

	}

	/**
	 * No back stack entry is added, so Back does not return to the replaced fragment. commit only
	 * schedules the change; the new fragment appears once the transaction runs.
	 */
	public static void attachFragment(FragmentActivity activity, Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment)
				.commit();
	}

	/**
	 * Back pops this transaction and brings back the fragment it replaced.
	 */
	public static void attachFragmentAndAddToBackStack(FragmentActivity activity, Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment)
				.addToBackStack(null)
				.commit();
	}

	/**
	 * Pops the top back stack entry, which brings back the fragment shown before the given one.
	 */
	public static void popBackFragmentFromStack(FragmentActivity activity, Fragment fragment) {
		activity.getSupportFragmentManager().popBackStack();
	}

	public static void clearFragmentStack(FragmentActivity activity) {
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and does so immediately, so
		// a following replace starts from an empty stack.
		activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}

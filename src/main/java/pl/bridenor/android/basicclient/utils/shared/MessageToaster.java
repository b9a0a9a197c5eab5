package pl.bridenor.android.basicclient.utils.shared;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a string resource as a long toast at the bottom of the screen.
 */
public class MessageToaster {

	private MessageToaster() {

	}

	public static void toastMessage(int resId, Context context) {
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		// The gravity replaces the default position; zero offsets keep the toast at the bottom
		// edge.
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}
}

// Stand-in for the platform's managed dialogs (Activity.showDialog): Robolectric's ShadowActivity
// calls onPrepareDialog only when it creates a dialog, while a phone calls it on every showDialog,
// so that a reused dialog (the app's ERROR dialog) shows the message of each call.
package stubhost;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.lang.reflect.Method;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * ShadowActivity with the platform's order: onCreateDialog once per id, then onPrepareDialog and
 * show() on every showDialog. Registered for all tests in robolectric.properties.
 */
@Implements(Activity.class)
public class ManagedDialogsShadow extends ShadowActivity {

	@Override
	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		Dialog dialog = getDialogById(id);
		if (dialog == null)
			return super.showDialog(id, args);
		try {
			Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
			prepare.setAccessible(true);
			prepare.invoke(realActivity, id, dialog, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		dialog.show();
		return true;
	}
}

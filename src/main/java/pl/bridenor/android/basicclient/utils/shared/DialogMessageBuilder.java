package pl.bridenor.android.basicclient.utils.shared;

import android.content.Context;
import android.os.Bundle;

import pl.bridenor.android.basicclient.R;

/**
 * Builds the argument bundle of the ERROR dialog, holding its message under the MESSAGE_ key.
 */
public class DialogMessageBuilder {

	private DialogMessageBuilder() {

	}

	public static Bundle build(int resId, Context context) {
		Bundle bundle = new Bundle();
		// The key is itself a string resource, so whoever reads the bundle must look the key up
		// through the same resource.
		bundle.putString(context.getString(R.string.MESSAGE_), context.getString(resId));
		return bundle;
	}
}

/*
 * Single-method contract: an implementation acts on the given main activity.
 */
package pl.bridenor.android.basicclient.model;

import pl.bridenor.android.basicclient.activities.IMainActivity;

public interface NavDrawerAction {
	
	public void executeBehavior(IMainActivity activity);
	
}

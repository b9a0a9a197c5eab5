/*
 * Condition for the NONE type; it holds in every case and ignores the activity and the expected
 * value, giving the same result as DefaultCondition.
 */
package pl.bridenor.android.basicclient.conditions;

import android.support.v4.app.FragmentActivity;

public class NoneCondition implements IBasicCondition {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.bridenor.android.basicclient.conditions.IBasicCondition#checkCondition
	 * (android.support.v4.app.FragmentActivity, java.lang.String)
	 */
	@Override
	public boolean checkCondition(FragmentActivity fragmentActivity,
			String expectedValue) {
		return true;
	}

}

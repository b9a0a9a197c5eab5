/*
 * Contract for checking one condition against an activity and an expected-value string; it may
 * throw when the condition can't be verified.
 */
package pl.bridenor.android.basicclient.conditions;

import android.support.v4.app.FragmentActivity;

import pl.bridenor.android.basicclient.exceptions.UnableToVerifyConditionException;

public interface IBasicCondition {
	public boolean checkCondition(FragmentActivity fragmentActivity,
			String expectedValue) throws UnableToVerifyConditionException;
}

/*
 * Maps a shared Condition to the IBasicCondition that checks it, choosing the class by its
 * condition type; a null condition gets DefaultCondition.
 */
package pl.bridenor.android.basicclient.conditions;

import pl.bridenor.shared.datatypes.Condition;
import pl.bridenor.shared.datatypes.ConditionType;

public class ConditionFactory {
	public static IBasicCondition getCondition(Condition condition){
		IBasicCondition basicCondition;
		if(condition == null){
			basicCondition = new DefaultCondition();
		} else {
			// NETWORK is handled by WIFICondition, and any type not listed falls through to
			// DefaultCondition.
			switch (ConditionType.getType(condition.getmConditionType())) {
			case NONE:
				basicCondition = new NoneCondition();
				break;
			case LOCATION:
				basicCondition = new LocationCondition();
				break;
			case TIME:
				basicCondition = new TimeCondition();
				break;
			case NETWORK:
				basicCondition = new WIFICondition();
				break;
			case LOGGED:
				basicCondition = new LoggedInCondition();
				break;
			default:
				basicCondition = new DefaultCondition();
				break;
			}
		}
		
		return basicCondition;
	}
}

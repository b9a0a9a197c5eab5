/*
 * Numbers the kinds of condition the system stores and turns a stored number back into a constant
 * through a table built at class load, with NONE as the result for any number not listed.
 */
package pl.bridenor.shared.datatypes;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes type of condition stored in system 
 * 
 *
 */
public enum ConditionType 
{
	NONE(0),
	LOCATION(1),
	TIME(2),
	DISPLAY_LANGUAGE(3),
	GPS(4),
	NETWORK(5),
	LOGGED(6);
	
	private int id;
	
	private static final Map<Integer, ConditionType> intToTypeMap = new HashMap<Integer, ConditionType>();
    static {
        for (ConditionType type : ConditionType.values()) {
            intToTypeMap.put(type.id, type);
        }
    }
 
	ConditionType(int id) {
		this.id = id;
	}
	
	public int getID() {
		return id;
	}
	
    public static ConditionType getType(int i) {
    	ConditionType type = intToTypeMap.get(i);
    	
    	// Ids outside 0 to 6, such as 7, resolve to NONE.
    	if (type == null) {
            type = ConditionType.NONE;
        }
    	
        return type;
    }
}

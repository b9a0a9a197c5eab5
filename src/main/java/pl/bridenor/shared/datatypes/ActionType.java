/*
 * Maps each kind of stored action to a numeric id and an editor page name, and resolves ids back
 * to constants through a static lookup table filled once when the enum class loads. Ids missing
 * from the table resolve to UNKNOWN.
 */
package pl.bridenor.shared.datatypes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes type of action stored in system
 *
 */
public enum ActionType implements Serializable
{
	// negative numbers - special cases
	ARCHIVAL_PROMOTIONAL_CODE(-2, "null"),
	NULL(-1, "null"), 
	
	// positive numbers - regular actions
	UNKNOWN(0, "null"),
	LOCATION(1, "locationEditor"),
	SMS(2, "smsEditor"),
	FORM(3, "formEditor"),
	WIFI(4, "wifiEditor"),
	BLUETOOTH(5, "bluetoothEditor"),
	TEXT(6, "textEditor"),
	VCARD(7, "contactEditor"),
	URL(8, "urlEditor"),
	PROMOTIONAL_CODE(9, "promoCodeEditor"),
	PHONECALL(10, "callEditor"),
	CALENDAR(11, "calendarEditor"),
	ASSETFORM(12, "formEditor"),
	EMAIL(13, "emailEditor"),
	TAG_EDIT(14, "tagEditEditor");
	
	private int id;
	private String editorPageAddress;
	
	/**
	 * Keyed by id; every id here is distinct, so no constant overwrites another in the table.
	 */
	private static final Map<Integer, ActionType> intToTypeMap = new HashMap<Integer, ActionType>();
	static 
	{
		for (ActionType type : ActionType.values()) 
		{
			intToTypeMap.put(type.id, type);
		}
	}
	
	ActionType(int typeID, String address)
	{
		this.id = typeID;
		this.editorPageAddress = address;
	}

	public String getEditorPage()
	{
		return this.editorPageAddress;
	}
	
	public int getID()
	{
		return this.id;
	}
	
	public static ActionType getType(int typeID)
	{
		// For example, getType(-2) gives ARCHIVAL_PROMOTIONAL_CODE, while getType(15) finds
		// nothing and falls back to UNKNOWN.
		ActionType type = intToTypeMap.get(typeID);
		
		if(type == null)
			type = ActionType.UNKNOWN;
			
		return type;
	}
}

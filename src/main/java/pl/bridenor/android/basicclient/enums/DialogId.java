/*
 * Lists the dialogs the app can show, each with a fixed integer id that callers pass to
 * showDialog. A static map built when the class loads turns an id back into its constant, and any
 * unknown id maps to ERROR.
 */
package pl.bridenor.android.basicclient.enums;

import java.util.HashMap;
import java.util.Map;

public enum DialogId
{
	NETWORK_IS_OFF(0),
	NFC_IS_OFF(1),
	ERROR(2),
	TAG_REGISTERED(3),
	TAG_UPDATED(4),	
	TAG_LIMIT_EXCEEDED(5),		
	NO_SIM_CARD(6),
	CONTACT_OUT_OF_DATE(7),
	USER_AUTHENTICATION_FAILED(8),
	APP_DEPRECIATED(9),
	TAG_ALREADY_REGISTERED(10),
	PLACES_API_NO_RESULT(11),
	NO_PLACE_SELLECTED(12),
	ERROR_NO_RESPONSE(13),		
	TAG_NOT_REGISTERED(14),
	
	USER_REGISTER_OK(15),
	USER_REGISTER_FAILED(16),		
	LOGIN_FAILED(17),
	USER_REGISTER_ALREADY_EXISTS(18),
	TAG_EDITED_SUCCESSFULY(19),
	TAG_EDIT_FAILED(20);
	
	private int id;	
	
	/**
	 * The map is filled once, after all constants exist. Ids must stay unique, because a repeated
	 * id would overwrite the earlier entry.
	 */
	private static final Map<Integer,DialogId> intToIdMap = new HashMap<Integer, DialogId>();
	static 
	{
	    for (DialogId type : DialogId.values()) 
	    {
	        intToIdMap.put(type.id, type);
	    }
	}	
	
	DialogId(int dialogId)
	{
		this.id = dialogId;
	}

	public int getId()
	{
		return id;
	}
	
	/**
	 * For example, getDialogId(3) returns TAG_REGISTERED, while getDialogId(99) falls back to
	 * ERROR rather than returning null.
	 */
	public static DialogId getDialogId(int id)
	{
		DialogId type = intToIdMap.get(id);
		if(type == null)
		{
			type = DialogId.ERROR;
		}
		return type;
	}
}

package pl.bridenor.android.basicclient.asynctasks;

/**
 * Holder of the custom data fields that can be returned by server in the configuration response
 * which can be stored in the applications' shared preferences
 *
 */
public enum NotificationTextFields {
	/**
	 * Text fields
	 */
	UPDATE_TITLE,		
	UPDATE_ALERT_DATE,
	UPDATE_DATE,
	UPDATE_TXT0,
	UPDATE_TXT1,
	UPDATE_TXT2,
	UPDATE_TXT3,
	UPDATE_TXT4,
	UPDATE_TXT5,
	UPDATE_TXTWWW,
	/**
	 *  Flag indicating communication mode
	 */
	COMMUNICATION_MODE;
	
}

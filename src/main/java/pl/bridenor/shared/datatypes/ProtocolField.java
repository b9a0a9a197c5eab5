/*
 * Identifies each field of the byte-based protocol between server and phone by a numeric id, and
 * pairs it with a readable name that toString returns. A static table built at class load maps ids
 * back to constants, and getType answers UNKNOWN for any id not listed. The ids are grouped in
 * sparse ranges with gaps, for example nothing at 1 to 10 or at 67.
 */
package pl.bridenor.shared.datatypes;

import java.util.HashMap;
import java.util.Map;

/**
 * Specifies field identifier for bytes-to-fields server-phone protocol.
 *
 */
public enum ProtocolField {

	/**
	 * Holds -1, which no real field uses, and is also what getType falls back to.
	 */
	UNKNOWN(-1, "unknown"),
	
	STATUS_CODE(0, "statusCode"),
	USER_LOGIN(11, "userLogin"),
	USER_PASSWORD(12, "userPassword"),
	USER_ROLE(13, "userRole"),
	APP_VERSION(14, "appVersion"),
	APP_CONFIG_PARAMS(15, "appConfigParams"),
	SCENARIO(16, "scenario"),
	
	TAG_ID(20, "tagId"),
	TAG_DESCRIPTION(21, "tagDescription"),
	TAG_LOCATION(22, "tagLocation"),

	IMSI(51, "imsi"),
	SIM_OPERATOR(52, "simOperator"),
	DEVICE_ID(53,"deviceId"),
	DEVICE_DISPLAY_LANGUAGE(54, "deviceDisplayLanguage"),
	DEVICE_BRAND(55, "deviceBrand"),
	DEVICE_MANUFACTURER(56, "deviceManufacturer"),
	DEVICE_MODEL(57, "deviceModel"),
	DEVICE_OS_VERSION(58, "deviceOsVersion"),
	DEVICE_SDK_VERSION(59, "deviceSdkVersion"),
	DEVICE_IP(60, "deviceIP"),
	DEVICE_PRODUCT(61, "deviceProduct"),
	DEVICE_LOCATION_LATITUDE(62, "locationLatitude"),
	DEVICE_LOCATION_LONGITUDE(63, "locationLongitude"),
	DEVICE_LOCATION_ALTITUDE(64, "locationAltitude"),
	DEVICE_LOCATION_ACCURACY(65, "locationAccuracy"),
	DEVICE_LOCATION_PROVIDER(66, "locationProvider"),
	NETWORK_TYPE(68, "networkType"),
	NETWORK_OPERATOR(69, "networkOperator"),
	IS_MOBILE_TRANSFER_ON(70, "isMobileTransferOn"),
	IS_WIFI_ON(71, "isWifiOn"),
	IS_GPS_ON(72, "isGpsOn"),
	
	PROMO_CODE(110, "promoCode"), 
	
	FORM_REWARD_ACTION_ID(120, "formRewardActionId"),
	FORM_HTML_SCRIPT(121, "formHtmlScript"),
	FORM_INPUT_VALUES(122, "formInputValues");

	private int id;
	private String readableForm;
	
	private static final Map<Integer, ProtocolField> intToTypeMap = new HashMap<Integer, ProtocolField>();
	static 
	{
		for (ProtocolField type : ProtocolField.values()) 
		{
			intToTypeMap.put(type.id, type);
		}
	}
	
	ProtocolField(int fieldID, String readableForm)
	{
		this.id = fieldID;
		this.readableForm = readableForm;
	}
	
	public int getID()
	{
		return this.id;
	}
	
	public static ProtocolField getType(int fieldID)
	{
		ProtocolField type = intToTypeMap.get(fieldID);
		
		if(type == null)
			type = ProtocolField.UNKNOWN;
			
		return type;
	}
	
	/**
	 * Returns the readable name, not the constant name, so STATUS_CODE prints as statusCode, and
	 * valueOf on that text would not find a constant.
	 */
	@Override
	public String toString() 
	{
		return readableForm;
	}
}

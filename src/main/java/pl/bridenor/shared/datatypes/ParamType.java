/*
 * Assigns a numeric id to each kind of parameter the system uses and converts ids back to
 * constants through a static table filled when the class loads, falling back to unknown for ids
 * not in the table.
 */
package pl.bridenor.shared.datatypes;

import java.util.HashMap;
import java.util.Map;

/**
 * Specifies type of parameter used by system 
 * 
 *
 */
public enum ParamType
{
	unknown(0),
	url(1), 
	dataType(2),
	application(3),
	
	code(4),
	comment(5), 
	email(6),
	cc(7),
	topic(8),
	text(9), 
	phoneNumber(10), 
	contactName(11), 
	formattedText(12), 
	latitudeEnd(13), 
	longitudeEnd(14),  
	keyword(15), 
	radius(16), 
	description(17), 
	giveDirections(18), 
	ssid(19),
	pass(20),
	mode(21),
	startDate(22),
	endDate(23),
	allDay(24),
	where(25),
	startTime(26),
	endTime(27),
	noCodesLeftMsg(28),
	codeTimeoutMsg(29), 
	contactCompanyName(30),
	codeTimeout(31),
	promoCodeRegulations(32),
	promoCodeRegsAreURL(33),
	contactCompanyTitle(34), 
	contactCity(35), 
	contactStreet(36), 
	contactPostalCode(37), 
	actionDisplayName(38),
	promoCodeUniqueWin(39),
	promoCodeUniqueWinMsg(40),
	
	/**
	 * The id jumps from 40 to 99, so getType for any value from 41 to 98 resolves to unknown.
	 */
	actionName(99);
	
	private int id;
	
	private static final Map<Integer, ParamType> intToTypeMap = new HashMap<Integer, ParamType>();
    static {
        for (ParamType type : ParamType.values()) {
            intToTypeMap.put(type.id, type);
        }
    }
 
	ParamType(int id) {
		this.id = id;
	}
	
	public int getID() {
		return id;
	}
	
    /**
     * Lookup is a single map access; id 0 and every unlisted id both return unknown.
     */
    public static ParamType getType(int i) {
    	ParamType type = intToTypeMap.get(i);
    	if (type == null) {
            type = ParamType.unknown;
        }
    	
        return type;
    }
}

/*
 * Names each server status integer: the 200s for success, 400 for the client error, and the 500s
 * for server errors.
 */
package pl.bridenor.shared.datatypes.communication.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Status codes returned by the server
 */
public enum ResponseCode {
	OK(200),
	OK_ACCESS_GRANTED(201),
	OK_DEF_SYSTEM_SCENARIO_RETURNED(202),
	OK_SAVED_NEW_SCENARIO(203),
	OK_UPDATED(204),
	OK_UPDATED_MOBI_ID(205),
	OK_USER_CREATED(206),

	ERROR_CLIENT_DEPRECTIATED(400),

	ERROR_SERVER(500),
	ERROR_SERVER_ACCESS_DENIED(501),
	ERROR_SERVER_DIFFERENT_IMSI(502),
	ERROR_SERVER_CONTRACT_OUT_OF_DATE(503),
	ERROR_SERVER_TAG_LIMIT(504),
	ERROR_SERVER_USER_ALREADY_EXISTS(505),
	ERROR_TAG_ALREADY_EXISTS(506);

	private int code;

	/**
	 * Filled once by the static block, after all constants exist. Every code is distinct, so no
	 * entry overwrites another.
	 */
	private static final Map<Integer, ResponseCode> intToCodeMap = new HashMap<Integer, ResponseCode>();
	static {
		for (ResponseCode responseCode : ResponseCode.values()) {
			intToCodeMap.put(responseCode.code, responseCode);
		}
	}

	ResponseCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static ResponseCode getStatus(int code) {
		ResponseCode responseCode = intToCodeMap.get(code);

		// An unknown integer becomes ERROR_SERVER instead of null. For example, getStatus(404)
		// gives ERROR_SERVER, while getStatus(203) gives OK_SAVED_NEW_SCENARIO.
		if (responseCode == null) {
			responseCode = ResponseCode.ERROR_SERVER;
		}

		return responseCode;
	}
}

package pl.bridenor.android.basicclient.utils.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Parcelable;

/**
 * Static helpers for reading NFC intents and building the records written to tags.
 */
public class NfcFacade {

	public enum NFCType {
		UNKNOWN, URI
	}

	/**
	 * Only static helpers; no instances.
	 */
	private NfcFacade() {

	}

	/**
	 * Null when the intent carries no tag.
	 */
	public static Tag getTag(Intent intent) {
		return intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
	}

	/**
	 * The tag's hardware id as upper-case hex, or null when the intent carries none.
	 */
	public static String getTagIdFromIntent(Intent intent) {
		// Each byte becomes two hex digits and %02X prints a byte unsigned, so the bytes 0x04 and
		// 0xA1 give "04A1". An empty array gives "".
		byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		if (id == null) {
			return null;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : id) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	/**
	 * The first NDEF message of the intent, or null when there is none.
	 */
	public static NdefMessage getTagData(Intent intent) {
		Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if ((messages == null) || (messages.length == 0)) {
			return null;
		}
		// Only the first message is used; any further messages are ignored.
		return (NdefMessage) messages[0];
	}

	/**
	 * Only the first record decides the type.
	 */
	public static NFCType getTagType(NdefMessage message) {
		// toUri() is null for a record it cannot read as a URI, which leaves the type UNKNOWN.
		if (message.getRecords()[0].toUri() != null) {
			return NFCType.URI;
		}
		return NFCType.UNKNOWN;
	}

	/**
	 * The URI text of the first record; the message must be of type URI.
	 */
	public static String getTagData(NdefMessage message) {
		// Call only after getTagType returned URI; otherwise toUri() is null and this throws
		// NullPointerException.
		return message.getRecords()[0].toUri().toString();
	}

	public static NdefRecord newURIRecord(String uri) {
		return NdefRecord.createUri(uri);
	}
}

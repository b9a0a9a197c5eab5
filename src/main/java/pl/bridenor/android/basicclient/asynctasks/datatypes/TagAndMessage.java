/*
 * Immutable pair that carries an NFC tag connection together with its NDEF message as one value;
 * both fields are fixed at construction.
 */
package pl.bridenor.android.basicclient.asynctasks.datatypes;

import android.nfc.NdefMessage;
import android.nfc.tech.TagTechnology;

public class TagAndMessage {
	
	private final TagTechnology tag;  
	private final NdefMessage ndefMessage; 
		
	public TagAndMessage(TagTechnology tag, NdefMessage ndefMessage) {
		super();
		this.tag = tag;
		this.ndefMessage = ndefMessage;
	}
	
	public TagTechnology getTag() {
		return tag;
	}
	
	public NdefMessage getNdefMessage() {
		return ndefMessage;
	}
}

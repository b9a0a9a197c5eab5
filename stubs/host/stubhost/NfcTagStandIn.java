// Stand-in for an NFC tag and the phone's NFC service that talks to it: implements the platform's
// hidden INfcTag, which android.nfc.Tag and its Ndef / NdefFormatable technologies call.
package stubhost;

import android.content.Intent;
import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * An NFC Forum type 2 tag (NfcA) that keeps what is written to it: its NDEF message, whether it
 * is formatted (Ndef) or blank (NdefFormatable only), writable or read-only, and its capacity.
 * Each {@link #getTag()} describes the current state, as a new touch of the tag would.
 */
public class NfcTagStandIn extends INfcTag.Stub {
	private static final int SERVICE_HANDLE = 1;

	private final byte[] mId;
	private final int mCapacity;
	private NdefMessage mMessage;
	private boolean mFormatted;
	private boolean mWritable;
	private long mCookie;

	/**
	 * @param message the NDEF message on the tag, or null for none
	 * @param formatted false for a blank tag that is only NdefFormatable
	 * @param capacity the largest NDEF message in bytes
	 */
	public NfcTagStandIn(String hexId, NdefMessage message, boolean formatted, boolean writable, int capacity) {
		mId = hexToBytes(hexId);
		mMessage = message;
		mFormatted = formatted;
		mWritable = writable;
		mCapacity = capacity;
	}

	/** A formatted, writable 1024-byte tag holding one URI record. */
	public static NfcTagStandIn withUri(String hexId, String uri) {
		return new NfcTagStandIn(hexId, new NdefMessage(NdefRecord.createUri(uri)), true, true, 1024);
	}

	/** Someone else's tag: formatted, writable, 1024 bytes, one text record ("en"). */
	public static NfcTagStandIn withText(String hexId, String text) {
		return new NfcTagStandIn(hexId, new NdefMessage(NdefRecord.createTextRecord("en", text)), true, true, 1024);
	}

	/** A blank tag: not formatted, NdefFormatable only. */
	public static NfcTagStandIn blank(String hexId) {
		return new NfcTagStandIn(hexId, null, false, true, 1024);
	}

	public synchronized NdefMessage getMessage() {
		return mMessage;
	}

	public synchronized boolean isWritable() {
		return mWritable;
	}

	public synchronized boolean isFormatted() {
		return mFormatted;
	}

	public byte[] getId() {
		return mId.clone();
	}

	/** A Tag as the NFC service hands it out now; Tags handed out before stay usable. */
	public synchronized Tag getTag() {
		Bundle nfcA = new Bundle();
		nfcA.putShort(NfcA.EXTRA_SAK, (short) 0);
		nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[] { 0x44, 0x00 });
		Bundle second = new Bundle();
		int secondTech = TagTechnology.NDEF_FORMATABLE;
		if (mFormatted) {
			secondTech = TagTechnology.NDEF;
			second.putParcelable(Ndef.EXTRA_NDEF_MSG, mMessage);
			second.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, mCapacity);
			second.putInt(Ndef.EXTRA_NDEF_CARDSTATE, mWritable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
			second.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
		}
		return new Tag(mId.clone(), new int[] { TagTechnology.NFC_A, secondTech }, new Bundle[] { nfcA, second },
				SERVICE_HANDLE, ++mCookie, this);
	}

	/**
	 * The intent the phone's NFC service sends when the tag is touched: NDEF_DISCOVERED (with the
	 * first record's URI or MIME type as data) when the tag holds a message, else TECH_DISCOVERED.
	 */
	public synchronized Intent touchIntent() {
		Intent intent = new Intent(mMessage != null ? NfcAdapter.ACTION_NDEF_DISCOVERED : NfcAdapter.ACTION_TECH_DISCOVERED);
		if (mMessage != null) {
			NdefRecord first = mMessage.getRecords()[0];
			if (first.toUri() != null)
				intent.setData(first.toUri());
			else if (first.toMimeType() != null)
				intent.setType(first.toMimeType());
			intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { mMessage });
		}
		intent.putExtra(NfcAdapter.EXTRA_TAG, getTag());
		intent.putExtra(NfcAdapter.EXTRA_ID, mId.clone());
		return intent;
	}

	@Override
	public synchronized int connect(int handle, int technology) {
		boolean present = technology == TagTechnology.NFC_A
				|| technology == (mFormatted ? TagTechnology.NDEF : TagTechnology.NDEF_FORMATABLE);
		if (!present)
			return ErrorCodes.ERROR_NOT_SUPPORTED;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public synchronized int reconnect(int handle) {
		return ErrorCodes.SUCCESS;
	}

	@Override
	public synchronized int[] getTechList(int handle) {
		return new int[] { TagTechnology.NFC_A, mFormatted ? TagTechnology.NDEF : TagTechnology.NDEF_FORMATABLE };
	}

	@Override
	public synchronized boolean isNdef(int handle) {
		return mFormatted;
	}

	@Override
	public boolean isPresent(int handle) {
		// Always present here, while on a phone the tag stops being present once it is moved away.
		return true;
	}

	@Override
	public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
		// Every raw command fails, so transceive on a Tag technology throws an IOException here;
		// on a phone the service passes the bytes to the tag and returns its answer.
		return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
	}

	@Override
	public synchronized NdefMessage ndefRead(int handle) {
		return mFormatted ? mMessage : null;
	}

	@Override
	public synchronized int ndefWrite(int handle, NdefMessage message) {
		if (!mFormatted || !mWritable)
			return ErrorCodes.ERROR_IO;
		if (message == null)
			return ErrorCodes.ERROR_INVALID_PARAM;
		if (message.toByteArray().length > mCapacity)
			return ErrorCodes.ERROR_IO;
		mMessage = message;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public synchronized int ndefMakeReadOnly(int handle) {
		if (!mFormatted)
			return ErrorCodes.ERROR_IO;
		mWritable = false;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public synchronized boolean ndefIsWritable(int handle) {
		return mFormatted && mWritable;
	}

	/** Formats a blank tag as an empty NDEF tag; NdefFormatable then writes its message. */
	@Override
	public synchronized int formatNdef(int handle, byte[] key) {
		if (mFormatted || !mWritable)
			return ErrorCodes.ERROR_IO;
		mFormatted = true;
		mMessage = null;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public Tag rediscover(int handle) {
		return getTag();
	}

	@Override
	public int setTimeout(int technology, int timeout) {
		// The timeout is ignored and getTimeout always gives 0, while the phone's service keeps a
		// timeout for each technology.
		return ErrorCodes.SUCCESS;
	}

	@Override
	public int getTimeout(int technology) {
		return 0;
	}

	@Override
	public synchronized void resetTimeouts() {
	}

	@Override
	public boolean canMakeReadOnly(int ndefType) {
		return ndefType == Ndef.TYPE_1 || ndefType == Ndef.TYPE_2;
	}

	@Override
	public int getMaxTransceiveLength(int technology) {
		return 253;
	}

	@Override
	public boolean getExtendedLengthApdusSupported() {
		return false;
	}

	@Override
	public boolean isTagUpToDate(long cookie) {
		return true;
	}

	private static byte[] hexToBytes(String hex) {
		String digits = hex.replaceAll("[^0-9A-Fa-f]", "");
		if (digits.length() == 0 || digits.length() % 2 != 0)
			throw new IllegalArgumentException("tag id must be an even number of hex digits: " + hex);
		byte[] bytes = new byte[digits.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}

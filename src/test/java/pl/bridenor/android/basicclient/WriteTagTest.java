package pl.bridenor.android.basicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import org.junit.Test;

import pl.bridenor.android.basicclient.activities.MainActivity;
import pl.bridenor.android.basicclient.utils.nfc.NfcFacade;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ActionType;
import pl.bridenor.shared.datatypes.ParamType;
import stubhost.NfcTagStandIn;
import stubhost.PhoneState;
import stubserver.StubServer;

/**
 * Writing and registering tags: quick and full mode, and each refusal.
 */
public class WriteTagTest extends AppHarness {

	private static final String BLANK_ID = "04BEEF0001";

	/**
	 * Logs in, opens the writer from the menu, names the tag "Door", and moves on to the write
	 * screen. Checking the title at each step makes a wrong turn fail where it happens.
	 */
	private void openQuickWriter(String email, String password) {
		((MobiNfcApp) app).login(email, password);
		menu(R.id.menuWriteTag);
		assertEquals("Tag parameters", title());
		((EditText) activity.findViewById(R.id.editTextTagName)).setText("Door");
		click(R.id.buttonWriteOnTag);
		assertEquals("Write a tag", title());
	}

	private String uriOn(NfcTagStandIn tag) {
		return NfcFacade.getTagData(tag.getMessage());
	}

	@Test
	public void quickWriteFormatsReadOnlyRegistersAndReturnsToMenu() {
		start();
		openQuickWriter("bob@tags.test", "secret2");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.top_layout).getVisibility());
		activity.findViewById(R.id.setReadOnlyCheckBox).performClick();
		NfcTagStandIn tag = NfcTagStandIn.blank(BLANK_ID);
		touch(tag);
		// The data written is the tagDataPrefix resource followed by the tag id.
		assertEquals(app.getString(R.string.tagDataPrefix) + BLANK_ID, uriOn(tag));
		assertFalse(tag.isWritable());
		assertEquals("The tag has been written and registered.", dialogMessage());
		click(R.id.buttonReturnToMenu);
		assertEquals("Read tag", title());

		touch(tag);
		assertTrue(page().contains("This tag is registered but has no action yet"));
		openQuickWriter("bob@tags.test", "secret2");
		// On the second pass through the writer, the top layout is invisible.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.top_layout).getVisibility());
	}

	@Test
	public void fullWriteFromIntentSavesActionReadOnly() {
		start();
		((MobiNfcApp) app).login("anna@tags.test", "secret1");
		HashMap<Integer, String> params = new HashMap<Integer, String>();
		params.put(ParamType.text.getID(), "Written by the writer");
		Intent write = new Intent(MainActivity.ACTION_WRITE);
		write.putExtra("ACTION", new Action(ActionType.TEXT.getID(), params));
		write.putExtra("ACTION_DESCR", "A text");
		// FULL_REGISTER_TAG selects full mode, so the handed action is saved with the tag.
		write.putExtra("WRITING_MODE", "FULL_REGISTER_TAG");
		write.putExtra("TAG_NAME", "Shelf");
		deliver(write);
		assertEquals("Write a tag", title());
		activity.findViewById(R.id.setReadOnlyCheckBox).performClick();
		// The tag already holds another URI, which gets overwritten.
		NfcTagStandIn tag = NfcTagStandIn.withUri(BLANK_ID, "http://elsewhere.test/");
		touch(tag);
		assertEquals("The tag has been written and registered.", dialogMessage());
		assertFalse(tag.isWritable());
		click(R.id.buttonReturnToMenu);
		touch(tag);
		assertTrue(page().contains("Written by the writer"));
	}

	@Test
	public void registrationRefusalsShowTheirDialogs() {
		start();
		openQuickWriter("anna@tags.test", "secret1");
		NfcTagStandIn bobsTag = NfcTagStandIn.withUri("0400000000000101", "http://elsewhere.test/");
		// The same tag is touched under three logins in turn: another account is refused, a wrong
		// password is refused, and the owning account gets an update.
		touch(bobsTag);
		assertEquals("This tag is registered by another user.", dialogMessage());
		((MobiNfcApp) app).login("anna@tags.test", "wrong");
		touch(bobsTag);
		assertEquals("Wrong e-mail or password.", dialogMessage());
		((MobiNfcApp) app).login("bob@tags.test", "secret2");
		touch(bobsTag);
		assertEquals("The tag has been written and updated.", dialogMessage());
	}

	@Test
	public void writerRefusesUnusableTags() {
		start();
		openQuickWriter("bob@tags.test", "secret2");
		NdefMessage old = new NdefMessage(NdefRecord.createUri("http://elsewhere.test/"));
		touch(new NfcTagStandIn(BLANK_ID, old, true, false, 1024));
		assertEquals("The tag is write-protected.", dialogMessage());

		Intent noId = NfcTagStandIn.blank(BLANK_ID).touchIntent();
		noId.removeExtra(android.nfc.NfcAdapter.EXTRA_ID);
		deliver(noId);
		assertEquals("The tag has no id to write.", dialogMessage());
		Intent noTag = NfcTagStandIn.blank(BLANK_ID).touchIntent();
		noTag.removeExtra(android.nfc.NfcAdapter.EXTRA_TAG);
		deliver(noTag);
		assertEquals("No tag to write on.", dialogMessage());

		NfcTagStandIn small = new NfcTagStandIn(BLANK_ID, old, true, true, 8);
		touch(small);
		assertEquals("The tag could not be written.", dialogMessage());
		// A failed write leaves the tag's previous message in place.
		assertEquals(old, small.getMessage());
	}

	@Test
	public void writerWithoutNetworkOrServerWritesNothing() {
		start();
		openQuickWriter("bob@tags.test", "secret2");
		PhoneState.setNetworkConnected(app, false);
		NfcTagStandIn tag = NfcTagStandIn.blank(BLANK_ID);
		touch(tag);
		assertEquals("The network is off. Turn on mobile data or Wi-Fi.", dialogMessage());
		// With the network off, the tag stays without a message.
		assertNull(tag.getMessage());

		PhoneState.setNetworkConnected(app, true);
		// The server is stopped inside try so that finally always starts it again for later tests.
		StubServer.stop();
		try {
			// The writer is left and reopened before the tag is touched again.
			click(R.id.buttonReturnToMenu);
			openQuickWriter("bob@tags.test", "secret2");
			touch(tag);
			assertEquals("No connection with the server.", dialogMessage());
			assertNull(tag.getMessage());
		} finally {
			StubServer.start();
		}
	}
}

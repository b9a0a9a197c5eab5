/*
 * Touches tags and hands over actions, then checks what each action type leaves behind: a page, an
 * intent for another app, a dialog, a toast, or a changed phone setting. Helpers wrap the harness:
 * one reads a tag and returns the first intent started for outside the app, and another builds an
 * EXECUTEACTION intent from alternating ParamType and value arguments. Several tests follow a tag
 * read with a hand-over that lacks some parameter, so both paths of the same action type are
 * checked.
 */
package pl.bridenor.android.basicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pl.bridenor.android.basicclient.actions.activities.HTMLFormViewerActivity;
import pl.bridenor.android.basicclient.actions.helpers.FormsJavaScriptInterface;
import pl.bridenor.android.basicclient.activities.MainActivity;
import pl.bridenor.android.basicclient.utils.shared.MobiCredentials;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ActionType;
import pl.bridenor.shared.datatypes.ParamType;
import stubhost.Host;
import stubhost.NfcTagStandIn;
import stubhost.PhoneState;
import stubserver.StubServer;

/**
 * Reading a tag: each action type, the foreign tag, NFC or the network off, the tag id reader and
 * an action handed over by intent.
 */
public class ReadTagTest extends AppHarness {

	/**
	 * The touched tag's action must start at least one intent, or get(0) throws
	 * IndexOutOfBoundsException.
	 */
	private Intent readForOtherApp(String tagId) {
		start();
		touch(tagId);
		return started().get(0);
	}

	private String text(int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	/** Runs an action of the given type and parameters (ParamType, value, ...) handed over by intent. */
	private void handOver(ActionType type, Object... paramsAndValues) {
		HashMap<Integer, String> params = new HashMap<Integer, String>();
		for (int i = 0; i < paramsAndValues.length; i += 2)
			params.put(((ParamType) paramsAndValues[i]).getID(), (String) paramsAndValues[i + 1]);
		Intent intent = new Intent(MainActivity.ACTION_EXECUTEACTION);
		intent.putExtra("ACTION", new Action(type.getID(), params));
		// The tag id is fixed whatever the action type, and the credentials hold empty strings.
		intent.putExtra("TAG_ID", "0400000000000101");
		intent.putExtra("CREDENTIALS", new MobiCredentials("", ""));
		deliver(intent);
	}

	@Test
	public void textTagShowsItsTextAndIsKept() {
		start();
		touch("0400000000000101");
		assertEquals("Read tag", title());
		assertTrue(page().contains("Hello from the tag"));
		// One read leaves exactly one stored entry, so the read is recorded for the last actions
		// list.
		assertEquals(1, activity.getDatasource().getAllActionEntriesShort().size());
	}

	@Test
	public void urlTagOpensTheLink() {
		Intent intent = readForOtherApp("0400000000000102");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost:8080/www", intent.getDataString());

		// without a data type the link opens too
		handOver(ActionType.URL, ParamType.url, "http://localhost:8080/other");
		// Reading started().get(0) again relies on the hand-over's intent coming first among those
		// collected after the earlier read.
		assertEquals("http://localhost:8080/other", started().get(0).getDataString());
	}

	@Test
	public void smsTagOpensTheMessage() {
		Intent intent = readForOtherApp("0400000000000103");
		assertEquals("smsto:+48123456789", intent.getDataString());
		assertEquals("Please call me back", intent.getStringExtra("sms_body"));
	}

	@Test
	public void emailTagOpensTheMail() {
		Intent intent = readForOtherApp("0400000000000104");
		assertEquals("mailto:shop@tags.test", intent.getDataString());
		assertEquals("Question", intent.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void callTagOpensTheDialer() {
		Intent intent = readForOtherApp("0400000000000105");
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:+48123456789", intent.getDataString());
	}

	@Test
	public void calendarTagOpensTheEvent() {
		Intent intent = readForOtherApp("0400000000000106");
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		assertEquals("Opening party", intent.getStringExtra("title"));
		// Epoch milliseconds, and the default of 0 makes a missing extra fail the comparison.
		assertEquals(1780308000000L, intent.getLongExtra("beginTime", 0));

		// without dates the event editor still opens, with its own
		handOver(ActionType.CALENDAR, ParamType.topic, "Some day");
		assertEquals("Some day", started().get(0).getStringExtra("title"));
	}

	@Test
	public void locationTagOpensTheMap() {
		Intent intent = readForOtherApp("0400000000000107");
		assertEquals("geo:52.2297,21.0122?q=Shop&z=16", intent.getDataString());

		// without the giveDirections parameter the map shows the place
		handOver(ActionType.LOCATION, ParamType.latitudeEnd, "52.2297", ParamType.longitudeEnd, "21.0122",
				ParamType.keyword, "Shop");
		assertEquals("geo:52.2297,21.0122?q=Shop&z=16", started().get(0).getDataString());
	}

	@Test
	public void wifiTagJoinsTheNetwork() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is off before start, so the assertion below proves the tag turned it on.
		wifi.setWifiEnabled(false);
		start();
		touch("0400000000000108");
		assertTrue(wifi.isWifiEnabled());
		WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
		// The SSID carries quotes, as WifiConfiguration stores a named network.
		assertEquals("\"TagNet\"", network.SSID);
		assertEquals("Connecting to the Wi-Fi network…", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothTagTurnsBluetoothOn() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is disabled first for the same reason as Wi-Fi above.
		shadowOf(bluetooth).setEnabled(false);
		start();
		touch("0400000000000109");
		assertTrue(bluetooth.isEnabled());
		assertEquals("Turning Bluetooth on", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactTagOpensTheNewContact() {
		Intent intent = readForOtherApp("0400000000000110");
		assertEquals(ContactsContract.Intents.Insert.ACTION, intent.getAction());
		assertEquals("Bob Builder", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("Tag Shop", intent.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
	}

	@Test
	public void formIsFilledSentAndItsAwardRuns() throws InterruptedException {
		Intent formIntent = readForOtherApp("0400000000000111");
		// The form activity is built from the intent the app started, which the harness returns
		// rather than launching.
		HTMLFormViewerActivity form = Robolectric.buildActivity(HTMLFormViewerActivity.class, formIntent).setup().get();
		WebView web = (WebView) form.findViewById(R.id.web_engine);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Shop survey"));
		// The page's script reaches Java through the interface registered under the name
		// "Android".
		FormsJavaScriptInterface bridge = (FormsJavaScriptInterface) shadowOf(web).getJavascriptInterface("Android");

		// the page's script calls the bridge on the WebView's own thread; the first time the user says no
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			// Each pass submits the same answers from a new thread. join() makes sure the call has
			// returned before settle runs the main looper to show the confirmation.
			Thread script = new Thread(() -> bridge.parse("{\"entry_1\" : \"Ann\", \"entry_3_1\" : \"Coffee\"}", 2));
			script.start();
			script.join();
			Host.settle();
			assertEquals("Send the form?", dialogMessage());
			dialog().getButton(button).performClick();
			Host.settle();
		}
		assertEquals("The form has been sent.", dialogMessage());
		assertEquals("Coffee|", StubServer.latestAnswer().get(3));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The returned list is dropped; the call is made for its effect, so the award the app
		// started after the dialog runs before the page is read.
		started();
		assertTrue(page().contains("Thank you for your answers"));
	}

	@Test
	public void assetFormIsRefusedWithoutLoginAndOpensForTheUser() {
		start();
		touch("0400000000000112");
		// Without a login, the form is refused, and confirming the dialog leads to the login
		// screen.
		assertEquals("You have no access to this form.", dialogMessage());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("Log in", title());

		((MobiNfcApp) app).login("anna@tags.test", "secret1");
		touch("0400000000000112");
		// After login, the same tag starts the form viewer itself, with the user's e-mail passed
		// along.
		Intent form = started().get(0);
		assertEquals(HTMLFormViewerActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("anna@tags.test", form.getStringExtra("EMAIL"));

	}

	@Test
	public void promotionalCodeShowsCodeAndRegulations() {
		// a CDMA phone's device id (MEID) is hexadecimal
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("A0000012345678");
		start();
		touch("0400000000000113");
		assertEquals("SPRING-0001", text(R.id.promoCodeTextView));
		click(R.id.promotionRegulationsLink);
		assertEquals("Regulations", title());
		assertTrue(page().contains("Rules of the promotion"));
		click(R.id.acceptRegulationsButton);
		assertEquals("SPRING-0001", text(R.id.promoCodeTextView));

		touch("0400000000000117");
		// A different tag's result leaves the code view empty.
		assertEquals("", text(R.id.promoCodeTextView));
	}

	@Test
	public void tagEditLoadsAndSavesTheDetails() {
		start();
		touch("0400000000000114");
		assertEquals("Edit tag", title());
		EditText description = (EditText) activity.findViewById(R.id.tagDescriptionEditText);
		assertEquals("Shop door", description.getText().toString());
		description.setText("Back door");
		click(R.id.saveTagChangesButton);
		assertEquals("The tag has been saved.", dialogMessage());
		touch("0400000000000114");
		assertEquals("Back door", ((EditText) activity.findViewById(R.id.tagDescriptionEditText)).getText().toString());

		((EditText) activity.findViewById(R.id.tagDescriptionEditText)).setText("Side door");
		// The save is followed by a screen rotation, and the field is looked up again through
		// activity, so the value must survive the recreated activity.
		clickAndTurnTheScreen(R.id.saveTagChangesButton);
		assertEquals("Side door", ((EditText) activity.findViewById(R.id.tagDescriptionEditText)).getText().toString());
	}

	@Test
	public void nullActionOpensTheErrorPage() {
		Intent intent = readForOtherApp("0400000000000115");
		assertEquals("http://localhost:8080/error", intent.getDataString());
	}

	@Test
	public void unknownActionTellsTheUser() {
		start();
		touch("0400000000000116");
		// Compared with the string resource rather than a literal, so the check does not depend on
		// the wording.
		assertEquals(app.getString(R.string.infoUnknownAction), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void foreignTagNfcOffAndNetworkOffShowTheirDialogs() {
		start();
		// An id the stub backend does not know makes the tag foreign.
		touch(NfcTagStandIn.withText("0455AA", "Someone else's tag"));
		assertEquals("This tag is not one of ours.", dialogMessage());

		PhoneState.setNetworkConnected(app, false);
		touch("0400000000000101");
		assertEquals("The network is off. Turn on mobile data or Wi-Fi.", dialogMessage());

		PhoneState.setNfcEnabled(app, false);
		// The NFC-off dialog is raised at start, so the activity is destroyed and started again
		// after NFC is turned off.
		controller.pause().stop().destroy();
		start();
		assertEquals("NFC is off. Turn it on in the settings.", dialogMessage());
	}

	@Test
	public void tagIdReaderShowsTheTouchedTagsId() {
		start();
		menu(R.id.menuTagIdReader);
		assertEquals("Tag id reader", title());
		touch(NfcTagStandIn.withText("04A1B2C3", "any"));
		assertEquals("04A1B2C3", text(R.id.tagIdTextView));
	}

	@Test
	public void actionHandedOverByIntentRuns() {
		start();
		handOver(ActionType.TEXT, ParamType.text, "Handed over");
		assertTrue(page().contains("Handed over"));
	}
}

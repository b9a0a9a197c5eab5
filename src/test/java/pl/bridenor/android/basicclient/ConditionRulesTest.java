/*
 * Checks the location, time, Wi-Fi and logged-in conditions in two ways: by touching tags whose
 * scenarios use them and reading the page, and by calling the condition classes directly with
 * their value strings. PhoneState changes the prepared phone between reads.
 */
package pl.bridenor.android.basicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

import pl.bridenor.android.basicclient.conditions.LocationCondition;
import pl.bridenor.android.basicclient.conditions.TimeCondition;
import pl.bridenor.android.basicclient.conditions.WIFICondition;
import pl.bridenor.android.basicclient.exceptions.UnableToVerifyConditionException;
import stubhost.PhoneState;

/**
 * Each condition a scenario can set, read through tags of ours and checked on the phone.
 */
public class ConditionRulesTest extends AppHarness {

	/**
	 * Two coordinates joined by an underscore, placed between the radius and the comparison in a
	 * location value, as in 5_SHOP_gt.
	 */
	private static final String SHOP = "21.0122_52.2297";

	private String read(String tagId) {
		touch(tagId);
		return page();
	}

	@Test
	public void locationComparesDistanceWithRadius() throws Exception {
		start();
		assertTrue(read("0400000000000201").contains("Near the shop"));
		LocationCondition condition = new LocationCondition();
		// On the prepared phone the shop lies within 5, so gt is false. After the move the
		// distance falls between 5 and 300, so 5_gt and 300_lt both hold.
		assertFalse(condition.checkCondition(activity, "5_" + SHOP + "_gt"));

		PhoneState.setLastLocation(app, 50.0614, 19.9366);
		assertTrue(read("0400000000000201").contains("Far from the shop"));
		assertTrue(condition.checkCondition(activity, "5_" + SHOP + "_gt"));
		assertTrue(condition.checkCondition(activity, "300_" + SHOP + "_lt"));

		// With location off, the condition throws and shows a dialog instead of answering false.
		PhoneState.setLocationEnabled(app, false);
		try {
			condition.checkCondition(activity, "5_" + SHOP + "_lt");
			fail("location off must not be taken as an answer");
		} catch (UnableToVerifyConditionException expected) {
			assertEquals("Location is off", shadowOf(dialog()).getTitle().toString());
		}
	}

	@Test
	public void timeWindowHoldsOnlyBetweenItsEnds() {
		TimeZone zone = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// Milliseconds since midnight UTC. An offset of noon minus this makes the local clock read
		// 12:00: at 09:00 UTC the offset is +3 h.
		int sinceMidnight = (int) (now % (24 * 3600000L));
		// the local clock shows about noon, so that a window of a few hours does not cross midnight
		TimeZone.setDefault(new SimpleTimeZone(12 * 3600000 - sinceMidnight, "noon"));
		try {
			start();
			TimeCondition condition = new TimeCondition();
			long hour = 3600000;
			// Values are start_end in epoch milliseconds. A window around now holds, while windows
			// wholly before or after it do not.
			assertTrue(condition.checkCondition(activity, (now - hour) + "_" + (now + hour)));
			assertFalse(condition.checkCondition(activity, (now - 2 * hour) + "_" + (now - hour)));
			assertFalse(condition.checkCondition(activity, (now + hour) + "_" + (now + 2 * hour)));
		} finally {
			// The default zone is shared by the whole JVM, so it is restored even when an
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void wifiConditionMatchesTheExpectedState() {
		start();
		assertTrue(read("0400000000000203").contains("On Wi-Fi"));
		PhoneState.setWifiConnected(app, false);
		assertTrue(read("0400000000000203").contains("Not on Wi-Fi"));
		// wifi_false holds once the phone is disconnected, so the condition matches the expected
		// state rather than requiring Wi-Fi.
		assertTrue(new WIFICondition().checkCondition(activity, "wifi_false"));
	}

	@Test
	public void loggedInConditionWantsThatUser() {
		start();
		// Tag 204 answers the same with no user and with the first user. Only the second user's
		// login satisfies it.
		assertTrue(read("0400000000000204").contains("Log in as Anna"));
		((MobiNfcApp) app).login("bob@tags.test", "secret2");
		assertTrue(read("0400000000000204").contains("Log in as Anna"));
		((MobiNfcApp) app).login("anna@tags.test", "secret1");
		assertTrue(read("0400000000000204").contains("Hello Anna"));
	}
}

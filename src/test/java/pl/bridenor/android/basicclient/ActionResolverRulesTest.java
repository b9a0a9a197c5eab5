/*
 * Touches prepared tags and checks which page, started intent or history entry results. It covers
 * scenario chains, empty action groups and promo codes.
 */
package pl.bridenor.android.basicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import pl.bridenor.android.basicclient.providers.lastactions.ActionEntryShort;
import pl.bridenor.shared.datatypes.ActionType;

/**
 * How a scenario's chain picks the action, and which actions the history keeps.
 */
public class ActionResolverRulesTest extends AppHarness {

	@Test
	public void followUpScenariosDecideWhenTheFirstConditionFails() {
		start();
		// Tag 206 gives a different page with no user, with one user and with another. The answer
		// therefore comes from scenarios further down the chain when the first condition is not
		// met.
		touch("0400000000000206");
		assertTrue(page().contains("Nobody known"));
		((MobiNfcApp) app).login("bob@tags.test", "secret2");
		touch("0400000000000206");
		assertTrue(page().contains("Hello Bob"));
		((MobiNfcApp) app).login("anna@tags.test", "secret1");
		touch("0400000000000206");
		assertTrue(page().contains("Hello Anna"));
	}

	@Test
	public void emptyActionGroupFallsBackToNullActionNotKept() {
		start();
		touch("0400000000000205");
		// With no action to run, the app opens its error page instead, and nothing is added to the
		// history.
		assertEquals("http://localhost:8080/error", started().get(0).getDataString());
		assertEquals(0, activity.getDatasource().getAllActionEntriesShort().size());
	}

	@Test
	public void promotionalCodeIsKeptOnlyAsItsArchivalCode() {
		start();
		touch("0400000000000113");
		List<ActionEntryShort> entries = activity.getDatasource().getAllActionEntriesShort();
		assertEquals(1, entries.size());
		// The single history entry for tag 113 is stored with type ARCHIVAL_PROMOTIONAL_CODE.
		assertEquals(ActionType.ARCHIVAL_PROMOTIONAL_CODE.getID(),
				activity.getDatasource().getActionById(entries.get(0).getDbEntryId()).getAction().getmActionType());
	}
}

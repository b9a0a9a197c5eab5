/*
 * Covers start-up and the configuration the server sends: the reader screen, the fixed drawer
 * entries, a one-time update prompt whose text is kept in private preferences, the about dialog's
 * links, an installed plug-in that gets a drawer entry and is called, and the switch to HTTPS
 * communication. Restarts destroy the controller and call start again, so a test can check what
 * persists across launches.
 */
package pl.bridenor.android.basicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.bridenor.android.basicclient.asynctasks.NetworkUtils;
import pl.bridenor.android.basicclient.utils.communication.HttpStrategy;
import pl.bridenor.android.basicclient.utils.communication.HttpsStrategy;
import stubhost.Host;
import stubhost.PluginStandIn;
import stubserver.StubServer;

/**
 * Start, the about dialog, plug-ins and the configuration.
 */
public class StartTest extends AppHarness {

	/**
	 * Items are turned into text with String.valueOf, so a null item shows as "null".
	 */
	private List<String> drawerItems() {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(String.valueOf(adapter.getItem(i)));
		}
		return items;
	}

	@Test
	public void startShowsReaderDrawerAndUpdatePromptOnce() {
		start();
		assertEquals("Read tag", title());
		assertEquals(Arrays.asList("Read tag", "Last actions"), drawerItems());
		assertEquals("Update available", shadowOf(dialog()).getTitle().toString());
		SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.PRIVATE_PREF), Context.MODE_PRIVATE);
		assertEquals("It reads tags faster.", prefs.getString("UPDATE_TXT1", null));

		controller.pause().stop().destroy();
		// Clearing the recorded dialogs means dialog() cannot return the first launch's prompt, so
		// null proves that the prompt is not shown again.
		ShadowAlertDialog.reset();
		start();
		assertNull(dialog());
	}

	@Test
	public void aboutDialogOpensWebPageAndEmail() {
		start();
		menu(R.id.menuAbout);
		dialog().findViewById(R.id.aboutTextViewWWW).performClick();
		assertEquals("http://localhost:8080/www", started().get(0).getDataString());
		dialog().findViewById(R.id.aboutTextViewEmail).performClick();
		// Each link click is read through its own started().get(0).
		Intent email = started().get(0);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("support@localhost", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void installedPluginShowsInDrawerAndIsCalled() {
		PluginStandIn plugin = PluginStandIn.install(app);
		start();
		assertEquals(Arrays.asList("Read tag", "Last actions", PluginStandIn.BUTTON_TEXT), drawerItems());
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Position 2 follows the two built-in entries, so it is the plug-in's entry.
		shadowOf(drawer).performItemClick(2);
		Host.settle();
		assertEquals(Arrays.asList(PluginStandIn.PACKAGE), plugin.getClicks());
	}

	@Test
	public void configurationSwitchesCommunicationToHttps() {
		start();
		assertTrue(NetworkUtils.getCommunicationStartegy(app) instanceof HttpStrategy);
		StubServer.putConfig("COMMUNICATION_MODE", "true");
		// The configuration put on the server takes effect only after the restart that follows.
		controller.pause().stop().destroy();
		start();
		assertTrue(NetworkUtils.getCommunicationStartegy(app) instanceof HttpsStrategy);
		touch("0400000000000101");
		// A tag read over the new strategy proves that HTTPS communication works from end to end.
		assertTrue(page().contains("Hello from the tag"));
	}
}

package pl.bridenor.android.basicclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.bridenor.android.basicclient.activities.MainActivity;
import stubhost.Host;
import stubhost.NfcTagStandIn;
import stubhost.PhoneState;
import stubserver.StubServer;

/**
 * The app on a prepared phone with the stand-in web service, as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected Application app;

	protected ActivityController<MainActivity> controller;

	protected MainActivity activity;

	@Before
	public void prepareThePhone() {
		// Reset after start, so data left by an earlier test is cleared and every test begins from
		// the same server state.
		StubServer.start();
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		// The phone is prepared before any activity is built.
		PhoneState.prepare(app);
	}

	protected MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Lets the work started at launch finish before the test looks at the screen.
		Host.settle();
		return activity;
	}

	/** Touches a tag of ours (tagDataPrefix + id) to the phone. */
	protected void touch(String tagId) {
		// The tag's URI is tagDataPrefix followed by the id.
		touch(NfcTagStandIn.withUri(tagId, app.getString(R.string.tagDataPrefix) + tagId));
	}

	protected void touch(NfcTagStandIn tag) {
		deliver(tag.touchIntent());
	}

	protected void deliver(Intent intent) {
		Host.newIntent(controller, intent);
		Host.settle();
	}

	/**
	 * Clicks a view, and turns the screen (the activity is made anew from its saved state) before
	 * the background work that the click starts has run; then settles.
	 */
	protected void clickAndTurnTheScreen(int viewId) {
		// execute() runs AsyncTasks one at a time, so this blocked task holds back the task the
		// click starts until the screen has turned.
		CountDownLatch gate = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					gate.await();
				} catch (InterruptedException e) {
					// Keeps the interrupt flag set for the thread's owner.
					Thread.currentThread().interrupt();
				}
				return null;
			}
		}.execute();
		activity.findViewById(viewId).performClick();
		controller.recreate();
		// The old activity is gone; later lookups must use the new one.
		activity = controller.get();
		// Only now may the queued work run, against the recreated activity.
		gate.countDown();
		Host.settle();
	}

	/** The intents started for other apps, after the app's own ones have reached it. */
	protected List<Intent> started() {
		Host.settle();
		// Intents meant for the app are delivered to it; the rest are returned.
		return Host.deliverStartedIntents(controller);
	}

	protected String title() {
		return ((TextView) activity.findViewById(R.id.windowTitle)).getText().toString();
	}

	/** The text shown by the WebView of the current screen. */
	protected String page() {
		WebView web = (WebView) activity.findViewById(R.id.web_engine);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	protected AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected String dialogMessage() {
		// String.valueOf turns a missing message into "null" instead of throwing.
		return String.valueOf(((ShadowAlertDialog) shadowOf(dialog())).getMessage());
	}

	protected void click(int viewId) {
		activity.findViewById(viewId).performClick();
		Host.settle();
	}

	protected void menu(int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		Host.settle();
	}
}

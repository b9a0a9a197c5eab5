/*
 * Runs the drawer's last-actions screen against a started app: a tag touch records an action, then
 * a test opens the list from the drawer, checks the first row's label, clicks it to run the action
 * again, and swipes it away. Opening the list returns its first row as a Button, found by
 * searching the content frame's view tree rather than by id. The swipe is a synthetic touch
 * gesture followed by virtual time, and both the list adapter and the datasource are checked
 * afterwards.
 */
package pl.bridenor.android.basicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

import stubhost.Host;

/**
 * The last actions: listed, run again, swiped away.
 */
public class LastActionsTest extends AppHarness {

	/**
	 * Position 1 is the second drawer entry. Settling lets the screen change and any background
	 * work finish before the title is read. The first list child is cast to Button, so a row of
	 * another view type fails here with ClassCastException.
	 */
	private Button openLastActions() {
		shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(1);
		Host.settle();
		assertEquals("Last actions", title());
		return (Button) findList().getChildAt(0);
	}

	private ListView findList() {
		return findList((ViewGroup) activity.findViewById(R.id.content_frame));
	}

	/**
	 * Depth-first in child order: returns the first ListView, descending into nested groups, or
	 * null when there is none. A null then makes callers fail with NullPointerException.
	 */
	private static ListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			ListView list = child instanceof ListView ? (ListView) child
					: child instanceof ViewGroup ? findList((ViewGroup) child) : null;
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/**
	 * A rightward drag at y 10, taking 30 ms: down at x 10, moves to 40% and 80% of the width, up
	 * at 80%. For a 200-pixel row, x goes 10, 90, 170, 170.
	 */
	private void swipe(Button row) {
		long now = SystemClock.uptimeMillis();
		float width = row.getWidth();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10 + width * 0.4f, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10 + width * 0.8f, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 10 + width * 0.8f, 10, 0));
		// Host.settle leaves delayed messages queued, so one second of looper time is advanced
		// here to let delayed removal work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void lastActionRunsAgainAndIsSwipedAway() {
		start();
		touch("0400000000000101");
		Button row = openLastActions();
		assertEquals("TEXT", row.getText().toString());
		row.performClick();
		Host.settle();
		assertTrue(page().contains("Hello from the tag"));

		// The row is fetched again, since the click above left the list screen to show the
		// action's page.
		row = openLastActions();
		swipe(row);
		assertEquals(0, findList().getAdapter().getCount());
		// Checking the datasource too proves the swipe removed the stored entry and not just the
		// view's row.
		assertEquals(0, activity.getDatasource().getAllActionEntriesShort().size());
	}

	@Test
	public void archivalPromotionalCodeShowsTheCodeAgain() {
		start();
		touch("0400000000000113");
		Button row = openLastActions();
		assertEquals("Spring promotion", row.getText().toString());
		row.performClick();
		Host.settle();
		assertEquals("SPRING-0001", ((TextView) activity.findViewById(R.id.promoCodeTextView)).getText().toString());
	}
}

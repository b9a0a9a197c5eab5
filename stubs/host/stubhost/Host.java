// Stand-in for what the phone's system does between the app and the user: runs the app's
// background work and main thread, hands intents back to the app, and shows what is on the screen.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.activities.MainActivity;

/**
 * The app's AsyncTasks run one after another on one background thread, as AsyncTask's serial
 * executor does on a phone; {@link #settle()} runs the main thread until that thread and the main
 * looper have nothing left to do.
 */
public final class Host {
	/** Long enough for PingTask's 7 retries 2 s apart against a server that is down. */
	public static final long SETTLE_TIMEOUT_MS = 60_000;

	private static BackgroundExecutor sExecutor;

	private Host() {
	}

	/**
	 * Sends the app's AsyncTasks to a fresh background thread that settle() watches. PhoneState.prepare
	 * calls it; call it yourself before starting an activity without PhoneState.
	 */
	public static synchronized void takeOverAsyncTasks() {
		if (sExecutor != null)
			sExecutor.abandon();
		sExecutor = new BackgroundExecutor();
		ShadowPausedAsyncTask.overrideExecutor(sExecutor);
	}

	public static void settle() {
		settle(SETTLE_TIMEOUT_MS);
	}

	/**
	 * Runs the main looper and waits for the AsyncTasks until neither has anything pending.
	 * Messages posted with a delay stay queued (the clock does not move). Throws
	 * IllegalStateException after timeoutMillis, and the stuck background thread is abandoned.
	 */
	public static void settle(long timeoutMillis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		BackgroundExecutor executor = currentExecutor();
		Object override = ReflectionHelpers.getStaticField(ShadowPausedAsyncTask.class, "executorOverride");
		if (executor == null || override != executor) {
			// Robolectric drops the override after each test: tasks from now on are watched.
			takeOverAsyncTasks();
			executor = currentExecutor();
		}
		long deadline = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			looper.idle();
			if (executor.pending() == 0) {
				looper.idle();
				if (executor.pending() == 0 && looper.isIdle())
					return;
			} else if (System.currentTimeMillis() > deadline) {
				takeOverAsyncTasks();
				throw new IllegalStateException("settle(): the app's background tasks still run after "
						+ timeoutMillis + " ms: " + executor.describe());
			} else {
				executor.awaitChange(20);
			}
		}
	}

	/**
	 * Hands each intent the app started for its own MainActivity (READER, WRITE, EXECUTEACTION, as
	 * the manifest resolves them) back to it as onNewIntent of a singleTop activity, settling after
	 * each; returns the other started intents in order (other apps' activities, and the app's
	 * HTMLFormViewerActivity).
	 */
	public static List<Intent> deliverStartedIntents(ActivityController<MainActivity> controller) {
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> others = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (isForMainActivity(app, intent)) {
				newIntent(controller, intent);
				settle();
			} else {
				others.add(intent);
			}
		}
		return others;
	}

	/**
	 * Hands an intent to the running activity as the phone does for a singleTop activity: a
	 * resumed activity is paused, gets onNewIntent, and is resumed (Robolectric's
	 * controller.newIntent alone skips the pause and resume). Does not settle.
	 */
	public static <T extends Activity> void newIntent(ActivityController<T> controller, Intent intent) {
		boolean resumed = controller.get().isResumed();
		if (resumed)
			controller.pause();
		controller.newIntent(intent);
		if (resumed)
			controller.resume();
	}

	private static boolean isForMainActivity(Application app, Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (info == null || info.activityInfo == null)
				return false;
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		return app.getPackageName().equals(component.getPackageName())
				&& MainActivity.class.getName().equals(component.getClassName());
	}

	/** One line per started intent: action, data, type, component and extras. */
	public static String describeIntent(Intent intent) {
		StringBuilder text = new StringBuilder("intent ").append(intent.getAction());
		if (intent.getData() != null)
			text.append(" data=").append(intent.getData());
		if (intent.getType() != null)
			text.append(" type=").append(intent.getType());
		if (intent.getComponent() != null)
			text.append(" component=").append(intent.getComponent().flattenToShortString());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				text.append(' ').append(key).append('=').append(
						value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
			}
		}
		return text.toString();
	}

	/**
	 * The screen as text: the window title, the visible texts, fields and buttons of the content
	 * (not the side drawer), every showing dialog's title, message and buttons, the latest toast.
	 */
	public static String describeScreen(Activity activity) {
		StringBuilder text = new StringBuilder();
		TextView title = (TextView) activity.findViewById(R.id.windowTitle);
		if (title != null)
			text.append("title: ").append(title.getText()).append('\n');
		View content = activity.findViewById(R.id.drawer_layout);
		if (content instanceof ViewGroup)
			content = ((ViewGroup) content).getChildAt(0);
		else
			content = activity.findViewById(android.R.id.content);
		describeViews(content, text, "", title);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing())
				continue;
			CharSequence dialogTitle = shadowOf(dialog).getTitle();
			CharSequence message = dialog instanceof AlertDialog
					? ((ShadowAlertDialog) shadowOf((AlertDialog) dialog)).getMessage() : null;
			text.append("dialog: ").append(dialogTitle == null ? "" : dialogTitle);
			if (message != null && message.length() > 0)
				text.append(" | ").append(message);
			text.append('\n');
			describeViews(dialog.getWindow().getDecorView(), text, "  ", dialogTitle, message);
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null)
			text.append("toast: ").append(toast).append('\n');
		return text.toString();
	}

	private static void describeViews(View view, StringBuilder text, String indent, Object... skip) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			String page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
					: web.getLastLoadData() != null ? web.getLastLoadData().data : null;
			if (page != null)
				text.append(indent).append("page: ").append(Html.fromHtml(page, Html.FROM_HTML_MODE_LEGACY).toString().trim()).append('\n');
			else if (web.getLastLoadedUrl() != null)
				text.append(indent).append("page: ").append(web.getLastLoadedUrl()).append('\n');
			return;
		}
		if (view instanceof TextView) {
			CharSequence value = ((TextView) view).getText();
			for (Object other : skip) {
				if (other instanceof View ? other == view
						: other != null && value != null && other.toString().contentEquals(value))
					return;
			}
			String kind = view instanceof EditText ? "field"
					: view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x]" : "[ ]")
					: view instanceof Button ? "button" : "text";
			if (view instanceof EditText) {
				CharSequence hint = ((EditText) view).getHint();
				text.append(indent).append(kind).append(": ").append(value)
						.append(hint != null ? " (hint: " + hint + ")" : "").append('\n');
			} else if (value != null && value.length() > 0) {
				text.append(indent).append(kind).append(": ").append(value).append('\n');
			}
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				describeViews(group.getChildAt(i), text, indent, skip);
		}
	}

	private static synchronized BackgroundExecutor currentExecutor() {
		return sExecutor;
	}

	/** One daemon thread running the tasks in order, counting those not yet finished. */
	private static final class BackgroundExecutor implements Executor {
		/**
		 * AsyncTask's serial executor hands each task to a thread pool; here every task runs on
		 * this one daemon thread.
		 */
		private final ExecutorService mThread = Executors.newSingleThreadExecutor(runnable -> {
			Thread thread = new Thread(runnable, "app-async-task");
			thread.setDaemon(true);
			return thread;
		});
		private int mPending;
		private String mRunning = "";

		@Override
		public void execute(Runnable task) {
			synchronized (this) {
				mPending++;
			}
			mThread.execute(() -> {
				synchronized (this) {
					mRunning = taskName(task);
				}
				try {
					task.run();
				} finally {
					synchronized (this) {
						mPending--;
						mRunning = "";
						notifyAll();
					}
				}
			});
		}

		/** The AsyncTask subclass behind AsyncTask's FutureTask, when it can be told. */
		private static String taskName(Runnable task) {
			try {
				Field outer = task.getClass().getDeclaredField("this$0");
				outer.setAccessible(true);
				return outer.get(task).getClass().getName();
			} catch (ReflectiveOperationException | RuntimeException e) {
				return task.toString();
			}
		}

		synchronized int pending() {
			return mPending;
		}

		synchronized String describe() {
			return mPending + " pending, running " + mRunning;
		}

		synchronized void awaitChange(long millis) {
			try {
				wait(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		void abandon() {
			// Queued tasks are dropped and the running one interrupted, so mPending never reaches
			// zero afterwards; settle() only watches the replacement executor.
			mThread.shutdownNow();
		}
	}
}

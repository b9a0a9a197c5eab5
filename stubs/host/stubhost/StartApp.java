// Stand-in for launching the app on a phone (and touching a tag to it): run by stubs/start through
// surefire; not a test (surefire's normal run skips it by name).
package stubhost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import pl.bridenor.android.basicclient.R;
import stubserver.StubServer;
import pl.bridenor.android.basicclient.activities.MainActivity;

/**
 * Starts the main activity on a prepared phone, prints the screen and saves it as
 * target/screen-start.png; with -Dstart.tag=HEXID (and -Dstart.text=TEXT for someone else's tag)
 * then touches a tag to the phone and does the same into target/screen-tag.png. -Dstart.log prints
 * the app's log too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws IOException {
		if (System.getProperty("start.log") != null)
			ShadowLog.stream = System.out;
		if (!isListening(8080))
			StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		PhoneState.prepare(app);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Host.settle();
		show("start", controller.get(), Host.deliverStartedIntents(controller));

		String tagId = System.getProperty("start.tag");
		if (tagId == null || tagId.trim().isEmpty())
			return;
		String text = System.getProperty("start.text");
		tagId = tagId.trim().toUpperCase(Locale.ROOT);
		NfcTagStandIn tag = text != null ? NfcTagStandIn.withText(tagId, text)
				: NfcTagStandIn.withUri(tagId, app.getString(R.string.tagDataPrefix) + tagId);
		System.out.println("== touching tag " + tagId + ": " + tag.getMessage());
		Host.newIntent(controller, tag.touchIntent());
		Host.settle();
		show("tag", controller.get(), Host.deliverStartedIntents(controller));
	}

	private static void show(String name, Activity activity, List<Intent> others) throws IOException {
		System.out.println("== screen (" + name + ")");
		System.out.print(Host.describeScreen(activity));
		for (Intent intent : others)
			System.out.println("started (not for MainActivity): " + Host.describeIntent(intent));
		File png = new File(System.getProperty("basedir", "."), "target/screen-" + name + ".png");
		savePng(activity, png);
		System.out.println("saved " + png);
	}

	/** The activity's window with every showing dialog drawn centred over it. */
	private static void savePng(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int width = Math.max(decor.getWidth(), 1);
		int height = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing())
				continue;
			View view = dialog.getWindow().getDecorView();
			if (view.getWidth() == 0) {
				view.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			}
			canvas.drawColor(0x80000000);
			canvas.save();
			canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
			view.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static boolean isListening(int port) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}

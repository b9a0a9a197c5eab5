// Stand-in for a plug-in app installed on the phone: its package, its service answering
// "pl.bridenor.android.PICK_PLUGIN" with the IResPlugin binder, and its "buttonText" and
// "button_icon" resources.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowPackageManager;

import pl.bridenor.android.aidl.IResPlugin;

/**
 * A plug-in package whose service binds to this binder and records the clicks the app passes on.
 */
public class PluginStandIn extends IResPlugin.Stub {
	public static final String PACKAGE = "stubplugin.hello";
	public static final String SERVICE = PACKAGE + ".HelloPluginService";
	public static final String ACTION_PICK_PLUGIN = "pl.bridenor.android.PICK_PLUGIN";
	public static final String BUTTON_TEXT = "Hello plug-in";

	private final List<String> mClicks = new ArrayList<String>();

	/**
	 * Installs the plug-in package and broadcasts PACKAGE_ADDED as the phone does, so a main
	 * activity that is already resumed picks it up as well as one resumed later.
	 */
	public static PluginStandIn install(Application app) {
		PluginStandIn plugin = new PluginStandIn();
		ApplicationInfo appInfo = new ApplicationInfo();
		appInfo.packageName = PACKAGE;
		appInfo.enabled = true;
		ServiceInfo service = new ServiceInfo();
		service.packageName = PACKAGE;
		service.name = SERVICE;
		service.exported = true;
		service.enabled = true;
		service.applicationInfo = appInfo;
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = appInfo;
		ComponentName component = new ComponentName(PACKAGE, SERVICE);
		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		packageManager.installPackage(info);
		packageManager.addOrUpdateService(service);
		packageManager.addIntentFilterForService(component, new IntentFilter(ACTION_PICK_PLUGIN));
		// Robolectric cannot load another package's resources; these answer PluginManager's calls.
		ShadowPackageManager.resources.put(PACKAGE, new PluginResources(app.getResources()));
		shadowOf(app).setComponentNameAndServiceForBindService(component, plugin);
		// On a phone unbindService does not call onServiceDisconnected; Robolectric's does.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
		return plugin;
	}

	/** The package names the app passed to onClick, oldest first. */
	public synchronized List<String> getClicks() {
		return new ArrayList<String>(mClicks);
	}

	@Override
	public synchronized void onClick(String packageName) {
		mClicks.add(packageName);
	}

	/** The plug-in package's resources: only buttonText and button_icon. */
	private static final class PluginResources extends Resources {
		private static final int STRING_ID = 0x7f050001;
		private static final int DRAWABLE_ID = 0x7f020001;

		@SuppressWarnings("deprecation")
		PluginResources(Resources base) {
			super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
		}

		@Override
		public int getIdentifier(String name, String defType, String defPackage) {
			// Only the full "package:type/name" form is matched, and defType and defPackage are
			// ignored. The platform's getIdentifier also finds "buttonText" when "string" and the
			// package are passed separately.
			if ((PACKAGE + ":string/buttonText").equals(name))
				return STRING_ID;
			if ((PACKAGE + ":drawable/button_icon").equals(name))
				return DRAWABLE_ID;
			return 0;
		}

		@Override
		public CharSequence getText(int id) {
			if (id == STRING_ID)
				return BUTTON_TEXT;
			throw new NotFoundException("String resource ID #0x" + Integer.toHexString(id));
		}

		@Override
		public Drawable getDrawable(int id) {
			return getDrawable(id, null);
		}

		@Override
		public Drawable getDrawable(int id, Theme theme) {
			if (id != DRAWABLE_ID)
				throw new NotFoundException("Drawable resource ID #0x" + Integer.toHexString(id));
			GradientDrawable icon = new GradientDrawable();
			icon.setShape(GradientDrawable.OVAL);
			icon.setColor(Color.rgb(0x2e, 0x7d, 0x32));
			icon.setSize(48, 48);
			return icon;
		}
	}
}

/*
 * Finds the services that answer the plugin pick action and adds a drawer item for each package
 * that ships the expected text and icon resources. It then binds each service and keeps the
 * resulting IResPlugin proxies. registerReceiver and unregisterReceiver must be called as a pair:
 * the first listens for package additions, replacements and removals, then loads and binds
 * everything; the second releases the services, then stops listening. The services list, the
 * connection array and the plugins array share integer keys, and a drawer position reaches its
 * plugin through these keys.
 */
package pl.bridenor.android.basicclient.pluginsmgr;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.bridenor.android.aidl.IResPlugin;
import pl.bridenor.android.basicclient.activities.IMainActivity;

public class PluginManager {

	private static final String KEY_SERVICENAME = "servicename";
	private static final String KEY_PKG = "pkg";

	private static final String ACTION_PICK_MOBIPLUGIN = "pl.bridenor.android.PICK_PLUGIN";

	private final String LOG_TAG = getClass().getSimpleName();

	private IntentFilter packageFilter;
	private PackageBroadcastReceiver packageBroadcastReceiver;
	private IMainActivity mainActivity;
	private List<HashMap<String, String>> services;
	/**
	 * Keyed by position in services. A connection finds its own key by identity search in
	 * getServiceConnectionIndex.
	 */
	private SparseArray<PluginServiceConnection> pluginServiceConnections = new SparseArray<PluginServiceConnection>();
	/**
	 * An entry is filled only once its service connects, so it can be missing while binding is
	 * still pending.
	 */
	private SparseArray<PluginInstance> plugins = new SparseArray<PluginInstance>();
	private PackageManager packageManager;

	public PluginManager(IMainActivity mainActivity) {
		super();

		this.mainActivity = mainActivity;

		packageBroadcastReceiver = new PackageBroadcastReceiver();
		services = new ArrayList<HashMap<String, String>>();

		initPackageFilter();
	}

	public void registerReceiver() {

		// register plugin broadcast receiver
		mainActivity.registerReceiver(packageBroadcastReceiver, packageFilter);

		fillPluginList();
		bindPluginServices();
	}

	public void unregisterReceiver() {

		releasePluginServices();

		// unregister plugin broadcast receiver
		mainActivity.unregisterReceiver(packageBroadcastReceiver);
	}

	private void fillPluginList() {
		List<ResolveInfo> pickServices;
		packageManager = mainActivity.getPackageManager();
		pickServices = getPluginServices(packageManager);

		Log.d(LOG_TAG, "fillPluginList: " + pickServices);
		ServiceInfo sinfo;
		// Index i is the position in the query result, and it is passed on as the drawer position.
		for (int i = 0; i < pickServices.size(); i++) {
			sinfo = getServiceInfo(pickServices, i);

			Log.d(LOG_TAG, "fillPluginList: " + "i: " + i + "; sinfo: "
					+ sinfo);
			if (sinfo != null) {
				addServiceWithDetails(sinfo);
				addPluginInstance(i, sinfo);
			}
		}

		Log.d(LOG_TAG, "services: " + services);
	}

	private List<ResolveInfo> getPluginServices(PackageManager pm) {
		Intent pickBasisIntent = new Intent(ACTION_PICK_MOBIPLUGIN);

		// With this flag the system logs how the intent is resolved, and GET_SIGNATURES adds
		// signature data to the results.
		pickBasisIntent.setFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION);
		return pm.queryIntentServices(pickBasisIntent, PackageManager.GET_SIGNATURES);
	}

	private ServiceInfo getServiceInfo(List<ResolveInfo> pickServices, int i) {
		return pickServices.get(i).serviceInfo;
	}

	private void addServiceWithDetails(ServiceInfo sinfo) {
		HashMap<String, String> nameContainer = new HashMap<String, String>();
		nameContainer.put(KEY_PKG, sinfo.packageName);
		nameContainer.put(KEY_SERVICENAME, sinfo.name);
		services.add(nameContainer);
	}

	private void initPackageFilter() {
		packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addCategory( Intent.CATEGORY_DEFAULT);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// not match them.
		packageFilter.addDataScheme("package");
	}

	/**
	 * Only the drawer entry is added here; the PluginInstance itself is created once the service
	 * connects.
	 */
	private void addPluginInstance(int itemPosition, ServiceInfo sinfo) {
		addPluginToNavDrawer(itemPosition, sinfo.packageName);
	}

	private void bindPluginServices() {
		// load the services; connections are stored in pluginServiceConnections
		for (int i = 0; i < this.services.size(); i++) {
			PluginServiceConnection pluginServiceConnection = new PluginServiceConnection();
			Intent serviceIntent = new Intent();
			HashMap<String, String> entry = this.services.get(i);
			serviceIntent.setClassName(entry.get(KEY_PKG), entry.get(KEY_SERVICENAME));
			Log.d(LOG_TAG, "bindPluginServices: " + serviceIntent);
			// BIND_AUTO_CREATE starts the service if it is not running. Binding is asynchronous,
			// so the proxy arrives later, in onServiceConnected.
			mainActivity.bindService(serviceIntent, pluginServiceConnection, Context.BIND_AUTO_CREATE);
			// SparseArray.append is meant for ascending keys, which the loop from 0 provides.
			pluginServiceConnections.append(i, pluginServiceConnection);
		}
	}

	private void releasePluginServices() {

		for (int i = 0; i < this.services.size(); i++) {
			Intent serviceIntent = new Intent();
			HashMap<String, String> entry = this.services.get(i);
			serviceIntent.setClassName(entry.get(KEY_PKG), entry.get(KEY_SERVICENAME));
			mainActivity.stopService(serviceIntent);
			// The connection, the stored connection entry and the menu item for each position are
			// removed together. services and plugins are then emptied, so the next fill starts
			// again from position 0.
			mainActivity.unbindService(pluginServiceConnections.get(i));
			pluginServiceConnections.delete(i);
			mainActivity.removePluginMenuItem(i);
		}
		services.clear();
		plugins.clear();
	}

	private class PluginServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName className, IBinder boundService) {

			// The connection object does not store its own key, so it looks itself up; the result
			// is -1 when no stored connection matches, as after release.
			int idx = getServiceConnectionIndex();

			Log.d(LOG_TAG, "onServiceConnected: ComponentName: " + className
					+ "; idx: " + idx);

			if (idx >= 0) {
				// The proxy is stored under the connection's key, the same index used in services.
				plugins.append(idx, new PluginInstance(className.getPackageName(),
						IResPlugin.Stub.asInterface(boundService)));
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

			int idx = getServiceConnectionIndex();

			Log.d(LOG_TAG, "onServiceDisconnected: ComponentName: " + className
					+ "; idx: " + idx);

			if (idx >= 0) {
				// The proxy and its menu item are dropped, but the connection stays in
				// pluginServiceConnections, so a later reconnect of this binding finds the same
				// key.
				plugins.remove(idx);
				mainActivity.removePluginMenuItem(idx);
			}
		}

		/**
		 * Scans keys 0 to size-1, which matches the keys as long as connections were added from 0
		 * without gaps.
		 */
		private int getServiceConnectionIndex() {
			for (int i = 0; i < pluginServiceConnections.size(); i++)
				if (this == pluginServiceConnections.get(i))
					return i;

			return -1;
		}
	}

	private void addPluginToNavDrawer(int itemPosition, String packageName) {
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					packageName, 0);
			Resources res = packageManager.getResourcesForApplication(appInfo);

			// Resources are resolved by fully qualified name inside the plugin package; for
			// package p, the text comes from p:string/buttonText. getIdentifier returns 0 when a
			// resource is absent, and the drawer item is added only when both the text and the
			// icon exist.
			int stringResId = res.getIdentifier(appInfo.packageName
					+ ":string/" + "buttonText", null, null);
			int imageResId = res.getIdentifier(appInfo.packageName
					+ ":drawable/" + "button_icon", null, null);
			if (stringResId != 0 && imageResId != 0) {
				String buttonText = res.getText(stringResId).toString();
				Drawable buttonIcon = res.getDrawable(imageResId);

				mainActivity.addDrawerItem(buttonText, buttonIcon,
						itemPosition);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found is logged and gets no drawer item.
			Log.e(LOG_TAG, "NameNotFoundException", e);
		}
	}

	/**
	 * Returns true whenever a plugin entry exists for the id, even when its proxy is null or the
	 * remote call throws. It returns false only when no service has connected under that key.
	 */
	public boolean invokePluginAction(int pluginId) {
		boolean rv = false;

		PluginInstance pluginInstance = plugins.get(pluginId);

		if (pluginInstance != null) {
			IResPlugin plugin = pluginInstance.getIResPlugin();
			if (plugin != null) {
				try {
					// The plugin receives its own package name. A RemoteException is logged, not
					// propagated.
					plugin.onClick(pluginInstance.getPackageName());
				} catch (RemoteException e) {
					Log.e(LOG_TAG, "onClick", e);
				}
				Log.d(LOG_TAG, "onClick result: ");
			}

			rv = true;
		}

		return rv;
	}

	private class PackageBroadcastReceiver extends BroadcastReceiver {
		private static final String LOG_TAG = "PackageBroadcastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(LOG_TAG, "onReceive: " + intent);
			// Any matching package broadcast, not only one for a plugin package, rebuilds
			// everything. Releasing first resets the keys to zero, then the query and binding run
			// again.
			releasePluginServices();
			fillPluginList();
			bindPluginServices();
		}
	}

}

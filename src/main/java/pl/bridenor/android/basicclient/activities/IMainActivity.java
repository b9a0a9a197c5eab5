/*
 * Lists the activity services that code outside the main screen relies on: views, progress and
 * managed dialogs, services, receivers, resources, the last-actions data source and plugin drawer
 * items. Most signatures match methods that Android's Activity or Context already provide. An
 * implementing activity therefore inherits those, and only the app-specific ones need writing.
 */
package pl.bridenor.android.basicclient.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import pl.bridenor.android.basicclient.providers.lastactions.LastActionsDS;

public interface IMainActivity {

	View findViewById(int resourceId);

	/**
	 * These progress methods, along with hideCurrentDialogIfShown and showLoginStateOnView, share
	 * BaseActivity's signatures, so any subclass of it satisfies them.
	 */
	void showProgressDialogWithMessage(int resourceId);

	void hideProgressDialogIfShown();

	void setProgressOfProgressDialog(int value);

	void setProgressDialogMessage(int resourceId);

	Resources getResources();

	boolean bindService(Intent serviceIntent,
			ServiceConnection mConnection, int bindAutoCreate);

	Context getApplicationContext();

	/**
	 * Comes from the support library's FragmentActivity, so the implementing activity must extend
	 * that class.
	 */
	FragmentManager getSupportFragmentManager();

	void unbindService(ServiceConnection mConnection);

	void showReturnToMenuButton();

	void reattachReaderFragment();
	
	void showLoginStateOnView();
	
	LayoutInflater getLayoutInflater();

	LastActionsDS getDatasource();

	void getLastActionsListAsync(ListView lastActionsLV);

	void deleteLastActionEntry(long id);

	PackageManager getPackageManager();

	void showDialog(int dialogId);

	/**
	 * The bundle is passed on to onPrepareDialog, where BaseActivity's ERROR case reads its
	 * message from it.
	 */
	boolean showDialog(int dialogId, Bundle bundle);

	void addDrawerItem(String title, Drawable appIcon, int action);
	
	void removePluginMenuItem(int itemId);
	
	Object getSystemService(String service);
	
	Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter);
	
	void unregisterReceiver(BroadcastReceiver receiver);

	String getString(int resourceId);
	
	boolean stopService(Intent intent);
	
	ProgressDialog getProgressDialog();
	
	void hideCurrentDialogIfShown();
	
	SharedPreferences getSharedPreferences(String key, int mode);
	
	AssetManager getAssets();
	
	CharSequence getText(int resourceId);

	/*************************************************************************************
	 * PLUGINS
	 ************************************************************************************/
	
	void invokePluginAction(int itemId);
}

/*
 * Main screen that shows one content fragment at a time, a side drawer, the app's alert dialogs,
 * and routes incoming intents. onCreate builds the view, the history data source, the location
 * client and the plugin manager, and fills the drawer with the built-in entries. It also starts
 * the config fetch, then on a fresh start shows the tag reader and handles the launching intent.
 * The lifecycle methods pair up: data source open in create and close in destroy, location connect
 * in start and disconnect in stop, plugin receiver registered in resume and unregistered in pause.
 * Fragments, tasks and the plugin manager reach back through the IMainActivity methods at the end.
 */
package pl.bridenor.android.basicclient.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.actions.ActionResolver;
import pl.bridenor.android.basicclient.activities.controllers.TagIntentResolver;
import pl.bridenor.android.basicclient.activities.controllers.UpdatePromptGenerator;
import pl.bridenor.android.basicclient.asynctasks.GetConfigTask;
import pl.bridenor.android.basicclient.asynctasks.GetLastActionsTask;
import pl.bridenor.android.basicclient.asynctasks.NotificationTextFields;
import pl.bridenor.android.basicclient.asynctasks.RegisterUserTask;
import pl.bridenor.android.basicclient.enums.DialogId;
import pl.bridenor.android.basicclient.enums.DrawerNavigationPosition;
import pl.bridenor.android.basicclient.fragments.LastActionsFragment;
import pl.bridenor.android.basicclient.fragments.Returnable;
import pl.bridenor.android.basicclient.fragments.TagIdReaderFragment;
import pl.bridenor.android.basicclient.fragments.TagReaderFragment;
import pl.bridenor.android.basicclient.fragments.TagWriteCheckLoginStateFragment;
import pl.bridenor.android.basicclient.fragments.TagWriterFragment;
import pl.bridenor.android.basicclient.location.ILocationClientProvider;
import pl.bridenor.android.basicclient.model.FragmentDrawerAction;
import pl.bridenor.android.basicclient.model.NavDrawerAction;
import pl.bridenor.android.basicclient.model.PluginDrawerAction;
import pl.bridenor.android.basicclient.pluginsmgr.PluginManager;
import pl.bridenor.android.basicclient.providers.lastactions.LastActionsDS;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;
import pl.bridenor.android.basicclient.utils.shared.MobiCredentials;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.communication.common.JsonRegisterUserRequest;

/**
 * Hosts the fragments, the side drawer, the dialogs and the intents of the app.
 */
public class MainActivity extends BaseActivity implements IMainActivity, ILocationClientProvider {

	/**
	 * Intent action that opens tag writing, either prefilled from the intent or through the login
	 * check screen.
	 */
	public static final String ACTION_WRITE = "pl.bridenor.android.intent.action.WRITE";

	/**
	 * Intent action carrying a serialized Action, a tag id and credentials, which ActionResolver
	 * runs.
	 */
	public static final String ACTION_EXECUTEACTION = "pl.bridenor.android.intent.action.EXECUTEACTION";

	/**
	 * Preferences key for the update alert date last shown, so each alert date prompts only once.
	 */
	private static final String UPDATE_ALERT_SHOWN = "UPDATE_ALERT_SHOWN";

	private LastActionsDS mDatasource;

	private PluginManager mPluginManager;

	private LocationClient mLocationClient;

	private DrawerLayout mDrawerLayout;

	private ListView mDrawerList;

	private ArrayAdapter<String> mDrawerAdapter;

	/**
	 * The drawer list, icons and adapter rows are kept index-aligned by addDrawerEntry and
	 * removePluginMenuItem. Row i maps to action i and icon i.
	 */
	private final List<NavDrawerAction> mDrawerActions = new ArrayList<NavDrawerAction>();

	private final List<Drawable> mDrawerIcons = new ArrayList<Drawable>();

	/**
	 * Plugin drawer actions keyed by plugin action id, so a plugin's row can be found again for
	 * removal.
	 */
	private final SparseArray<NavDrawerAction> mPluginActions = new SparseArray<NavDrawerAction>();

	/**
	 * One reader instance serves the drawer entry and every reattach instead of a new fragment
	 * each time.
	 */
	private final Fragment mReaderFragment = new TagReaderFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setupView();
		// The progress dialog is shared with fragments and tasks through getProgressDialog.
		mProgressDialog = new ProgressDialog(this);
		mDatasource = new LastActionsDS(this);
		// Opened here and closed in onDestroy, so the data source lives as long as the activity.
		mDatasource.open();
		mLocationClient = new LocationClient(this);
		mPluginManager = new PluginManager(this);
		// Must run before addDrawerItem, which appends to the adapter created here.
		setupDrawer();

		// The update prompt check waits until the config task has finished.
		new GetConfigTask(this) {
			@Override
			protected void onPostExecute(Void result) {
				showUpdatePromptIfNew();
			}
		}.execute();

		// On recreation the fragment manager restores the shown fragment, and the intent was
		// already handled. So both steps run only on a fresh start.
		if (savedInstanceState == null) {
			FragmentMobiMananger.attachFragment(this, mReaderFragment);
			handleIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, a later getIntent would still return the intent that first launched
		// the activity.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The location client is connected only between onStart and onStop, so getLocationClient
		// callers get a connected client only while the activity is visible.
		mLocationClient.connect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The plugin receiver is registered only while the activity is in the foreground.
		mPluginManager.registerReceiver();
	}

	@Override
	protected void onPause() {
		mPluginManager.unregisterReceiver();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mLocationClient.disconnect();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mDatasource.close();
		super.onDestroy();
	}

	private void setupDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView, parent);
				// Each row takes the icon at its own position. The built-in entries pass null,
				// which gives text-only rows.
				item.setCompoundDrawablesWithIntrinsicBounds(mDrawerIcons.get(position), null, null, null);
				return item;
			}
		};
		// Each built-in entry is inserted at its enum position. A value with no case here adds
		// nothing.
		for (DrawerNavigationPosition position : DrawerNavigationPosition.values()) {
			switch (position) {
			case ReadTag:
				addDrawerEntry(position.getPostion(), getString(R.string.readTagTag), null,
						new FragmentDrawerAction(mReaderFragment));
				break;
			case LastActions:
				addDrawerEntry(position.getPostion(), getString(R.string.lastActionsTag), null,
						new FragmentDrawerAction(new LastActionsFragment()));
				break;
			}
		}
		mDrawerList.setAdapter(mDrawerAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrawerLayout.closeDrawer(mDrawerList);
				// The clicked position picks the action through the index-aligned mDrawerActions
				// list.
				mDrawerActions.get(position).executeBehavior(MainActivity.this);
			}
		});
	}

	private void addDrawerEntry(int position, String title, Drawable icon, NavDrawerAction action) {
		// The same index is used in all three collections to keep them aligned. A position above
		// the current size throws IndexOutOfBoundsException before the adapter is touched.
		mDrawerActions.add(position, action);
		mDrawerIcons.add(position, icon);
		mDrawerAdapter.insert(title, position);
	}

	/**
	 * Routes an intent: a tag to the writer or the tag id reader while one shows, else to
	 * TagIntentResolver; WRITE, EXECUTEACTION and READER to their screens.
	 */
	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// A discovered tag goes to the writer or the tag id reader only when that fragment is the
		// one shown. Otherwise it falls through to the last branch.
		boolean tagDiscovered = NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_TECH_DISCOVERED.equals(action);

		if (tagDiscovered && shown instanceof TagWriterFragment) {
			((TagWriterFragment) shown).resolveTagWritingIntent(intent);
		} else if (tagDiscovered && shown instanceof TagIdReaderFragment) {
			((TagIdReaderFragment) shown).resolveIntent(intent);
		} else if (ACTION_WRITE.equals(action)) {
			// With WRITING_MODE the writer is filled from the intent's extras. Without it the
			// login check screen opens first. Both go on the back stack, so back returns to the
			// previous screen.
			if (intent.hasExtra("WRITING_MODE")) {
				TagWriterFragment tagWriterFragment = new TagWriterFragment();
				tagWriterFragment.extractDataFromIntent(intent);
				FragmentMobiMananger.attachFragmentAndAddToBackStack(this, tagWriterFragment);
			} else {
				FragmentMobiMananger.attachFragmentAndAddToBackStack(this, new TagWriteCheckLoginStateFragment());
			}
		} else if (ACTION_EXECUTEACTION.equals(action)) {
			// A missing extra is passed as null. An ACTION or CREDENTIALS extra of another type
			// throws ClassCastException.
			new ActionResolver(mDatasource).handleAction(this, (Action) intent.getSerializableExtra("ACTION"),
					intent.getStringExtra("TAG_ID"), (MobiCredentials) intent.getSerializableExtra("CREDENTIALS"));
		} else {
			// For a non-tag intent, such as a launcher start, the back stack is cleared and the
			// reader shown. A discovered tag keeps the current screen.
			if (!tagDiscovered) {
				FragmentMobiMananger.clearFragmentStack(this);
				reattachReaderFragment();
			}
			// Every intent not matched above reaches the resolver, both tag and non-tag ones.
			TagIntentResolver.tryToAnalyzeIntent(intent, this);
		}
	}

	private void showUpdatePromptIfNew() {
		SharedPreferences sharedPref = getSharedPreferences(getString(R.string.PRIVATE_PREF), Context.MODE_PRIVATE);
		// Example: stored alert date "A", with "B" or nothing recorded as shown, prompts and
		// records "A". The next call finds both equal and shows nothing. With no alert date there
		// is never a prompt.
		String alertDate = sharedPref.getString(NotificationTextFields.UPDATE_ALERT_DATE.toString(), null);
		if (alertDate != null && !alertDate.equals(sharedPref.getString(UPDATE_ALERT_SHOWN, null))) {
			// commit writes synchronously, so a call right after this already sees the date as
			// shown.
			sharedPref.edit().putString(UPDATE_ALERT_SHOWN, alertDate).commit();
			new UpdatePromptGenerator(this).generateDialog();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button toggles the drawer open or closed.
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			return true;
		case R.id.menuWriteTag:
			// Reuses the WRITE routing without WRITING_MODE, so the login check screen opens.
			handleIntent(new Intent(ACTION_WRITE));
			return true;
		case R.id.menuTagIdReader:
			FragmentMobiMananger.attachFragmentAndAddToBackStack(this, new TagIdReaderFragment());
			return true;
		case R.id.menuRegisterUser:
			showRegisterUserDialog();
			return true;
		case R.id.menuAbout:
			showAboutDialog();
			return true;
		case R.id.menuLogout:
			logout();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void showRegisterUserDialog() {
		final View registerView = getLayoutInflater().inflate(R.layout.registeruser, null);
		new AlertDialog.Builder(this).setTitle(R.string.registerUserTag).setView(registerView)
				.setNegativeButton(R.string.answerCancel, null)
				.setPositiveButton(R.string.registerUserButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String email = ((EditText) registerView.findViewById(R.id.registerUserEmail)).getText().toString();
						String password = ((EditText) registerView.findViewById(R.id.registerUserPassword)).getText().toString();
						// The task gets the email, the password and the app version. Empty fields
						// are sent as empty strings.
						new RegisterUserTask(MainActivity.this).execute(
								new JsonRegisterUserRequest(email, password, getString(R.string.app_version)));
					}
				}).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each dialog id picks a message and an icon. The warning icon is the default, replaced by
		// the good or error icon in success and failure cases.
		int message;
		int icon = R.drawable.iconwarning;
		switch (DialogId.getDialogId(id)) {
		case NETWORK_IS_OFF:
			message = R.string.dialogNetworkIsOff;
			break;
		case NFC_IS_OFF:
			message = R.string.dialogNfcIsOff;
			break;
		case TAG_REGISTERED:
			message = R.string.dialogTagRegistered;
			icon = R.drawable.icongood;
			break;
		case TAG_UPDATED:
			message = R.string.dialogTagUpdated;
			icon = R.drawable.icongood;
			break;
		case TAG_LIMIT_EXCEEDED:
			message = R.string.dialogTagLimitExceeded;
			break;
		case NO_SIM_CARD:
			message = R.string.dialogNoSimCard;
			break;
		case CONTACT_OUT_OF_DATE:
			message = R.string.dialogContractOutOfDate;
			break;
		case USER_AUTHENTICATION_FAILED:
			message = R.string.dialogUserAuthenticationFailed;
			break;
		case APP_DEPRECIATED:
			message = R.string.dialogAppDepreciated;
			break;
		case TAG_ALREADY_REGISTERED:
			message = R.string.dialogTagAlreadyRegistered;
			break;
		case ERROR_NO_RESPONSE:
			message = R.string.dialogErrorNoResponse;
			break;
		case TAG_NOT_REGISTERED:
			message = R.string.dialogTagNotRegistered;
			break;
		case USER_REGISTER_OK:
			message = R.string.dialogUserRegisterOk;
			icon = R.drawable.icongood;
			break;
		case USER_REGISTER_FAILED:
			message = R.string.dialogUserRegisterFailed;
			icon = R.drawable.iconerror;
			break;
		case USER_REGISTER_ALREADY_EXISTS:
			message = R.string.dialogUserRegisterAlreadyExists;
			break;
		case LOGIN_FAILED:
			message = R.string.dialogLoginFailed;
			icon = R.drawable.iconerror;
			break;
		case TAG_EDITED_SUCCESSFULY:
			message = R.string.dialogTagEdited;
			icon = R.drawable.icongood;
			break;
		case TAG_EDIT_FAILED:
			message = R.string.dialogTagEditFailed;
			icon = R.drawable.iconerror;
			break;
		default:
			// ERROR: BaseActivity.onPrepareDialog puts in the message the caller gave
			message = R.string.errorCommon;
			icon = R.drawable.iconerror;
			break;
		}
		// Every dialog shares the app name as its title and one OK button that only dismisses it.
		return new AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(icon).setMessage(message)
				.setPositiveButton(R.string.answerOk, null).create();
	}

	/*************************************************************************************
	 * IMainActivity
	 ************************************************************************************/

	/**
	 * The platform's findViewById is generic since API 26; this gives IMainActivity its plain form.
	 */
	@Override
	public View findViewById(int resourceId) {
		return super.findViewById(resourceId);
	}

	@Override
	public void showReturnToMenuButton() {
		// Only a shown fragment that implements Returnable gets the button. Any other fragment is
		// left as it is.
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (shown instanceof Returnable) {
			((Returnable) shown).showReturnToMainButton();
		}
	}

	@Override
	public void reattachReaderFragment() {
		// Replaces the content without a back stack entry, reusing the single reader instance.
		FragmentMobiMananger.attachFragment(this, mReaderFragment);
	}

	@Override
	public LastActionsDS getDatasource() {
		return mDatasource;
	}

	@Override
	public void getLastActionsListAsync(ListView lastActionsLV) {
		// The given list view is filled in the background from the data source.
		new GetLastActionsTask(this, mDatasource, lastActionsLV).execute();
	}

	@Override
	public void deleteLastActionEntry(long id) {
		mDatasource.deleteActionEntry(id);
	}

	@Override
	public void addDrawerItem(String title, Drawable appIcon, int action) {
		// Plugin rows go at the end of the drawer, after the built-in ones, with the plugin's
		// icon.
		NavDrawerAction pluginAction = new PluginDrawerAction(action);
		// A second call with the same id replaces the map entry but still adds another drawer row.
		mPluginActions.put(action, pluginAction);
		addDrawerEntry(mDrawerActions.size(), title, appIcon, pluginAction);
	}

	@Override
	public void removePluginMenuItem(int itemId) {
		// An unknown id gives null, which matches no drawer action, so only the map removal below
		// happens.
		int position = mDrawerActions.indexOf(mPluginActions.get(itemId));
		if (position >= 0) {
			mDrawerActions.remove(position);
			mDrawerIcons.remove(position);
			// Removing at the same position from all three collections keeps them aligned.
			mDrawerAdapter.remove(mDrawerAdapter.getItem(position));
		}
		mPluginActions.remove(itemId);
	}

	@Override
	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}

	@Override
	public void invokePluginAction(int itemId) {
		// Drawer plugin rows run through the plugin manager by their action id.
		mPluginManager.invokePluginAction(itemId);
	}

	@Override
	public LocationClient getLocationClient() {
		return mLocationClient;
	}
}

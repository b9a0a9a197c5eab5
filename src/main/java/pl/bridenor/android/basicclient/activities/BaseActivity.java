/*
 * Common base for the app's screens. It holds the application object, a preferences wrapper, a
 * font and the options menu, and keeps a login indicator and the logout menu item in step with the
 * application's login state. onResume and onCreateOptionsMenu both refresh that state, while
 * logout clears it, wipes two stored preference values and returns to the WRITE screen. It also
 * shows the about dialog, fills the ERROR managed dialog from its arguments, and exposes a shared
 * horizontal progress dialog that must be shown before its progress or message is changed.
 */
package pl.bridenor.android.basicclient.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import pl.bridenor.android.basicclient.MobiNfcApp;
import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.enums.DialogId;
import pl.bridenor.android.basicclient.utils.shared.BoxParser;

public class BaseActivity extends ActionBarActivity {

	/**
	 * Cast from the application context, so the manifest's application class must be MobiNfcApp.
	 */
	protected MobiNfcApp smartTouchApp;
	
	/**
	 * The last dialog passed through onPrepareDialog, kept so that hideCurrentDialogIfShown can
	 * dismiss it.
	 */
	protected Dialog  mCurrentDialog;

	protected ProgressDialog mProgressDialog;
	
	protected Typeface mRobotoMedium;

	/**
	 * Stays null until onCreateOptionsMenu runs, and the login-state code skips all menu work
	 * while it is null.
	 */
	protected Menu menu;
	
	protected TextView mIsLoggedIn;

	protected BoxParser boxParser;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // also here: a turned screen restores the options menu, which shows the login state, before onResume
        smartTouchApp = (MobiNfcApp) getApplicationContext();
        boxParser = new BoxParser(this, getSharedPreferences(getString(R.string.PRIVATE_PREF), Context.MODE_PRIVATE));
        initFonts();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		smartTouchApp = (MobiNfcApp) getApplicationContext();
		showLoginStateOnView();
		// Asks the framework to rebuild the options menu, so the logout item is refreshed against
		// the current login state.
		supportInvalidateOptionsMenu();
	}
	
	/**
	 * Enables home button in action bar
	 */
	protected void setupView() {

		final ActionBar actionBar = getSupportActionBar();
        
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
	
	private void initFonts() {
        mRobotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.menu = menu;
		showLoginStateOnView();
		// Returning true lets the menu be displayed.
		return true;
	}
	
	protected void showAboutDialog() {
		
		View aboutView = LayoutInflater.from(this).inflate(R.layout.dialog_about, null);
		AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
		aboutDialog.setView(aboutView).setTitle(R.string.aboutApplicationLabel)
				.setPositiveButton(R.string.answerOk,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});

		AlertDialog alert = aboutDialog.create();
		alert.show();
		
		// redirecting to the web site
		TextView wwwTV = (TextView) alert.getWindow().findViewById(R.id.aboutTextViewWWW);
		wwwTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = "http://" + getResources().getString(R.string.www_mobi_id_pl);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
		
		// open a new email
		TextView emailTV = (TextView) alert.getWindow().findViewById(R.id.aboutTextViewEmail);
		emailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	Intent emailIntent = new Intent(Intent.ACTION_SEND);
               
            	// set the type to 'email'
            	emailIntent.setType("plain/text");
            	String to[] = { getResources().getString(R.string.mobiEmailAddress) };
            	emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
            	// the mail subject
            	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[SmartTouch] ");
            	startActivity(emailIntent);
            }
        });
	}
	
	public void logout() {
		smartTouchApp.logout();
		
		// Only touches the indicator when an earlier showLoginStateOnView call found it on this
		// screen.
		if (mIsLoggedIn != null) {
    		mIsLoggedIn = (TextView) findViewById(R.id.isLoggedInTextView);
    		mIsLoggedIn.setVisibility(View.INVISIBLE);
    		if (menu != null) menu.findItem(R.id.menuLogout).setVisible(false);
    	}
		
		SharedPreferences.Editor editor = boxParser.edit();
		// Clears the stored box and bad values. commit writes them synchronously, before the next
		// screen starts.
		editor.putString("box", "");
		editor.putString("bad", "");
		editor.commit();
		
		supportInvalidateOptionsMenu();
		
		Intent intent = new Intent("pl.bridenor.android.intent.action.WRITE");
    	// CLEAR_TOP removes activities above an existing WRITE screen in the task rather than
    	// stacking another instance on top.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void showLoginStateOnView() {
		
		if (menu != null) {
			// Requires the menu to contain menuLogout, because setVisible is called on the result
			// without a null check.
			MenuItem logoutButton = menu.findItem(R.id.menuLogout);
			mIsLoggedIn = (TextView) findViewById(R.id.isLoggedInTextView);
	    	if (mIsLoggedIn != null) {
	    		if (smartTouchApp.isLogged()) {
	    			// When logged in, this shows the temporary login name and the logout item.
	    			// Otherwise both are hidden.
	    			mIsLoggedIn.setText(smartTouchApp.getTempLogin());
	    			mIsLoggedIn.setVisibility(View.VISIBLE);
	    			logoutButton.setVisible(true);
	    		} else {
	    			mIsLoggedIn.setVisibility(View.INVISIBLE);
	    			logoutButton.setVisible(false);
	    		}
	    	}
		}
	}
	
	@Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);

        DialogId dialogId = DialogId.getDialogId(id);

        switch (dialogId) {
        // ERROR dialogs must be AlertDialogs, and their args must carry the message under the key
        // named by the MESSAGE_ string resource.
        case ERROR:
            dialog.setTitle(R.string.errorCommon);
        	((AlertDialog) dialog).setIcon(getResources().getDrawable(R.drawable.iconerror));
        	((AlertDialog) dialog).setMessage(args.getString(getString(R.string.MESSAGE_)));
        	break;
        default:
        	break;
        }
        
        mCurrentDialog = dialog;
        
    }
	
	/**
     * Hides progress dialog.
     */
    public synchronized void hideProgressDialogIfShown() {
        // These dialog helpers are synchronized on the activity, so calls to them do not
        // interleave.
        if ((null != mProgressDialog) && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // Ignore; may be exception if the window went away
                // from under us
            }
        }
    }
    
    /**
     * Hides current dialog
     */
    public synchronized void hideCurrentDialogIfShown() {
    	if ((null != mCurrentDialog) && mCurrentDialog.isShowing()) {
            try {
            	mCurrentDialog.dismiss();
            } catch (Exception e) {
                // Ignore; may be exception if the window went away
                // from under us
            }
        }
    }
    
    /**
     * Sets value of progress dialog.
     * 
     * @param value - value to set in progress dialog
     */
    public synchronized void setProgressOfProgressDialog(int value) {
    	// Requires showProgressDialogWithMessage to have run first. The range is 0 up to the max
    	// of 100, so a value of 50 shows half.
    	mProgressDialog.setProgress(value);
    }
    
    /**
     * Shows progress dialog which prevents user actions until progress dialog will
     * be hidden.
     * 
     * @param resourceId - string resource identifier of the message
     */
    public synchronized void showProgressDialogWithMessage(int resourceId) {
        // Each call creates a new dialog and replaces the reference, so the hide method only
        // reaches the most recent one.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(getText(resourceId));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgress(0);
        mProgressDialog.setMax(100);

        mProgressDialog.show();
    }
    
    /**
     * Changes current status message of progress dialog.
     * 
     * @param resourceId . String resource identifier that represents status message.
     */
    public synchronized void setProgressDialogMessage(int resourceId) {
        mProgressDialog.setMessage(getText(resourceId));
    }
}

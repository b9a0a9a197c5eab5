/*
 * Drives the login screen, the logout menu item and the registration dialog through AppHarness,
 * against the web service that AppHarness starts. It checks titles, toasts, dialogs and stored
 * preferences. Each test begins with start(), and the helpers settle background work so assertions
 * see finished results.
 */
package pl.bridenor.android.basicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubhost.Host;

/**
 * Logging in and out, and registering a user.
 */
public class AccountTest extends AppHarness {

	/**
	 * click settles, so the toast, dialog or new screen is ready when this returns.
	 */
	private void logIn(String email, String password) {
		((EditText) activity.findViewById(R.id.LoginUserEmail)).setText(email);
		((EditText) activity.findViewById(R.id.LoginUserPassword)).setText(password);
		click(R.id.LoginUserButton);
	}

	@Test
	public void loginChecksFieldsRemembersUserAndLogsOut() {
		start();
		// Asking to write a tag while logged out opens the login screen.
		menu(R.id.menuWriteTag);
		assertEquals("Log in", title());
		// Local checks run in this order: empty e-mail, malformed e-mail, empty password. Only
		// then is the server asked, and a wrong password shows a dialog, not a toast.
		logIn("", "secret2");
		assertEquals("Enter your e-mail.", ShadowToast.getTextOfLatestToast());
		logIn("bob@tags", "secret2");
		assertEquals("The e-mail is not valid.", ShadowToast.getTextOfLatestToast());
		logIn("bob@tags.test", "");
		assertEquals("Enter your password.", ShadowToast.getTextOfLatestToast());
		logIn("bob@tags.test", "wrong");
		assertEquals("Login failed.", dialogMessage());

		activity.findViewById(R.id.LoginRememberMe).performClick();
		// The e-mail is typed with a capital first letter but shown and stored in lower case. With
		// remember-me on, it persists under the bad key.
		logIn("Bob@tags.test", "secret2");
		assertEquals("Tag parameters", title());
		TextView loggedIn = (TextView) activity.findViewById(R.id.isLoggedInTextView);
		assertEquals(View.VISIBLE, loggedIn.getVisibility());
		assertEquals("bob@tags.test", loggedIn.getText().toString());
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menuLogout).isVisible());
		SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.PRIVATE_PREF), Context.MODE_PRIVATE);
		assertEquals("bob@tags.test", prefs.getString("bad", ""));

		menu(R.id.menuLogout);
		// Lets the app's own intents reach the activity before the logged-out state is checked.
		started();
		assertFalse(((MobiNfcApp) app).isLogged());
		// Logging out empties the box entry even though remember-me was on.
		assertEquals("", prefs.getString("box", ""));
		assertEquals(View.INVISIBLE, loggedIn.getVisibility());
		assertEquals("Log in", title());
	}

	@Test
	public void loginAnsweredAfterTheScreenTurnedLeavesTheLoginScreenUsable() {
		start();
		menu(R.id.menuWriteTag);
		((EditText) activity.findViewById(R.id.LoginUserEmail)).setText("bob@tags.test");
		((EditText) activity.findViewById(R.id.LoginUserPassword)).setText("secret2");
		// The login answer arrives only after the activity is recreated, so the new screen must
		// stay on Log in and still accept a fresh login.
		clickAndTurnTheScreen(R.id.LoginUserButton);
		assertEquals("Log in", title());
		logIn("bob@tags.test", "secret2");
		assertEquals("Tag parameters", title());
	}

	@Test
	public void registrationCreatesUserOnceOnly() {
		start();
		for (String expected : new String[] { "Your account has been created.",
				"An account with this e-mail already exists." }) {
			menu(R.id.menuRegisterUser);
			AlertDialog form = dialog();
			((EditText) form.findViewById(R.id.registerUserEmail)).setText("carol@tags.test");
			((EditText) form.findViewById(R.id.registerUserPassword)).setText("secret3");
			form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The button is clicked directly rather than through click(), so settling is done
			// here.
			Host.settle();
			assertEquals(expected, dialogMessage());
		}
	}
}

/*
 * Keeps the signed-in user's session in memory for as long as the app process lives: a login, a
 * password and a logged-in flag. login sets all three together, and logout clears them and shows a
 * toast. getCredentials bundles the current login and password into a new MobiCredentials on each
 * call.
 */
package pl.bridenor.android.basicclient;

import android.app.Application;
import android.view.Gravity;
import android.widget.Toast;

import pl.bridenor.android.basicclient.utils.shared.MobiCredentials;

public class MobiNfcApp extends Application {

    private String tempLogin;

    private String tempPass;

    private boolean isLogged;

    public void setLogged(boolean logged) {
        isLogged = logged;
    }

    public boolean isLogged() {
        return isLogged;
    }

    public void setTempPass(String s) {
        tempPass = s;
    }

    public String getTempPass() {
        return tempPass;
    }

    public void setTempLogin(String s) {
        tempLogin = s;
    }

    /**
     * Turns a null login into an empty string and stores it, so this and later reads never return
     * null.
     */
    public String getTempLogin() {
        if (tempLogin == null) {
            tempLogin = "";
        }
        return tempLogin;
    }

    /**
     * Reads the fields directly, so unlike getTempLogin it passes a null login or password through
     * if none has been set.
     */
    public MobiCredentials getCredentials() {
        return new MobiCredentials(tempLogin, tempPass);
    }

    public void login(String login, String password) {
        tempLogin = login;
        tempPass = password;
        isLogged = true;
    }

    public void logout() {
        // Uses empty strings rather than null, so getCredentials after logout carries empty
        // values.
        tempLogin = "";
        tempPass = "";
        isLogged = false;
        toastMessage(R.string.infoLoggedOut);
    }

    private void toastMessage(int infoId) {
        // Uses the application context, so the message does not depend on any activity being
        // alive.
        Toast toast = Toast.makeText(getApplicationContext(), infoId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }
}

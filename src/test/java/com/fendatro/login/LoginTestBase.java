/*
 * Helpers shared by the login tests. view() looks up a view by resource name inside whichever
 * dialog is currently shown under "logindialog", and click, type and text act on that view.
 * settings() exposes the app's manifest metadata so that tests can change it before startGame, and
 * save() stores an account as if it had logged in with a password.
 */
package com.fendatro.login;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.GameTestCase;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The login dialog's views by id, the player's input on them, saved accounts and settings.
 */
abstract class LoginTestBase extends GameTestCase {

    /**
     * The dialog is looked up again on each call, so helpers act on the dialog showing now,
     * including one reopened during a test. The unchecked cast leaves type mistakes to the caller.
     */
    protected <V extends View> V view(String id) {
        return (V) this.<LoginDialog>dialog("logindialog").getView().findViewById(RUtils.addRInfo("id", id));
    }

    protected void click(String id) {
        view(id).performClick();
    }

    protected void type(String id, String text) {
        this.<EditText>view(id).setText(text);
    }

    protected String text(String id) {
        return this.<TextView>view(id).getText().toString();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the live metadata Bundle rather than a copy, so values put here before startGame are
     * what the SDK reads.
     */
    protected static Bundle settings() {
        return shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
    }

    /**
     * BaseInfo.gContext is set to the application before saving. Accounts are stored with the
     * LOGIN_BY_ACCOUNT way and the plain password given.
     */
    protected static void save(String name, String password) {
        BaseInfo.gContext = app();
        LoginInfoUtils.saveLoginInfoToCache(app(), new LoginBox(name, password, "LOGIN_BY_ACCOUNT", 0), true);
    }
}

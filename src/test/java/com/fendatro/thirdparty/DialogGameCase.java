/*
 * Helpers for the third-party login tests. They change manifest metadata and installed packages
 * before startGame, read the intents of started activities, and reach views inside a dialog shown
 * under a tag. view finds a dialog's child by resource name through RUtils; click and tick build
 * on it. loginLine waits for a login-success line whose payload opens with "{", and savedLoginWay
 * reads the login way stored for the last cached login.
 */
package com.fendatro.thirdparty;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;

import com.fendatro.GameTestCase;
import com.fendatro.SDK;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game plus the player's hands: settings changed at run time, apps installed, taps on dialogs.
 */
public abstract class DialogGameCase extends GameTestCase {

    /**
     * Writes into the package's application metadata; tests call it before startGame so the game
     * reads the value when it starts.
     */
    protected static void meta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    protected static void oneKeySettings() {
        meta("FENDATRO_ONEKEY_APPID", "a300011");
        meta("FENDATRO_ONEKEY_KEY", "onekeykey01");
    }

    /**
     * Registers a bare PackageInfo under pkg, so the package manager reports that app as
     * installed.
     */
    protected static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static Intent startedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected <T extends View> T view(String tag, String id) {
        DialogFragment d = dialog(tag);
        return d.getView().findViewById(RUtils.addRInfo("id", id));
    }

    protected void click(String tag, String id) {
        view(tag, id).performClick();
    }

    protected void tick(String tag, boolean checked) {
        this.<CheckBox>view(tag, "fendatro_cb_accept_agreement").setChecked(checked);
    }

    protected String loginLine() {
        waitFor(() -> results().contains(SDK.CODE_LOGIN_SUCCESS + " {"));
        return results();
    }

    protected static String savedLoginWay() {
        return LoginInfoUtils.getLastLoginInfo(null, LoginInfoUtils.getLoginInfoFormCache()).getLoginWay();
    }
}

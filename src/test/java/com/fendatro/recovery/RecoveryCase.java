/*
 * Base for the recovery tests: static helpers that find a view in a DialogFragment by its short
 * id, type into it, tap it and wait for toasts, plus flows that open forgot password, ask for a
 * code, confirm it and set a password. click idles the main looper after each tap, so posted UI
 * work has run before the next check.
 */
package com.fendatro.recovery;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fendatro.GameTestCase;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.dialog.SetPsdDialog;
import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.utils.RUtils;

import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** A player's taps and typing on the SDK's dialogs (view ids without "fendatro_"). */
abstract class RecoveryCase extends GameTestCase {
    /**
     * Set by openForget, or directly by a subclass, so later steps can read or type on the login
     * dialog.
     */
    protected LoginDialog login;

    /** Starts the game and opens forgot password from the login dialog's account page. */
    protected ForgetPsdDialog openForget() {
        startGame();
        login = dialog("logindialog");
        click(login, "iv_fast_login_account");
        click(login, "ll_forget_password");
        return dialog("forgetPsdDialog");
    }

    /**
     * Turns the short id into the resource id named "fendatro_" plus id through RUtils, and
     * searches the fragment's view, which must already have been created.
     */
    protected static <T extends View> T view(DialogFragment d, String id) {
        return d.getView().findViewById(RUtils.addRInfo("id", "fendatro_" + id));
    }

    protected static String text(DialogFragment d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    protected static void type(DialogFragment d, String id, String text) {
        ((TextView) view(d, id)).setText(text);
    }

    /**
     * Idling the main looper runs whatever the tap posted, such as a dialog being shown, before
     * the caller checks anything.
     */
    protected static void click(DialogFragment d, String id) {
        view(d, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resetting after the match means the next toast check cannot pass on an old toast.
     */
    protected static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    protected void askCode(ForgetPsdDialog forget, String phone) {
        type(forget, "input_phone", phone);
        click(forget, "btn_get_code");
        toast("验证码发送成功");
    }

    /**
     * The server answers after the tap, so the set-password dialog is awaited before it is
     * returned.
     */
    protected SetPsdDialog checkCode(ForgetPsdDialog forget, String code) {
        type(forget, "et_input_code", code);
        click(forget, "btn_confirm_forget_code");
        waitFor(() -> dialog("setPsdDialog") != null);
        return dialog("setPsdDialog");
    }

    protected static void setPassword(SetPsdDialog set, String password, String again) {
        type(set, "input_newpsd", password);
        type(set, "input_newpsd_again", again);
        click(set, "btn_set_psd");
    }
}

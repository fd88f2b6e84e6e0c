/*
 * Covers the forgot-password flow in ForgetPsdDialog and SetPsdDialog against the fake server.
 * openWithCode adds an account with a bound phone, turns on auto-login, opens the dialog from the
 * login account page and asks for a code. The tests then use server.lastCode to pass the code
 * check, and follow what the reset does to the cached login, the auto-login flag and later logins,
 * or which toast each invalid input gives.
 */
package com.fendatro.recovery;

import android.widget.CheckBox;

import com.fendatro.SDK;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.dialog.SetPsdDialog;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ForgetPasswordTest extends RecoveryCase {
    private static final String PHONE = "13800000001";
    private ForgetPsdDialog forget;

    /**
     * Auto-login is set to true first, so the test can later see the reset turn it off.
     */
    private void openWithCode() {
        server.addAccount("alice", "old123", PHONE, null, null);
        SPUtils.put(RuntimeEnvironment.getApplication(), "isautologin", true);
        forget = openForget();
        type(forget, "input_account", "alice");
        askCode(forget, PHONE);
    }

    private void logIn(String password) {
        type(login, "password_input", password);
        click(login, "btn_login_account");
    }

    /** Forgot password from the account page: afterwards only the new password logs in. */
    @Test
    public void resetPasswordLogsInWithTheNewOneOnly() {
        openWithCode();
        // The get-code button is checked right after a code has been sent.
        assertFalse(view(forget, "btn_get_code").isEnabled());
        setPassword(checkCode(forget, server.lastCode(PHONE)), "new456", "new456");
        toast("密码重置成功");
        assertNull(dialog("setPsdDialog"));
        assertNull(dialog("forgetPsdDialog"));
        // The cached login entry for the account must now hold the new password.
        assertEquals("new456", LoginInfoUtils.getLoginInfoMatchedInCatch("alice").getP());
        assertEquals(false, SPUtils.get(RuntimeEnvironment.getApplication(), "isautologin", true));
        assertEquals("new456", text(login, "password_input"));
        ((CheckBox) view(login, "cb_accept_agreement")).setChecked(true);
        logIn("old123");
        toast("密码错误");
        logIn("new456");
        // The space after the code keeps it from matching a longer result code that merely starts
        // with the same digits.
        waitFor(() -> results().contains(SDK.CODE_LOGIN_SUCCESS + " "));
    }

    /** Empty fields, a code the server refuses and unequal new passwords stop with a toast. */
    @Test
    public void resetStopsOnEmptyFieldsWrongCodeAndUnequalPasswords() {
        openWithCode();
        click(forget, "btn_confirm_forget_code");
        toast("请输入验证码");
        // Clearing the phone here leaves the code field still empty, so each tap below hits the
        // next check in order.
        type(forget, "input_phone", "");
        click(forget, "btn_get_code");
        toast("请输入手机号");
        type(forget, "input_account", "");
        click(forget, "btn_confirm_forget_code");
        toast("请输入账号名");
        type(forget, "input_account", "alice");
        type(forget, "input_phone", PHONE);
        // The server never issued this code, so the check must fail and no set-password dialog may
        // open.
        type(forget, "et_input_code", "1234567");
        click(forget, "btn_confirm_forget_code");
        toast("验证码错误");
        assertNull(dialog("setPsdDialog"));
        SetPsdDialog set = checkCode(forget, server.lastCode(PHONE));
        setPassword(set, "", "");
        toast("请输入新密码");
        setPassword(set, "new456", "");
        toast("请再次输入新密码");
        setPassword(set, "new456", "new789");
        toast("您两次输入的密码不一致!");
        // The set-password dialog stays open after each refused input, letting the user correct
        // it.
        assertNotNull(dialog("setPsdDialog"));
    }
}

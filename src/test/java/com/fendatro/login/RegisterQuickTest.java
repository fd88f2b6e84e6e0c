/*
 * Checks quick registration end to end: the registration page offers a generated name and
 * password, refuses to submit until the agreement is ticked, then registers the account and logs
 * it in. The saved entry keeps the generated password with the LOGIN_BY_REGISTER way.
 */
package com.fendatro.login;

import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterQuickTest extends LoginTestBase {

    /** Quick registration offers a generated account, waits for the agreement, registers it on the server and logs it in. */
    @Test
    public void registersGeneratedAccount() {
        startGame();
        click("fendatro_iv_fast_login_account");
        click("fendatro_tv_right");
        String name = text("fendatro_register_account_input");
        String password = text("fendatro_register_password_input");
        // The name must be two lowercase letters followed by eight digits, for example
        // "ab12345678", and the password exactly eight characters.
        assertTrue(name.matches("[a-z]{2}\\d{8}") && password.length() == 8);
        click("fendatro_btn_login_account");
        assertEquals("请先阅读并同意用户及隐私协议", lastToast());
        click("fendatro_cb_accept_agreement");
        click("fendatro_btn_login_account");
        assertEquals(name, waitForLogin(1));
        LoginInfo saved = LoginInfoUtils.getLoginInfoMatchedInCatch(name);
        // The locally saved account keeps the generated password in plain form, together with the
        // register login way.
        assertEquals(password + " LOGIN_BY_REGISTER", saved.getP() + " " + saved.getLoginWay());
    }
}

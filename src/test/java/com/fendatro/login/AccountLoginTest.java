package com.fendatro.login;

import com.fendatro.SDK;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountLoginTest extends LoginTestBase {

    /** The account page is filled from the last saved account and logs in with it, a 32-character password as MD5. */
    @Test
    public void savedMd5PasswordLogsIn() {
        server.addAccount("alice", "pw1", null, null, null);
        save("alice", "6e6fdf956d04289354dcf1619e28fe77");
        startGame();
        click("fendatro_iv_fast_login_account");
        assertEquals("alice", text("fendatro_account_input"));
        click("fendatro_cb_accept_agreement");
        click("fendatro_btn_login_account");
        assertEquals("alice", waitForLogin(1));
    }

    /** A password the server refuses leaves the dialog open with its message; the right one saves the account, sets the user, closes the dialog, shows the float view and tells the game. */
    @Test
    public void wrongThenRightPassword() {
        server.addAccount("alice", "pw1", null, null, null);
        startGame();
        click("fendatro_iv_fast_login_account");
        type("fendatro_account_input", "alice");
        type("fendatro_password_input", "bad");
        click("fendatro_cb_accept_agreement");
        click("fendatro_btn_login_account");
        waitFor(() -> "密码错误".equals(lastToast()));
        assertTrue(this.<LoginDialog>dialog("logindialog").getDialog().isShowing());
        assertFalse(FloatView.getInstance().isShowing());
        type("fendatro_password_input", "pw1");
        click("fendatro_btn_login_account");
        assertEquals("alice", waitForLogin(1));
        assertTrue(results().contains(SDK.CODE_LOGIN_SUCCESS + " {\"userID\":\"10001\",\"username\":\"alice\",\"token\":\""));
        LoginInfo saved = LoginInfoUtils.getLastLoginInfo(app(), LoginInfoUtils.getLoginInfoFormCache());
        assertEquals("alice pw1 LOGIN_BY_ACCOUNT", saved.getU() + " " + saved.getP() + " " + saved.getLoginWay());
        assertTrue((boolean) SPUtils.get(app(), "isautologin", false));
        assertNull(dialog("logindialog"));
        assertTrue(FloatView.getInstance().isShowing());
    }

    /** With TapTap the account page uses the second login button and its own agreement box. */
    @Test
    public void tapTapLayoutLogsIn() {
        settings().putString("FENDATRO_TABTAB_CLIENT_ID", "tap-client");
        server.addAccount("alice", "pw1", null, null, null);
        startGame();
        click("fendatro_iv_fast_login_phone");
        click("fendatro_tv_right");
        type("fendatro_account_input", "alice");
        type("fendatro_password_input", "pw1");
        click("fendatro_btn_login_account_2");
        assertEquals("请先阅读并同意用户及隐私协议", lastToast());
        click("fendatro_cb_accept_agreement_2");
        click("fendatro_btn_login_account_2");
        assertEquals("alice", waitForLogin(1));
    }
}

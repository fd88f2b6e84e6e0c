/*
 * Tests how the login dialog's bottom buttons switch between the account, phone, registration and
 * fast pages, which side dialogs they open, and how the manifest metadata and server settings
 * restrict the dialog. Pages are identified by the class of the first child of the logincontrol
 * container, and buttons by their labels.
 */
package com.fendatro.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fendatro.sdk.login.FastLoginView;
import com.fendatro.sdk.login.LoginByAccountView;
import com.fendatro.sdk.login.LoginByPhoneNunView;
import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.login.RegisterQuickView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginDialogTest extends LoginTestBase {

    /**
     * A page counts as shown when its view class is the container's first child and the left and
     * right buttons carry the expected labels.
     */
    private void assertPage(Class<?> page, String left, String right) {
        assertEquals(page, this.<ViewGroup>view("fendatro_linearlayout_logincontrol").getChildAt(0).getClass());
        assertEquals(left + " " + right, text("fendatro_tv_left") + " " + text("fendatro_tv_right"));
    }

    /** The bottom buttons switch pages and untick the agreement; forgot password and customer service open their dialogs; close closes; arguments without a type open the fast page. */
    @Test
    public void buttonsSwitchPagesAndOpenDialogs() {
        startGame();
        click("fendatro_iv_fast_login_account");
        assertPage(LoginByAccountView.class, "手机登录", "快速注册");
        // The agreement is ticked before forgot password is opened, and the next assertion finds
        // it unticked again.
        click("fendatro_cb_accept_agreement");
        click("fendatro_ll_forget_password");
        assertNotNull(dialog("forgetPsdDialog"));
        assertFalse(this.<CheckBox>view("fendatro_cb_accept_agreement").isChecked());
        click("fendatro_tv_left");
        assertPage(LoginByPhoneNunView.class, "快速注册", "账号登录");
        // The phone page hides forgot password with INVISIBLE, which keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, view("fendatro_ll_forget_password").getVisibility());
        click("fendatro_tv_right");
        assertPage(LoginByAccountView.class, "手机登录", "快速注册");
        // From the account page the right button leads to registration, where the right button is
        // hidden.
        click("fendatro_tv_right");
        assertEquals(RegisterQuickView.class, this.<ViewGroup>view("fendatro_linearlayout_logincontrol").getChildAt(0).getClass());
        assertEquals(View.INVISIBLE, view("fendatro_tv_right").getVisibility());
        click("fendatro_tv_kefu");
        assertNotNull(dialog("contactCustomerServicesDialog"));
        click("fendatro_btn_login_close");
        assertNull(dialog("logindialog"));
        // An empty Bundle, with no type, opens on the fast page.
        LoginDialog noType = new LoginDialog();
        noType.setArguments(new Bundle());
        noType.show(activity.getFragmentManager(), "logindialog");
        assertEquals(FastLoginView.class, this.<ViewGroup>view("fendatro_linearlayout_logincontrol").getChildAt(0).getClass());
    }

    /** FENDATRO_LOGIN_BAN_CLOSE keeps the dialog on the back key, FENDATRO_BANSHUBAO hides logo and customer service, can_normal_reg 0 hides the switch to registration. */
    @Test
    public void settingsLimitTheDialog() {
        // These flags and the server setting must be in place before startGame, since the dialog
        // opens as the game starts.
        settings().putBoolean("FENDATRO_LOGIN_BAN_CLOSE", true);
        settings().putBoolean("FENDATRO_BANSHUBAO", true);
        server.settings().put("can_normal_reg", 0);
        startGame();
        LoginDialog loginDialog = dialog("logindialog");
        // A full back key press, down then up; the dialog must still be showing after it.
        loginDialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        loginDialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(loginDialog.getDialog().isShowing());
        assertEquals(View.INVISIBLE, view("fendatro_logo").getVisibility());
        assertEquals(View.INVISIBLE, view("fendatro_tv_kefu").getVisibility());
        click("fendatro_iv_fast_login_account");
        // With can_normal_reg 0, the account page offers no switch to registration.
        assertEquals(View.INVISIBLE, view("fendatro_tv_right").getVisibility());
    }
}

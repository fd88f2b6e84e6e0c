package com.fendatro.thirdparty;

import android.app.Fragment;
import android.view.View;

import com.fendatro.SDK;
import com.fendatro.sdk.login.LoginDialog;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The one-key dialog on a device without a line number (the carrier stand-in answers 200010).
 */
public class OneKeyWithoutNumberTest extends DialogGameCase {

    @Before
    public void settings() {
        oneKeySettings();
    }

    /** Without the agreement nothing is asked; a carrier answer other than 103000 fails with its desc. */
    @Test
    public void oneKeyRefusals() {
        startGame();
        tick("onekeylogindialog", false);
        click("onekeylogindialog", "fendatro_btn_onekey_login");
        assertEquals("请先阅读并同意用户及隐私协议", lastToast());
        tick("onekeylogindialog", true);
        click("onekeylogindialog", "fendatro_btn_onekey_login");
        waitFor(() -> results().contains(SDK.CODE_LOGIN_FAIL + " onekey login fail"));
        assertEquals("未获取到本机号码", lastToast());
        assertNotNull(dialog("onekeylogindialog"));
    }

    /** "Other login" closes the one-key dialog and opens LoginDialog once, even when tapped twice. */
    @Test
    public void otherLoginOpensLoginDialogOnce() {
        startGame();
        View other = view("onekeylogindialog", "fendatro_tv_login_other");
        other.performClick();
        other.performClick();
        assertNull(dialog("onekeylogindialog"));
        int count = 0;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            count += f instanceof LoginDialog ? 1 : 0;
        }
        assertEquals(1, count);
    }
}

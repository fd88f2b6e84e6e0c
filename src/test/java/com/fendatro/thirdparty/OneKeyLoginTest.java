package com.fendatro.thirdparty;

import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Carrier one-key login on a device with a line number (the carrier stand-in's answer).
 */
public class OneKeyLoginTest extends DialogGameCase {

    /** The dialog's button turns the line's token into the phone's account; both login dialogs close. */
    @Test
    public void oneKeyLogsIn() {
        oneKeySettings();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        startGame();
        assertNull(dialog("logindialog"));
        click("onekeylogindialog", "fendatro_btn_onekey_login");
        loginLine();
        assertEquals("LOGIN_BY_ONEKEY", savedLoginWay());
        assertNull(dialog("onekeylogindialog"));
        assertNull(dialog("logindialog"));
    }
}

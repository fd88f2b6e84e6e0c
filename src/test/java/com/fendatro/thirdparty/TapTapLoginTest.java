package com.fendatro.thirdparty;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * TapTap login with a TapTap client id set.
 */
public class TapTapLoginTest extends DialogGameCase {

    /** The fast page's TapTap button leads to the select dialog, whose main button logs in through TapTap. */
    @Test
    public void tapTapLogsIn() {
        meta("FENDATRO_TABTAB_CLIENT_ID", "tapclient01");
        startGame();
        click("logindialog", "fendatro_iv_fast_login_account");
        assertNull(dialog("logindialog"));
        tick("loginSelectDialog", true);
        click("loginSelectDialog", "fendatro_ll_login_select_button");
        loginLine();
        assertEquals("LOGIN_BY_TAPTAP", savedLoginWay());
        assertNull(dialog("loginSelectDialog"));
    }
}

package com.fendatro.thirdparty;

import com.fendatro.SDK;
import com.u2020.usdk.oauth.OauthApi;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * A WeChat app id of "1000" counts as unset.
 */
public class WeChatUnsetAppIdTest extends DialogGameCase {

    /** The select dialog still opens, but its main button starts no WeChat login. */
    @Test
    public void unsetAppIdStartsNothing() {
        meta("FENDATRO_WXAPPID", "1000");
        meta("FENDATRO_ISTENCENT", "true");
        install("com.tencent.mm");
        startGame();
        click("logindialog", "fendatro_tv_middle");
        tick("loginSelectDialog", true);
        click("loginSelectDialog", "fendatro_ll_login_select_button");
        assertNull(OauthApi.getInstance());
        assertNull(startedActivity());
        assertNull(lastToast());
        assertFalse(results().contains(SDK.CODE_LOGIN_FAIL + " "));
    }
}

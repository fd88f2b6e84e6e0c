package com.fendatro.login;

import com.fendatro.sdk.utils.LoginInfoUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PhoneLoginTest extends LoginTestBase {

    /** The phone page refuses to log in before a code is requested; with the code the server sent it logs the phone's account in. */
    @Test
    public void codeLogsPhoneAccountIn() {
        server.addAccount("carol", "pw3", "13800000001", null, null);
        startGame();
        click("fendatro_iv_fast_login_phone");
        type("fendatro_phonenum_input", "13800000001");
        click("fendatro_cb_accept_agreement");
        click("fendatro_btn_login_account");
        assertEquals("请先获取验证码", lastToast());
        click("fendatro_btn_getverificationcode");
        waitFor(() -> "发送验证码成功".equals(lastToast()));
        type("fendatro_verificationcode_input", server.lastCode("13800000001"));
        click("fendatro_btn_login_account");
        assertEquals("carol", waitForLogin(1));
        assertEquals("LOGIN_BY_PHONE_CODE", LoginInfoUtils.getLoginInfoMatchedInCatch("carol").getLoginWay());
    }
}

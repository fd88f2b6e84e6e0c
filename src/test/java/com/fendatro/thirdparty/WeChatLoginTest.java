/*
 * Runs the WeChat and QQ login paths on the game. @Before puts the WeChat app id and a Tencent
 * flag into metadata. Tests open the select dialog from the login dialog, and answers are fed back
 * the way each client would send them. wxAnswer builds an authorization response with the open
 * SDK, sends it to the game's package, then builds WXEntryActivity from the intent that send
 * started. qqAnswer delivers the result to the game activity's onActivityResult. Outcomes are read
 * from the result line, the saved login way, toasts and SharedPreferences flags.
 */
package com.fendatro.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bmstmkt.tox149q.wxapi.WXEntryActivity;
import com.fendatro.SDK;
import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.login.RegisterQuickView;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.u2020.usdk.oauth.pojo.WXResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat (the real open SDK) and QQ (stand-in) logins, with a WeChat app id set.
 */
public class WeChatLoginTest extends DialogGameCase {

    @Before
    public void settings() {
        meta("FENDATRO_WXAPPID", "wx0123456789abcdef");
        meta("FENDATRO_ISTENCENT", "true");
    }

    private void openSelectDialog() {
        startGame();
        // The login dialog's middle entry closes that dialog and opens the login select dialog.
        click("logindialog", "fendatro_tv_middle");
    }

    private void wxAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send delivers by starting an activity, so the next started intent is the one
        // WXEntryActivity is built from; setup runs its creation, where the response is handled.
        MMessageActV2.send(activity, args);
        Robolectric.buildActivity(WXEntryActivity.class, startedActivity()).setup();
    }

    private void qqAnswer(String json) {
        shadowOf(activity).callOnActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_RESPONSE, json));
    }

    private boolean flag(String key) {
        // A flag that was never written reads as false.
        return (boolean) SPUtils.get(activity, key, false);
    }

    /** Main button with the agreement ticked asks the WeChat app; its ERR_OK code, through WXEntryActivity, logs in. */
    @Test
    public void weChatAnswerLogsIn() {
        install("com.tencent.mm");
        openSelectDialog();
        assertNull(dialog("logindialog"));
        tick("loginSelectDialog", true);
        click("loginSelectDialog", "fendatro_ll_login_select_button");
        // The request goes to the WeChat package with scope snsapi_userinfo, and the select dialog
        // has closed by then.
        Intent req = startedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));
        assertNull(dialog("loginSelectDialog"));
        wxAnswer(0, "071aBcD2player1");
        String first = waitForLogin(1);
        assertEquals("LOGIN_BY_WX", savedLoginWay());
        // A WeChat login sets both the general and the WeChat-specific auto-login flags.
        assertTrue(flag("TENCENT_AUTO_LOGIN") && flag("TENCENT_AUTO_WX"));
        wxAnswer(0, "061xYz9Wplayer2");
        // A different code gives a different login line, and repeating the first code gives the
        // first line again, so each code maps to its own account.
        assertNotEquals(first, waitForLogin(2));
        wxAnswer(0, "071aBcD2player1");
        assertEquals(first, waitForLogin(3));
    }

    /** A refused WeChat answer reports a failed login and clears the auto-login flags. */
    @Test
    public void weChatErrorAnswerFails() {
        startGame();
        // Both flags are set beforehand, so the assertion at the end shows that the failure
        // cleared them.
        SPUtils.put(activity, "TENCENT_AUTO_LOGIN", true);
        SPUtils.put(activity, "TENCENT_AUTO_WX", true);
        // errCode -2 with no code is a refused answer; the toast repeats the error code.
        wxAnswer(-2, null);
        assertTrue(results().contains(SDK.CODE_LOGIN_FAIL + " oauth login fail"));
        assertEquals("申请微信用户授权失败,错误码: -2", lastToast());
        assertFalse(flag("TENCENT_AUTO_LOGIN") || flag("TENCENT_AUTO_WX"));
    }

    /** Without the agreement nothing starts; without the WeChat app the player is told to install it. */
    @Test
    public void selectDialogRefusals() {
        openSelectDialog();
        click("loginSelectDialog", "fendatro_ll_login_select_button");
        assertEquals("请先勾选同意用户协议及隐私协议", lastToast());
        tick("loginSelectDialog", true);
        click("loginSelectDialog", "fendatro_ll_login_select_button");
        assertEquals("请安装微信客户端!", lastToast());
        // Without the WeChat package installed, only the toast appears and no activity is started.
        assertNull(startedActivity());
    }

    /** The other entries open LoginDialog on their page; a can_* flag of 0 hides its entry. */
    @Test
    public void selectDialogOtherEntries() {
        // can_mobile_login 0 in the init answer hides only the phone-code entry; the account entry
        // stays visible.
        server.settings().put("can_mobile_login", 0);
        openSelectDialog();
        assertEquals(View.GONE, view("loginSelectDialog", "fendatro_iv_login_select_other_phone_code").getVisibility());
        assertEquals(View.VISIBLE, view("loginSelectDialog", "fendatro_iv_login_select_other_account").getVisibility());
        click("loginSelectDialog", "fendatro_tv_login_select_register");
        LoginDialog login = dialog("logindialog");
        // The register entry reopens LoginDialog with a RegisterQuickView as the first child of
        // its control layout.
        assertTrue(((ViewGroup) login.getView().findViewById(RUtils.addRInfo("id",
                "fendatro_linearlayout_logincontrol"))).getChildAt(0) instanceof RegisterQuickView);
        assertNull(dialog("loginSelectDialog"));
    }

    /** QQ's answer comes back through the game's onActivityResult and logs in. */
    @Test
    public void qqAnswerLogsIn() {
        install("com.tencent.mobileqq");
        startGame();
        // The QQ package is installed first, so the call goes on to wait for the answer instead of
        // showing the install toast.
        OauthCheckUtil.getInstance().loginWithQQ("101234567");
        qqAnswer("{\"ret\":0,\"openid\":\"qqopen1\",\"access_token\":\"qqtoken1\"}");
        loginLine();
        assertEquals("LOGIN_BY_QQ", savedLoginWay());
        assertTrue(flag("TENCENT_AUTO_QQ"));
    }

    /** QQ not installed, or an answer with ret other than 0, logs nobody in. */
    @Test
    public void qqRefusals() {
        startGame();
        OauthCheckUtil.getInstance().loginWithQQ("101234567");
        assertEquals("请安装QQ客户端!", lastToast());
        install("com.tencent.mobileqq");
        OauthCheckUtil.getInstance().loginWithQQ("101234567");
        // A nonzero ret gives a failure toast, and no login-success line is written.
        qqAnswer("{\"ret\":100030,\"msg\":\"denied\"}");
        assertTrue(lastToast().startsWith("QQ授权登录失败！"));
        assertFalse(results().contains(SDK.CODE_LOGIN_SUCCESS + " "));
    }

    /** WeChat's token answer: the tokens on success, errmsg on failure. */
    @Test
    public void wxRespParsesTokenAnswer() throws Exception {
        WXResp ok = new WXResp(new JSONObject("{\"access_token\":\"AT\",\"expires_in\":7200,"
                + "\"refresh_token\":\"RT\",\"openid\":\"OID\",\"scope\":\"snsapi_userinfo\"}"));
        // The token answer has no errmsg, so getErrMsg returns null, which concatenates as "null".
        assertEquals("OID AT RT null", ok.getOpenId() + " " + ok.getAccessToken() + " " + ok.getRefreshToken() + " " + ok.getErrMsg());
        WXResp bad = new WXResp(new JSONObject("{\"errcode\":40029,\"errmsg\":\"invalid code\"}"));
        assertEquals("invalid code", bad.getErrMsg());
        // The error answer has no openid, so getOpenId returns null.
        assertNull(bad.getOpenId());
    }
}

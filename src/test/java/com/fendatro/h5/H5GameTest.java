/*
 * Drives the H5 game's bridge (WebJs) the way the page calls it. Most tests call bridge(), which
 * registers an account, starts the game, logs in through the login dialog and returns a WebJs
 * wired to the recording host, so they start logged in. Each host callback joins its arguments
 * into one string in heard, so a test checks what the page received by comparing plain string
 * lists in call order. Dialog input goes through view, type and click, which look up views in a
 * DialogFragment by resource name.
 */
package com.fendatro.h5;

import android.app.Application;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.GameTestCase;
import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.imp.SimpleDefaultUser;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.utils.AdvertInvokeUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.webview.js.WebJs;
import com.fendatro.stub.pay.StubPay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 game's bridge (WebJs) called as the page calls it, the anti-addiction notice on login and
 * the ad service.
 */
public class H5GameTest extends GameTestCase {
    /**
     * The same string is typed into the binding dialog and used as the key for server.lastCode, so
     * the code read back is the one sent for this number.
     */
    private static final String PHONE = "13800138000";
    /**
     * An id number the realname dialog accepts; forceVerifyRealname expects the server's answer
     * for it to report is_adult 1.
     */
    private static final String CARD = "110101199001011234";
    /**
     * One entry per host callback, in call order; tests compare it as a whole list, so extra or
     * reordered callbacks fail them.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * showAdvert and listenLifeCycle join without spaces, so clickAdvert("s", "e", "r") records
     * "ser" and listenLifeCycle("1".."6") records "123456".
     */
    private final WebJs.IH5GamejsCallback host = new WebJs.IH5GamejsCallback() {
        public void onPhoneVerify(String type, String cb, boolean ok) { heard.add(type + " " + cb + " " + ok); }
        public void onAuthenticationVerify(String type, String cb, FcmData.InfoBean i) {
            // A null info is recorded as the text "null", which is how forceVerifyClosedOrUnknown
            // sees a closed realname dialog.
            heard.add(type + " " + cb + " " + (i == null ? null : i.getTrue_name() + " " + i.getIs_adult()));
        }
        public void onGetDeviceInfo(String v, String b, String m, String cb) { heard.add(v + " " + b + " " + m + " " + cb); }
        public void openUrl(String url) { heard.add(url); }
        public void showAdvert(String s, String e, String r) { heard.add(s + e + r); }
        public void listenLifeCycle(String a, String b, String c, String d, String e, String f) { heard.add(a + b + c + d + e + f); }
    };

    /**
     * Plugin that keeps only the last data it was given, in a static field, so the test can read
     * it without a reference to the plugin instance the SDK creates.
     */
    public static class RecordingUser extends SimpleDefaultUser {
        static UserExtraData last;
        @Override
        public void submitExtraData(UserExtraData data) { last = data; }
    }

    /** switchUser logs out: the server session, the SDK user, the float button, auto-login; the game hears 8. */
    @Test
    public void switchUserLogsOut() {
        // The bridge is built after a successful login, so the logout is observed from a logged-in
        // state.
        WebJs js = bridge();
        js.switchUser();
        // The expected result is the logout code followed by its message.
        waitFor(() -> results().contains(SDK.CODE_LOGOUT_SUCCESS + " logout success"));
        assertNull(SDK.getInstance().getUser());
        assertFalse(FloatView.getInstance().isShowing());
        // The read falls back to true, so a false here means logout stored the auto-login flag as
        // false.
        assertEquals(false, SPUtils.get(activity, "isautologin", true));
        // After logout the verify dialog still opens, but asking it for a code is refused with the
        // login-first toast.
        js.forceVerify("phone", "cb");
        type(dialog("bindingPhoneDialog"), "fendatro_et_bind_phone", PHONE);
        click(dialog("bindingPhoneDialog"), "fendatro_btn_bind_get_code");
        waitFor(() -> "请先登录".equals(lastToast()));
    }

    /** pay reaches the pay plugin, which answers unpaid, and paid with the page's order id when the test allows it. */
    @Test
    public void payAnswersTheGame() {
        WebJs js = bridge();
        // The page's JSON carries productId, price and orderID; without setNextPaid the stub pay
        // plugin answers unpaid.
        js.pay("{\"productId\":\"gem60\",\"price\":600,\"orderID\":\"o1\"}");
        waitFor(() -> results().contains(SDK.CODE_PAY_FAIL + " 支付未完成"));
        // Only the next pay succeeds. The success result must carry o2, the id from this call's
        // JSON, which shows the page's order id is passed back.
        StubPay.setNextPaid(true);
        js.pay("{\"productId\":\"gem60\",\"price\":600,\"orderID\":\"o2\"}");
        waitFor(() -> results().contains(SDK.CODE_PAY_SUCCESS + " o2"));
    }

    /** reportUserInfo keeps the role and hands it to the user plugin; unparsable JSON is dropped. */
    @Test
    public void reportUserInfoKeepsTheRole() {
        Application app = RuntimeEnvironment.getApplication();
        // The plugin class name goes into the manifest metadata before bridge() starts the game,
        // so RecordingUser is in place when the SDK loads its user plugin.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("FENDATRO_USER_PLUGIN", RecordingUser.class.getName());
        WebJs js = bridge();
        // Truncated JSON. The looper is idled so that any posted work has run before the test
        // checks that nothing was kept.
        js.reportUserInfo("{\"roleID\":");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SDK.getInstance().getActivityRoleData());
        assertNull(RecordingUser.last);
        // The checks that follow run without idling the looper, so the role has to be stored and
        // handed to the plugin within this call.
        js.reportUserInfo("{\"dataType\":3,\"roleID\":\"r7\",\"roleName\":\"剑客\",\"roleLevel\":\"12\",\"serverID\":\"s1\",\"serverName\":\"一区\"}");
        ActivityRoleData role = SDK.getInstance().getActivityRoleData();
        assertEquals(Arrays.asList("r7", "剑客", "s1", "一区"), Arrays.asList(role.getRoleId(), role.getRoldName(), role.getServerId(), role.getServerName()));
        // roleLevel is checked on the plugin's UserExtraData, not on ActivityRoleData.
        assertEquals("12", RecordingUser.last.getRoleLevel());
    }

    /** forceVerify phone: empty fields and a wrong code are refused; the sent code binds the phone and the page hears true. */
    @Test
    public void forceVerifyPhoneBinds() {
        WebJs js = bridge();
        js.forceVerify("phone", "cbP");
        DialogFragment d = dialog("bindingPhoneDialog");
        // With both fields empty, the phone is reported missing first; the code is only checked
        // once a phone is typed.
        click(d, "fendatro_btn_bind_phone");
        assertEquals("请输入手机号", lastToast());
        type(d, "fendatro_et_bind_phone", PHONE);
        click(d, "fendatro_btn_bind_phone");
        assertEquals("请输入验证码", lastToast());
        click(d, "fendatro_btn_bind_get_code");
        waitFor(() -> "发送验证码成功".equals(lastToast()));
        // Appending "1" to the code the server sent makes it wrong for sure; the page must hear
        // nothing until the correct code is entered.
        type(d, "fendatro_et_bind_code", server.lastCode(PHONE) + "1");
        click(d, "fendatro_btn_bind_phone");
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertTrue(heard.isEmpty());
        // setText replaces the wrong code with the one the server sent.
        type(d, "fendatro_et_bind_code", server.lastCode(PHONE));
        click(d, "fendatro_btn_bind_phone");
        waitFor(() -> heard.contains("phone cbP true"));
        // After a successful bind the dialog is gone.
        assertNull(dialog("bindingPhoneDialog"));
    }

    /** forceVerify realname: empty fields and a malformed card are refused; a valid one reaches the page with the server's info. */
    @Test
    public void forceVerifyRealname() {
        WebJs js = bridge();
        js.forceVerify("realname", "cbR");
        DialogFragment d = dialog("authenticationDialog");
        // The name is checked before the card, and both checks toast at once (plain assertEquals).
        // The malformed card's toast is awaited with waitFor.
        click(d, "fendatro_btn_authentication");
        assertEquals("请输入真实姓名", lastToast());
        type(d, "fendatro_et_real_name", "张三");
        click(d, "fendatro_btn_authentication");
        assertEquals("请输入身份证号码", lastToast());
        type(d, "fendatro_et_id_card", "12345");
        click(d, "fendatro_btn_authentication");
        waitFor(() -> "身份证号格式不正确".equals(lastToast()));
        type(d, "fendatro_et_id_card", CARD);
        click(d, "fendatro_btn_authentication");
        // The expected entry is type, callback, then the server's true name and is_adult.
        waitFor(() -> heard.contains("realname cbR 张三 1"));
        assertNull(dialog("authenticationDialog"));
    }

    /** Closing either verify dialog answers false / null; an unknown type opens nothing. */
    @Test
    public void forceVerifyClosedOrUnknown() {
        WebJs js = bridge();
        js.forceVerify("phone", "cbP");
        // Closing a dialog answers the page right away: false for phone, a null info for realname.
        // The unknown "email" type adds no entry, so heard holds exactly two.
        click(dialog("bindingPhoneDialog"), "fendatro_tv_bind_phone_close");
        js.forceVerify("realname", "cbR");
        click(dialog("authenticationDialog"), "fendatro_tv_authentication_close");
        js.forceVerify("email", "cbE");
        assertNull(dialog("bindingPhoneDialog"));
        assertNull(dialog("authenticationDialog"));
        assertEquals(Arrays.asList("phone cbP false", "realname cbR null"), heard);
    }

    /** getDeviceInfo, openUrl, clickAdvert, listenLifeCycle and closeWebWindow reach the host's callbacks. */
    @Test
    public void plainCallsReachTheHost() {
        // No bridge() here: these calls are made without any login.
        startGame();
        WebJs js = new WebJs(activity, host);
        js.getDeviceInfo("cbD");
        js.openUrl("https://example.org/");
        js.clickAdvert("s", "e", "r");
        js.listenLifeCycle("1", "2", "3", "4", "5", "6");
        // A second bridge built with the one-method IWebjsCallback as a lambda; closeWebWindow
        // calls that callback.
        new WebJs(activity, (WebJs.IWebjsCallback) () -> heard.add("closed")).closeWebWindow();
        // Device info is expected as OS release, brand, model, then the callback name.
        assertEquals(Arrays.asList(Build.VERSION.RELEASE + " " + Build.BRAND + " " + Build.MODEL + " cbD",
                "https://example.org/", "ser", "123456", "closed"), heard);
    }

    /** A login held back by anti-addiction shows the server's notice and offers the real-name check. */
    @Test
    public void refusedLoginShowsNotice() {
        // The server's fcm_block setting is a set of user names; adding kid01 makes the server
        // hold back that account's login.
        server.addAccount("kid01", "pw1234", null, null, null);
        ((Set<String>) server.settings().get("fcm_block")).add("kid01");
        startGame();
        login("kid01");
        waitFor(() -> dialog("authenticationNoticeDialog") != null);
        DialogFragment n = dialog("authenticationNoticeDialog");
        // The notice must show the server's fcm_notice text unchanged.
        assertEquals(server.settings().get("fcm_notice"), ((TextView) view(n, "fendatro_tv_fcm_notice")).getText().toString());
        // No login success reached the game while the notice is shown.
        assertFalse(results().contains(SDK.CODE_LOGIN_SUCCESS + " "));
        // The notice's real-name button opens the authentication dialog. After submitting, the
        // player is told to log in again rather than being logged in.
        click(n, "fendatro_btn_fcm_realname");
        DialogFragment d = dialog("authenticationDialog");
        type(d, "fendatro_et_real_name", "李四");
        type(d, "fendatro_et_id_card", CARD);
        click(d, "fendatro_btn_authentication");
        waitFor(() -> "请重新登录".equals(lastToast()));
    }

    /** The ad service answers show only after init: shown, then the reward. */
    @Test
    public void advertShowsAfterInit() {
        startGame();
        AdvertInvokeUtils.IWzAdwardCallback cb = new AdvertInvokeUtils.IWzAdwardCallback() {
            public void onShowSuccess() { heard.add("shown"); }
            public void onShowError(int code, String msg) { heard.add("error " + code); }
            public void onRreward(boolean rewarded) { heard.add("reward " + rewarded); }
        };
        // show before init: even after the looper runs, no callback arrives.
        AdvertInvokeUtils.show(activity, cb);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
        AdvertInvokeUtils.init(activity.getApplication());
        AdvertInvokeUtils.show(activity, cb);
        // Waits for both callbacks before checking their order: shown first, then the reward.
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("shown", "reward true"), heard);
    }

    /**
     * Every caller starts from here. It uses the fixed pw1234 password that login() types, and
     * waits for the login success result, so the WebJs is created only after login.
     */
    private WebJs bridge() {
        server.addAccount("h5player", "pw1234", null, null, null);
        startGame();
        login("h5player");
        waitFor(() -> results().contains(SDK.CODE_LOGIN_SUCCESS + " "));
        return new WebJs(activity, host);
    }

    /**
     * Switches to the account page, types the name and the shared pw1234 password, and sets the
     * agreement box with setChecked rather than a click, so it ends up ticked whatever its earlier
     * state.
     */
    private void login(String uname) {
        DialogFragment d = dialog("logindialog");
        click(d, "fendatro_iv_fast_login_account");
        type(d, "fendatro_account_input", uname);
        type(d, "fendatro_password_input", "pw1234");
        ((CheckBox) view(d, "fendatro_cb_accept_agreement")).setChecked(true);
        click(d, "fendatro_btn_login_account");
    }

    /**
     * Resolves the id by name through RUtils.addRInfo. The unchecked cast lets callers assign the
     * result to any view type; a wrong type fails with ClassCastException at the caller.
     */
    private static <T extends View> T view(DialogFragment d, String id) {
        return d.getView().findViewById(RUtils.addRInfo("id", id));
    }

    /**
     * setText replaces whatever the field held.
     */
    private static void type(DialogFragment d, String id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    /**
     * performClick runs the click listener synchronously, on the calling thread.
     */
    private static void click(DialogFragment d, String id) {
        view(d, id).performClick();
    }
}

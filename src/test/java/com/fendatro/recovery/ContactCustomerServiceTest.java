/*
 * Drives the contact-customer-service dialog that the login dialog opens, against the fake
 * server's "kf" settings. openContact starts the game, optionally stops the server, taps the
 * customer-service link and keeps the dialog; open taps a row and returns the activity that row
 * started. The tests compare each row's visibility and target with server.settings(), and the
 * @After hook clears the SDK user, role data and EventBus registration so they do not leak into
 * later tests.
 */
package com.fendatro.recovery;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.dialog.ContactCustomerServicesDialog;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.SDKUser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactCustomerServiceTest extends RecoveryCase {
    /**
     * The order here is the order of assertRows' arguments and of the row loop in
     * kfFailingOpensNothing, which covers only the first four entries.
     */
    private static final String[] ROWS = {"rl_call_phone", "rl_add_qq", "rl_add_qq_group", "rl_contact_online", "rl_suggestion_box"};
    private CustomRedDotEvent redDot;
    private ContactCustomerServicesDialog contact;

    /**
     * Receives events only after the test registers this object; it keeps the last
     * CustomRedDotEvent so the red-dot state can be checked.
     */
    public void onEvent(CustomRedDotEvent event) {
        redDot = event;
    }

    /**
     * SDK is a singleton, so the user and role set by a test would otherwise carry over into the
     * next one.
     */
    @After
    public void logOut() {
        EventBus.getDefault().unregister(this);
        SDK.getInstance().setUser(null);
        SDK.getInstance().setActivityRoleData(null);
    }

    /**
     * With answered false the server is stopped before the tap, so the kf request fails. With
     * answered true the QQ row's label is awaited, because it is set only once the kf reply has
     * been applied.
     */
    private void openContact(boolean answered) {
        startGame();
        login = dialog("logindialog");
        if (!answered) {
            server.stop();
        }
        click(login, "tv_kefu");
        contact = dialog("contactCustomerServicesDialog");
        if (answered) {
            waitFor(() -> "添加客服QQ".equals(text(contact, "tv_add_qq")));
        }
    }

    private String setting(String key) {
        return (String) server.settings().get(key);
    }

    /**
     * Robolectric hands out each started activity once and returns null when none was started,
     * which is how a row that opens nothing is detected.
     */
    private Intent open(String row) {
        click(contact, row);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * shown[i] pairs with ROWS[i] and must have at least five values; the row id is the failure
     * message.
     */
    private void assertRows(boolean... shown) {
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(ROWS[i], shown[i], view(contact, ROWS[i]).getVisibility() == View.VISIBLE);
        }
    }

    /** kf shows every row: dialer, QQ, QQ group, online page, feedback page with user and role. */
    @Test
    public void rowsOpenDialerQqOnlinePageAndFeedback() {
        SDK.getInstance().setUser(new SDKUser("7", "alice", "tk"));
        openContact(true);
        assertRows(true, true, true, true, true);
        Intent dial = open("rl_call_phone");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + setting("kft"), dial.getDataString());
        Intent qq = open("rl_add_qq");
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals(setting("kfq_url"), qq.getDataString());
        assertEquals(setting("pyq_url"), open("rl_add_qq_group").getDataString());
        // Registered just before the online row, so the red-dot event posted by that tap is
        // captured.
        EventBus.getDefault().register(this);
        Intent online = open("rl_contact_online");
        assertEquals(CommonWebActivity.class.getName(), online.getComponent().getClassName());
        // Builds the web activity from the intent the row started and takes the first child of its
        // content view as the WebView, to read which URL it loaded.
        WebView page = (WebView) Robolectric.buildActivity(CommonWebActivity.class, online).setup().get()
                .<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        assertEquals(setting("contactURL"), shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, view(contact, "iv_contact_online_reddot").getVisibility());
        assertFalse(redDot.isShow());
        // No role data is set yet, so the four role and server placeholders are left in the
        // feedback URL unreplaced.
        assertTrue(open("rl_suggestion_box").getStringExtra("url").endsWith("/page/feedback?appid=1001&uid=7&uname=alice"
                + "&token=tk&role_id=__ROLE_ID__&role_name=__ROLE_NAME__&server_id=__SERVER_ID__&server_name=__SERVER_NAME__"));
        // Once role data exists, each placeholder is replaced by the matching value, for example
        // role_id=r1 and server_name=one.
        SDK.getInstance().setActivityRoleData(new ActivityRoleData("r1", "hero", "s1", "one"));
        assertTrue(open("rl_suggestion_box").getStringExtra("url")
                .endsWith("&token=tk&role_id=r1&role_name=hero&server_id=s1&server_name=one"));
    }

    /** Rows whose kf value is empty or "0" stay hidden; a URL without tokens opens as it is. */
    @Test
    public void emptyRowsHiddenAndPlainFeedbackUrlOpensAsIs() {
        // Each hidden row is switched off here with either an empty value or "0", so both forms
        // are covered.
        server.settings().put("kft", "");
        server.settings().put("kfq", "0");
        server.settings().put("pyq_url", "0");
        server.settings().put("contactURL", "");
        // A feedback URL with no placeholders must come back from the row unchanged.
        server.settings().put("feedback_url", "http://127.0.0.1/feedback");
        openContact(true);
        assertRows(false, false, false, false, true);
        assertEquals("http://127.0.0.1/feedback", open("rl_suggestion_box").getStringExtra("url"));
    }

    /** When kf fails every row stays hidden and a row tapped anyway opens nothing. */
    @Test
    public void kfFailingOpensNothing() {
        openContact(false);
        // The stopped server makes the kf request fail and show the network-error toast.
        toast("网络异常，请稍后再试");
        assertRows(false, false, false, false, false);
        // Covers the first four rows; each tap shows the data-error toast and returns no started
        // activity.
        for (int i = 0; i < 4; i++) {
            assertNull(open(ROWS[i]));
            toast("数据异常");
        }
    }
}

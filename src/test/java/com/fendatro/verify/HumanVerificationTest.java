/*
 * Tests the human check that comes before a fast login of the saved account when the server's
 * check_login_virtual is 1, for both kinds that virtual_check_type selects: a web captcha in a
 * WebView (verifyDialog) and a tap captcha (verifyLocalDialog). Each test first calls
 * enterFastLogin, which sets up the server account, the cached login and the settings, starts the
 * game and presses fast enter. The web test then takes the ticket from the captcha page and passes
 * it to the WebView's verifyJs object. The tap tests send touch events to the character centres
 * that TapVerificationView reports.
 */
package com.fendatro.verify;

import android.app.Application;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.login.view.TapVerificationView;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.thirdparty.DialogGameCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Human verification before a fast login of the saved account (check_login_virtual 1).
 */
public class HumanVerificationTest extends DialogGameCase {
    private static final String TAP = "verifyLocalDialog";

    /**
     * The account, the cached login and both verification settings are all put in place before
     * startGame(). checkType is 1 for the web captcha and 2 for the tap captcha, as the tests
     * below use it.
     */
    private void enterFastLogin(int checkType) {
        Application app = RuntimeEnvironment.getApplication();
        server.addAccount("player1", "pw123456", null, null, null);
        BaseInfo.gContext = app;
        LoginInfoUtils.saveLoginInfoToCache(app, new LoginBox("player1", "pw123456", "LOGIN_BY_ACCOUNT", 0), true);
        server.settings().put("check_login_virtual", 1);
        server.settings().put("virtual_check_type", checkType);
        startGame();
        // The fast-login entry is the first child of the login-control layout. Its agreement box
        // is ticked before the fast-enter click.
        View fast = this.<ViewGroup>view("logindialog", "fendatro_linearlayout_logincontrol").getChildAt(0);
        ((CheckBox) fast.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"))).setChecked(true);
        fast.findViewById(RUtils.addRInfo("id", "fendatro_account_fast_enter")).performClick();
    }

    /** The captcha page's ticket, handed to the dialog's verifyJs as its button would, goes with the login. */
    @Test
    public void webTicketLogsIn() throws Exception {
        enterFastLogin(1);
        WebView web = view("verifyDialog", "fendatro_verify_webview");
        String url = (String) server.settings().get("check_login_virtual_url");
        // The WebView must have loaded exactly the captcha URL from the server settings.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String page;
        // The page is read over HTTP here because Robolectric's WebView only records the URL and
        // runs no page script. The "\\A" delimiter makes Scanner return the whole body as one
        // token.
        try (InputStream in = new URL(url).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Captures the three ticket parts from the button's onclick script. Each part must be word
        // characters only, which the hex values in the page satisfy.
        Matcher m = Pattern.compile("verifyJs\\.onTicket\\('(\\w+)','(\\w+)','(\\w+)'\\)").matcher(page);
        assertTrue(m.find());
        Object js = shadowOf(web).getJavascriptInterface("verifyJs");
        // setAccessible lets the reflective call succeed even when the interface object's class is
        // not public.
        Method onTicket = js.getClass().getMethod("onTicket", String.class, String.class, String.class);
        onTicket.setAccessible(true);
        onTicket.invoke(js, m.group(1), m.group(2), m.group(3));
        assertTrue(loginLine().contains("player1"));
        assertNull(dialog("verifyDialog"));
    }

    private TapVerificationView tapView() {
        return view(TAP, "tapVerificationView");
    }

    /**
     * One tap is a down event and an up event at the same point, 50 ms apart, on the centre of
     * character index.
     */
    private void tap(int index) {
        PointF p = tapView().getCharCenter(index);
        long t = SystemClock.uptimeMillis();
        tapView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        tapView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /**
     * A fingerprint of the current challenge: the prompt text plus the positions of characters 0
     * and 3. It changes whenever the characters are redrawn.
     */
    private String shown() {
        return this.<TextView>view(TAP, "tvVerifyText").getText() + " " + tapView().getCharCenter(0) + tapView().getCharCenter(3);
    }

    /** Tapping the four characters in the order shown logs in and closes the tap captcha. */
    @Test
    public void tapsInOrderLogIn() {
        enterFastLogin(2);
        for (int i = 0; i < 4; i++) {
            tap(i);
        }
        assertTrue(loginLine().contains("player1"));
        assertNull(dialog(TAP));
    }

    /** A wrong tap fails and shows new characters; refresh redraws and drops the taps made so far. */
    @Test
    public void wrongOrderFailsAndRefreshRedraws() {
        enterFastLogin(2);
        String before = shown();
        // Tapping character 1 first breaks the order, so the tap dialog must stay open with a new
        // challenge.
        tap(1);
        assertNotNull(dialog(TAP));
        assertFalse(before.equals(shown()));
        before = shown();
        // One correct tap is made before the refresh. The four taps that follow log in only if the
        // refresh dropped that earlier tap.
        tap(0);
        click(TAP, "btnRefreshVerify");
        assertFalse(before.equals(shown()));
        for (int i = 0; i < 4; i++) {
            tap(i);
        }
        assertTrue(loginLine().contains("player1"));
    }
}

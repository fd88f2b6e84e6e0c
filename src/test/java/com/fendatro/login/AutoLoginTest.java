package com.fendatro.login;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.fendatro.sdk.popwindows.SwiAccountLoadingPop;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The overlay counts down two seconds of real time, so the test that must act within them runs second, when the JVM is warm.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AutoLoginTest extends LoginTestBase {

    private PopupWindow startWithSavedAccount() {
        server.addAccount("alice", "pw1", null, null, null);
        save("alice", "pw1");
        SPUtils.put(app(), "isautologin", true);
        startGame();
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** After the overlay's countdown the saved account logs in and the overlay goes; shown again, it counts the two seconds again. */
    @Test
    public void countdownLogsSavedAccountIn() {
        PopupWindow pop = startWithSavedAccount();
        assertEquals("alice", waitForLogin(1));
        assertFalse(pop.isShowing());
        ((SwiAccountLoadingPop) pop).showPop();
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(pop.isShowing());
        assertEquals("alice", waitForLogin(2));
    }

    /** The overlay shows over the game's window; its switch button stops the countdown and opens the login dialog instead. */
    @Test
    public void switchOpensLoginDialog() {
        PopupWindow pop = startWithSavedAccount();
        assertTrue(pop.isShowing());
        assertEquals(activity.getWindow().getDecorView().getWindowToken(),
                ((WindowManager.LayoutParams) pop.getContentView().getRootView().getLayoutParams()).token);
        pop.getContentView().findViewById(RUtils.addRInfo("id", "fendatro_btn_swi_account")).performClick();
        assertFalse(pop.isShowing());
        assertNotNull(dialog("logindialog"));
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, logins());
    }
}

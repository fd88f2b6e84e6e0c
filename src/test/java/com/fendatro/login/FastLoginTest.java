/*
 * Tests the fast-login page of the login dialog: which saved account it shows, the dropdown that
 * deletes and picks accounts, the agreement check before entering, and the server-provided account
 * on other channels. Accounts are saved locally with save() or come from a real login; row() reads
 * rows from the dropdown's ListView.
 */
package com.fendatro.login;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.utils.LoginInfoUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FastLoginTest extends LoginTestBase {

    /**
     * Waits until the list has built the requested row, then returns one child of it. The tests
     * use child 1 as the account name and child 2 as the delete control.
     */
    private View row(ListView list, int index, int part) {
        waitFor(() -> list.getChildCount() > index);
        return ((ViewGroup) list.getChildAt(index)).getChildAt(part);
    }

    /** The fast page shows the last saved account; the dropdown deletes one and picks another; enter waits for the agreement, then logs the pick in. */
    @Test
    public void dropdownDeletesPicksAndEnters() {
        server.addAccount("alice", "pw1", null, null, null);
        server.addAccount("bob", "pw2", null, null, null);
        // bob is saved last, so the page shows bob and the dropdown lists bob at index 1.
        save("alice", "pw1");
        save("bob", "pw2");
        startGame();
        assertEquals("bob", text("fendatro_tv_account_login_account"));
        click("fendatro_account_login_more");
        // The dropdown is the latest PopupWindow, and its content view is the ListView itself.
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals("bob", ((TextView) row(list, 1, 1)).getText().toString());
        // Deleting the shown account leaves one saved account and clears the page's account text.
        row(list, 1, 2).performClick();
        assertEquals(1, LoginInfoUtils.getLoginInfoFormCache().size());
        assertEquals("", text("fendatro_tv_account_login_account"));
        // After the delete the rows shift, so index 1 now holds alice.
        row(list, 1, 1).performClick();
        assertEquals("alice", text("fendatro_tv_account_login_account"));
        // Enter is refused until the agreement is ticked, even with an account picked.
        click("fendatro_account_fast_enter");
        assertEquals("请先勾选同意用户协议及隐私协议", lastToast());
        click("fendatro_cb_accept_agreement");
        click("fendatro_account_fast_enter");
        assertEquals("alice", waitForLogin(1));
    }

    /** With no saved account, enter says so and the dialog stays. */
    @Test
    public void enterWithoutAccount() {
        startGame();
        click("fendatro_cb_accept_agreement");
        click("fendatro_account_fast_enter");
        assertEquals("没有账号", lastToast());
        assertTrue(this.<LoginDialog>dialog("logindialog").getDialog().isShowing());
    }

    /** On a channel other than 1 and 67 the fast page takes the device's accounts from the server, and enter logs the shown one in. */
    @Test
    public void otherChannelEntersServerAccount() {
        // Channel "2" is set in the metadata before the game starts.
        settings().putString("FENDATRO_CHANNELID", "2");
        // A fixed ANDROID_ID is set before any login, so the first login and the later server
        // lookup see the same device.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server.addAccount("alice", "pw1", null, null, null);
        startGame();
        click("fendatro_iv_fast_login_account");
        type("fendatro_account_input", "alice");
        type("fendatro_password_input", "pw1");
        click("fendatro_cb_accept_agreement");
        click("fendatro_btn_login_account");
        // No save() here, so the alice shown after reopening must come from the server.
        waitForLogin(1);
        // The dialog is reopened by hand. The account text is awaited because it fills in later
        // rather than at show time.
        new LoginDialog().show(activity.getFragmentManager(), "logindialog");
        waitFor(() -> text("fendatro_tv_account_login_account").equals("alice"));
        click("fendatro_cb_accept_agreement");
        click("fendatro_account_fast_enter");
        assertEquals("alice", waitForLogin(2));
    }
}

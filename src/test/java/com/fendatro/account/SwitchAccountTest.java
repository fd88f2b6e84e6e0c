/*
 * Logs in as alice through the login dialog, with bob already cached as a past login, then drives
 * the switch-account dialogs, the web bridge's switchUser and the exit dialog. Listeners set by
 * the test count in heard what the game is told. results(), the saved login info and
 * SharedPreferences show what the SDK did.
 */
package com.fendatro.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.GameTestCase;
import com.fendatro.SDK;
import com.fendatro.sdk.dialog.ExitDiglog;
import com.fendatro.sdk.dialog.SwitchAccountDialog;
import com.fendatro.sdk.dialog.SwitchAccountV2Dialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.webview.js.WebJs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SwitchAccountTest extends GameTestCase {
    private static final String LOGOUT = SDK.CODE_LOGOUT_SUCCESS + " logout success";
    /**
     * A one-element array, so the listener lambdas can increment a count while the field itself
     * stays final.
     */
    private final int[] heard = new int[1];

    /** Switch list: current marked; "add account" and the button log out; picking an account saves it as last. */
    @Test
    public void switchAccountDialogLogsOut() {
        loginAsAlice();
        ListView list = openSwitchDialog();
        String[] names = {"alice", "bob", "添加账号"};
        // There are three rows: the two cached accounts and the add-account entry. Only row 0,
        // alice, shows the status mark.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(id("fendatro_tv_account"))).getText().toString());
            assertEquals(i == 0, row.findViewById(id("fendatro_tv_status")).getVisibility() == View.VISIBLE);
        }
        // Position 2 is the add-account row. Tapping it logs out, which the listener counts as the
        // first notice.
        list.performItemClick(null, 2, 2);
        waitFor(() -> heard[0] == 1);
        openSwitchDialog();
        // The switch button also logs out, yet alice stays the last saved account.
        dialog("switch").getView().findViewById(id("fendatro_btn_account_switch")).performClick();
        waitFor(() -> heard[0] == 2);
        assertEquals("alice", lastSaved().getU());
        // Picking bob in row 1 is the third logout. With three LOGOUT lines in results, splitting
        // on it yields four pieces.
        openSwitchDialog().performItemClick(null, 1, 1);
        waitFor(() -> heard[0] == 3);
        assertEquals(4, results().split(LOGOUT, -1).length);
        assertEquals("bob", lastSaved().getU());
        assertEquals("bob456", lastSaved().getP());
        // SPUtils.get returns the stored flag, or true when it is absent, so false proves the
        // switch turned auto-login off.
        assertEquals(false, SPUtils.get(activity, "isautologin", true));
        assertNull(dialog("switch"));
    }

    /** V2 refuses empty fields and a wrong password; the right one is saved as last and the listener hears it. */
    @Test
    public void switchV2ChecksTheTypedAccount() {
        loginAsAlice();
        View view = openSwitchV2Dialog();
        View submit = view.findViewById(id("fendatro_btn_submit"));
        // The empty-field toasts are read at once. The wrong-password toast is awaited with
        // waitFor.
        submit.performClick();
        assertEquals("账号不能为空", lastToast());
        type(view, "fendatro_et_account_switch", "carol");
        submit.performClick();
        assertEquals("密码不能为空", lastToast());
        type(view, "fendatro_et_password_switch", "wrong");
        submit.performClick();
        waitFor(() -> "密码错误".equals(lastToast()));
        // A refused switch neither notifies the game nor replaces alice as the last saved account.
        assertEquals(0, heard[0]);
        assertEquals("alice", lastSaved().getU());
        type(view, "fendatro_et_password_switch", "carol789");
        submit.performClick();
        waitFor(() -> heard[0] == 1);
        assertEquals("carol", lastSaved().getU());
        assertEquals("carol789", lastSaved().getP());
        assertNull(dialog("switchV2"));
        // The count is still 1 after the dialog has closed, so the listener heard the change
        // exactly once.
        assertEquals(1, heard[0]);
    }

    /** WebJs.switchUser logs out: user, float view and auto-login off, game told. */
    @Test
    public void webJsSwitchUserLogsOut() {
        loginAsAlice();
        assertTrue(FloatView.getInstance().isShowing());
        // A null callback is enough here. The logout is checked through results, the SDK user, the
        // float view and the saved flag.
        new WebJs(activity, (WebJs.IWebjsCallback) null).switchUser();
        waitFor(() -> results().contains(LOGOUT));
        assertNull(SDK.getInstance().getUser());
        assertFalse(FloatView.getInstance().isShowing());
        assertEquals(false, SPUtils.get(activity, "isautologin", true));
    }

    /** Exit: cancel and close only dismiss; confirm drops the float view and finishes the game. */
    @Test
    public void exitDialogConfirmFinishesTheGame() {
        loginAsAlice();
        // Order matters. The two dismiss-only buttons come first, and the checks at the top of
        // each round prove the game is still running with the float view shown. Only the last
        // button, confirm, may finish the game.
        for (String button : new String[]{"fendatro_exit_cencal", "fendatro_btn_login_close", "fendatro_exit_sure"}) {
            assertFalse(activity.isFinishing());
            assertTrue(FloatView.getInstance().isShowing());
            new ExitDiglog().show(activity.getFragmentManager(), "exit");
            dialog("exit").getView().findViewById(id(button)).performClick();
            // Every button, confirm included, must close the dialog.
            assertNull(dialog("exit"));
        }
        assertFalse(FloatView.getInstance().isShowing());
        assertTrue(activity.isFinishing());
    }

    private void loginAsAlice() {
        server.addAccount("alice", "alice123", null, null, null);
        server.addAccount("bob", "bob456", null, null, null);
        server.addAccount("carol", "carol789", null, null, null);
        startGame();
        // bob is cached before the login, so the switch list holds a second account besides alice.
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox("bob", "bob456", "LOGIN_BY_ACCOUNT", 0), true);
        View login = dialog("logindialog").getView();
        login.findViewById(id("fendatro_iv_fast_login_account")).performClick();
        type(login, "fendatro_account_input", "alice");
        type(login, "fendatro_password_input", "alice123");
        ((CheckBox) login.findViewById(id("fendatro_cb_accept_agreement"))).setChecked(true);
        login.findViewById(id("fendatro_btn_login_account")).performClick();
        waitFor(() -> results().contains(SDK.CODE_LOGIN_SUCCESS + " "));
    }

    private ListView openSwitchDialog() {
        SwitchAccountDialog switchDialog = new SwitchAccountDialog();
        // Each logout the dialog reports adds one to heard[0].
        switchDialog.setLogOutListern(() -> heard[0]++);
        switchDialog.show(activity.getFragmentManager(), "switch");
        return dialog("switch").getView().findViewById(id("fendatro_lv_accounts"));
    }

    private View openSwitchV2Dialog() {
        SwitchAccountV2Dialog v2 = new SwitchAccountV2Dialog();
        // Each accepted account change adds one to heard[0].
        SwitchAccountV2Dialog.ChangeAccountListener gameListener = () -> heard[0]++;
        v2.setChangeAccountListener(gameListener);
        v2.show(activity.getFragmentManager(), "switchV2");
        return dialog("switchV2").getView();
    }

    /**
     * The last login, as LoginInfoUtils reads it from its cache after any switch has saved it.
     */
    private LoginInfo lastSaved() {
        return LoginInfoUtils.getLastLoginInfo(activity, LoginInfoUtils.getLoginInfoFormCache());
    }

    private static void type(View root, String field, String text) {
        ((EditText) root.findViewById(id(field))).setText(text);
    }

    private static int id(String name) {
        return RUtils.addRInfo("id", name);
    }
}

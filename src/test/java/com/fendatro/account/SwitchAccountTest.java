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
import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.webview.js.WebJs;

import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SwitchAccountTest extends GameTestCase {
    private static final String LOGOUT = SDK.CODE_LOGOUT_SUCCESS + " logout success";
    private final int[] heard = new int[1];

    /** Picking a saved account logs out, makes it the last account and turns auto-login off. */
    @Test
    public void pickingAnAccountLogsOutAndSavesItAsLast() {
        loginAsAlice();
        ListView list = openSwitchDialog();
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {"alice", "bob", "添加账号"};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(id("fendatro_tv_account"))).getText().toString());
            assertEquals(i == 0, row.findViewById(id("fendatro_tv_status")).getVisibility() == View.VISIBLE);
        }
        list.performItemClick(null, 1, 1);
        waitFor(() -> heard[0] == 1 && results().contains(LOGOUT));
        LoginInfo last = lastSaved();
        assertEquals("bob", last.getU());
        assertEquals("bob456", last.getP());
        assertEquals(false, SPUtils.get(activity, "isautologin", true));
        assertNull(dialog("switch"));
    }

    /** The "add account" row and the switch button log out and leave the saved accounts as they are. */
    @Test
    public void addAccountRowAndSwitchButtonLogOutWithoutChoosing() {
        loginAsAlice();
        openSwitchDialog().performItemClick(null, 2, 2);
        waitFor(() -> heard[0] == 1 && results().contains(LOGOUT));
        openSwitchDialog();
        dialog("switch").getView().findViewById(id("fendatro_btn_account_switch")).performClick();
        waitFor(() -> heard[0] == 2 && results().indexOf(LOGOUT) != results().lastIndexOf(LOGOUT));
        assertEquals("alice", lastSaved().getU());
        assertEquals(2, LoginInfoUtils.getLoginInfoFormCache().size());
        assertEquals(false, SPUtils.get(activity, "isautologin", true));
    }

    /** V2: a right account and password is saved as the last account and the listener hears it. */
    @Test
    public void switchV2LogsInTheTypedAccount() throws Exception {
        loginAsAlice();
        View view = openSwitchV2Dialog();
        ((EditText) view.findViewById(id("fendatro_et_account_switch"))).setText("carol");
        ((EditText) view.findViewById(id("fendatro_et_password_switch"))).setText("carol789");
        view.findViewById(id("fendatro_btn_submit")).performClick();
        waitFor(() -> heard[0] == 1);
        assertEquals("carol", lastSaved().getU());
        assertEquals("carol789", lastSaved().getP());
        assertNull(dialog("switchV2"));
    }

    /** V2 refuses an empty account, an empty password and a wrong password. */
    @Test
    public void switchV2RefusesEmptyFieldsAndWrongPassword() throws Exception {
        loginAsAlice();
        View view = openSwitchV2Dialog();
        EditText account = view.findViewById(id("fendatro_et_account_switch"));
        View submit = view.findViewById(id("fendatro_btn_submit"));
        submit.performClick();
        assertEquals("账号不能为空", lastToast());
        account.setText("carol");
        submit.performClick();
        assertEquals("密码不能为空", lastToast());
        ((EditText) view.findViewById(id("fendatro_et_password_switch"))).setText("wrong");
        submit.performClick();
        waitFor(() -> "密码错误".equals(lastToast()));
        assertEquals(0, heard[0]);
        assertEquals("alice", lastSaved().getU());
        assertNotNull(dialog("switchV2"));
    }

    /** The H5 bridge's switchUser logs out: user cleared, float view gone, auto-login off, game told. */
    @Test
    public void webJsSwitchUserLogsOut() {
        loginAsAlice();
        assertTrue(FloatView.getInstance().isShowing());
        new WebJs(activity, (WebJs.IWebjsCallback) null).switchUser();
        waitFor(() -> results().contains(LOGOUT));
        assertNull(SDK.getInstance().getUser());
        assertFalse(FloatView.getInstance().isShowing());
        assertEquals(false, SPUtils.get(activity, "isautologin", true));
    }

    /** Exit: cancel and close only dismiss; confirm removes the float view and finishes the game. */
    @Test
    public void exitDialogConfirmFinishesTheGame() {
        loginAsAlice();
        for (String button : new String[]{"fendatro_exit_cencal", "fendatro_btn_login_close", "fendatro_exit_sure"}) {
            new ExitDiglog().show(activity.getFragmentManager(), "exit");
            assertFalse(activity.isFinishing());
            assertTrue(FloatView.getInstance().isShowing());
            dialog("exit").getView().findViewById(id(button)).performClick();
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
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox("bob", "bob456", "LOGIN_BY_ACCOUNT", 0), true);
        View login = this.<LoginDialog>dialog("logindialog").getView();
        login.findViewById(id("fendatro_iv_fast_login_account")).performClick();
        ((EditText) login.findViewById(id("fendatro_account_input"))).setText("alice");
        ((EditText) login.findViewById(id("fendatro_password_input"))).setText("alice123");
        ((CheckBox) login.findViewById(id("fendatro_cb_accept_agreement"))).setChecked(true);
        login.findViewById(id("fendatro_btn_login_account")).performClick();
        waitFor(() -> results().contains(SDK.CODE_LOGIN_SUCCESS + " "));
    }

    private ListView openSwitchDialog() {
        SwitchAccountDialog switchDialog = new SwitchAccountDialog();
        switchDialog.setLogOutListern(() -> heard[0]++);
        switchDialog.show(activity.getFragmentManager(), "switch");
        return dialog("switch").getView().findViewById(id("fendatro_lv_accounts"));
    }

    private View openSwitchV2Dialog() throws Exception {
        SwitchAccountV2Dialog v2 = new SwitchAccountV2Dialog();
        Class<?> type = Class.forName(SwitchAccountV2Dialog.class.getName() + "$ChangeAccountListener");
        Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> heard[0]++);
        SwitchAccountV2Dialog.class.getMethod("setChangeAccountListener", type).invoke(v2, listener);
        v2.show(activity.getFragmentManager(), "switchV2");
        return dialog("switchV2").getView();
    }

    private LoginInfo lastSaved() {
        return LoginInfoUtils.getLastLoginInfo(activity, LoginInfoUtils.getLoginInfoFormCache());
    }

    private static int id(String name) {
        return RUtils.addRInfo("id", name);
    }
}

/*
 * Tests SearchAccountDialog, which finds an account either by phone and code or by real name and
 * ID card, and then goes through SearchAccountTipsDialog to forgot password or to customer
 * service. The helpers wrap the lookup button (lookUp expects a toast, find expects an account in
 * the field) and the step to the tips dialog. The tests also read the account dropdown's rows, the
 * tips dialog's countdown timer and the error toasts against accounts added to the fake server.
 */
package com.fendatro.recovery;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.dialog.SearchAccountDialog;
import com.fendatro.sdk.dialog.SearchAccountTipsDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

public class SearchAccountTest extends RecoveryCase {
    /**
     * A phone number different from the forgot-password tests, with its own accounts on the fake
     * server.
     */
    private static final String PHONE = "13800000002";
    private SearchAccountDialog search;

    private void openSearch() {
        click(openForget(), "tv_find_account");
        search = dialog("searchAccountDialog");
    }

    private void lookUp(String error) {
        click(search, "btn_get_account");
        toast(error);
    }

    /**
     * A found account shows up in the account field once the server has answered.
     */
    private void find(String account) {
        click(search, "btn_get_account");
        waitFor(() -> account.equals(text(search, "account_input")));
    }

    /**
     * The search dialog has to be gone before the tips dialog's next-step button is tapped.
     */
    private void next() {
        click(search, "btn_search_account");
        assertNull(dialog("searchAccountDialog"));
        click(dialog("searchAccountTipsDialog"), "btn_next_step");
    }

    /**
     * Builds a fresh row view from the adapter and reads the text of its second child.
     */
    private static String row(ListView list, int position) {
        return ((TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(1)).getText().toString();
    }

    /** By phone: the account picked in the dropdown goes on to forgot password; the reset reloads the login page. */
    @Test
    public void findByPhoneThenResetPassword() {
        // Two accounts on one phone, so the dropdown has more than one entry to choose from.
        server.addAccount("alice", "a1", PHONE, null, null);
        server.addAccount("bob", "b1", PHONE, null, null);
        openSearch();
        type(search, "phonenum_input", PHONE);
        click(search, "btn_getverificationcode");
        toast("发送验证码成功");
        type(search, "verificationcode_input", server.lastCode(PHONE));
        find("alice");
        click(search, "account_login_more");
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView();
        // After tapping adapter position 2, the field shows bob, rows 1 and 2 read bob and alice,
        // and the popup closes.
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("bob", text(search, "account_input"));
        assertEquals("bob", row(list, 1));
        assertEquals("alice", row(list, 2));
        assertFalse(pop.isShowing());
        next();
        ForgetPsdDialog forget = dialog("forgetPsdDialog");
        assertEquals("bob", text(forget, "input_account"));
        askCode(forget, PHONE);
        setPassword(checkCode(forget, server.lastCode(PHONE)), "b2", "b2");
        // The reset reloads the login page, whose password field then shows the new password.
        waitFor(() -> "b2".equals(text(login, "password_input")));
    }

    /** By real name and ID card the found account goes on to customer service. */
    @Test
    public void findByIdCardOpensCustomerService() {
        // The stored ID card ends in an uppercase X and the typed one in a lowercase x, and the
        // account is still found.
        server.addAccount("carol", "c1", null, "11010119900101123X", "张三");
        openSearch();
        click(search, "rb_select_card");
        type(search, "name_input", "张三");
        type(search, "card_input", "11010119900101123x");
        find("carol");
        next();
        assertEquals("账号:carol", text(dialog("contactCustomerServicesDialog"), "tv_account"));
    }

    /** Closing the found account's tips by back ends their countdown. */
    @Test
    public void backOnTipsEndsCountdown() {
        // The tips dialog is built and shown directly with an "account" argument, without going
        // through a search.
        startGame();
        SearchAccountTipsDialog tips = new SearchAccountTipsDialog();
        Bundle args = new Bundle();
        args.putString("account", "carol");
        tips.setArguments(args);
        tips.show(activity.getFragmentManager(), "searchAccountTipsDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling stands in for the back key and must dismiss the dialog.
        tips.getDialog().cancel();
        assertNull(dialog("searchAccountTipsDialog"));
        // Scheduling on a java.util.Timer that has been cancelled throws IllegalStateException, so
        // the throw proves the countdown timer was stopped.
        Timer countdown = ReflectionHelpers.getField(tips, "timer");
        assertThrows(IllegalStateException.class, () -> countdown.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    /** Empty fields, a phone or ID card without account and a wrong code stop with a toast. */
    @Test
    public void lookupsStopOnEmptyFieldsWrongCodeAndNoAccount() {
        server.addAccount("alice", "a1", PHONE, null, null);
        openSearch();
        lookUp("手机号不能为空");
        // A number with no account on the server is refused when a code is requested.
        type(search, "phonenum_input", "13900000000");
        click(search, "btn_getverificationcode");
        toast("该手机号未绑定任何账号");
        type(search, "phonenum_input", PHONE);
        lookUp("验证码不能为空");
        click(search, "btn_getverificationcode");
        toast("发送验证码成功");
        // A code the server never sent, so the lookup gives the wrong-code toast.
        type(search, "verificationcode_input", "1234567");
        lookUp("验证码错误");
        // Switches the lookup to name and ID card; each tap below fails on the next empty or
        // unmatched field.
        click(search, "rb_select_card");
        lookUp("姓名不能为空");
        type(search, "name_input", "李四");
        lookUp("身份证号不能为空");
        type(search, "card_input", "110101199001011234");
        lookUp("未找到与该实名信息关联的账号");
        click(search, "account_login_more");
        // With no accounts found, the dropdown tap shows no popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        click(search, "btn_search_account");
        toast("账号不能为空");
        assertNull(dialog("searchAccountTipsDialog"));
    }
}

/*
 * Exercises the reporting side against a local database, the customer-message task and the plugin
 * factory, on top of GameTestCase's game and server. The DAO test needs no game and opens its own
 * database file. The other tests call startGame first. The message test also logs a player in
 * through the account page, so the task has a cached account to ask about. The UI helpers depend
 * on that order: openAccountPage needs the login dialog startGame shows, and login registers its
 * account on the server before filling that page.
 */
package com.fendatro.reporter;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bmstmkt.tox149q.R;
import com.fendatro.GameTestCase;
import com.fendatro.PayParams;
import com.fendatro.PluginFactory;
import com.fendatro.SDK;
import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.basecommonlibrary.model.MaxIdAccount;
import com.fendatro.basecommonlibrary.util.MaxIdFileUtil;
import com.fendatro.plugin.PayPlugin;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.reporter.async.task.CustomerAndMsgTask;
import com.fendatro.reporter.db.DBConfig;
import com.fendatro.reporter.db.ReportDao;
import com.fendatro.reporter.pojo.Report;
import com.fendatro.sdk.API;
import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.stub.logreport.RecordingLogReport;
import com.fendatro.stub.pay.StubPay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class ReportingTest extends GameTestCase {

    /** ReportDao: insert gives the id, a batch keeps click_time, query is oldest first up to the limit, update flips by id, delete by condition (an empty one deletes nothing). */
    @Test
    public void reportDaoStoresQueriesUpdatesDeletes() {
        // The database is opened on the Robolectric application as version 1 of report.db; the
        // assertions below count on it holding only the rows this test inserts.
        ReportDao dao = new ReportDao(new DBConfig(RuntimeEnvironment.getApplication(), "report.db", null, 1));
        long id = dao.insert(report("c", "300"));
        assertTrue(id > 0);
        dao.insert(Arrays.asList(report("b", "200"), report("a", "100")));
        // All three rows carry flag "1". Oldest-first by click_time gives a@100, b@200, c@300, and
        // the limit of 2 cuts off c@300.
        assertEquals("[a@100, b@200]", clicks(dao.query(new String[]{"1", "2"})));
        // Clearing the flag on c's row means a flag-"0" query finds only c, and later flag-"1"
        // queries no longer see it.
        dao.update(false, new String[]{String.valueOf(id)});
        assertEquals("[c@300]", clicks(dao.query(new String[]{"0", "10"})));
        // The empty condition must leave every row in place; the final query still finding b, with
        // only a removed by the next call, bears this out.
        dao.delete("");
        dao.delete("click_id = 'a'");
        // Only b remains with flag "1": c was cleared and a deleted, and the limit of 10 shows
        // nothing was cut off.
        assertEquals("[b@200]", clicks(dao.query(new String[]{"1", "10"})));
    }

    /** CustomerAndMsgTask: the first run of a life sends max_id 0 (jihuo seeds the cache from the saved accounts), later runs the player's cached max_id; a non-numeric one ends the task. */
    @Test
    public void customerMsgTaskPostsMaxId() {
        // Two answers are queued so the first and second task runs can be told apart by which
        // message they carry.
        server.addCustomerMessage("first-msg");
        server.addCustomerMessage("second-msg");
        List<HeartCallbackWraper> answers = Collections.synchronizedList(new ArrayList<HeartCallbackWraper>());
        // Each callback the Reporter posts to its bus is appended, so answers.get(0) is the first
        // run's answer and answers.size() counts the runs that posted anything.
        Reporter.setBusObserver(answers::add);
        login("alice", "secret1");
        Application app = SDK.getInstance().getApplication();
        // Set after login and before the first run, so the cache check after that run sees alice's
        // account.
        SPUtils.put(app, "jihuo", true);
        new CustomerAndMsgTask().run();
        assertEquals("custom_msg", answers.get(0).getType());
        assertTrue(answers.get(0).getData().contains("first-msg"));
        assertEquals("alice", MaxIdFileUtil.getInfoFormCache(app).get(0).getAccount());
        // Caching max_id "1" for alice makes the second run send 1 instead of 0, so its answer
        // carries second-msg and not first-msg.
        MaxIdFileUtil.putMax_id(app, cache("alice", "1"));
        new CustomerAndMsgTask().run();
        assertFalse(answers.get(1).getData().contains("first-msg"));
        assertTrue(answers.get(1).getData().contains("\"ret\":0") && answers.get(1).getData().contains("second-msg"));
        // "x1" cannot be parsed as a number, so the third run throws before posting and the answer
        // count stays at two.
        MaxIdFileUtil.putMax_id(app, cache("alice", "x1"));
        assertThrows(NumberFormatException.class, () -> new CustomerAndMsgTask().run());
        assertEquals(2, answers.size());
    }

    /** A report a dialog makes reaches the log-report plugin the settings name: the account page reports "30". */
    @Test
    public void dialogReportReachesPlugin() {
        startGame();
        // The interval report is not there right after startGame, which ties it to opening the
        // account page.
        assertFalse(RecordingLogReport.RECORDS.contains("onReportInterval(30)"));
        openAccountPage();
        assertTrue(RecordingLogReport.RECORDS.contains("initLogReport()"));
        assertTrue(RecordingLogReport.RECORDS.contains("onReportInterval(30)"));
    }

    /** The pay plugin named in the settings is built and gets the payment; no user plugin is named, so none is built and UserPlugin uses SimpleDefaultUser. */
    @Test
    public void pluginsFollowSettings() {
        startGame();
        assertTrue(PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_PAY) instanceof StubPay);
        assertNull(PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_USER));
        // The pay plugin does not claim login, while UserPlugin does through its default user.
        assertFalse(PayPlugin.getInstance().isSupport("login"));
        assertTrue(UserPlugin.getInstance().isSupport("login"));
        PayParams params = new PayParams();
        params.setOrderID("order-7");
        // Makes the next payment succeed, so the result line carries the pay-success code followed
        // by the order id.
        StubPay.setNextPaid(true);
        API.getInstance().pay(activity, params);
        waitFor(() -> results().contains(SDK.CODE_PAY_SUCCESS + " order-7"));
    }

    /**
     * Needs the login dialog that startGame shows; clicking the fast-login-account icon switches
     * it to the account page. It returns the dialog's root so callers can fill that page's fields.
     */
    private View openAccountPage() {
        View root = ((LoginDialog) dialog("logindialog")).getView();
        root.findViewById(R.id.fendatro_iv_fast_login_account).performClick();
        return root;
    }

    /**
     * The account is added to the server before startGame, then the page is filled, the agreement
     * ticked, and the test waits for the login-success line.
     */
    private void login(String uname, String pwd) {
        server.addAccount(uname, pwd, null, null, null);
        startGame();
        View root = openAccountPage();
        ((EditText) root.findViewById(R.id.fendatro_account_input)).setText(uname);
        ((EditText) root.findViewById(R.id.fendatro_password_input)).setText(pwd);
        ((CheckBox) root.findViewById(R.id.fendatro_cb_accept_agreement)).setChecked(true);
        root.findViewById(R.id.fendatro_btn_login_account).performClick();
        waitFor(() -> results().contains(SDK.CODE_LOGIN_SUCCESS + " "));
    }

    /**
     * Every report shares user u1 and is_right_now true, so a flag-"1" query matches all of them
     * until update clears one.
     */
    private static Report report(String clickId, String clickTime) {
        Report report = new Report();
        report.setUser_id("u1");
        report.setClick_id(clickId);
        report.setClick_time(clickTime);
        report.setIs_right_now(true);
        report.setAdditional_parameters("{}");
        return report;
    }

    /**
     * Renders reports as click_id@click_time in list order, e.g. "[a@100, b@200]", so order and
     * content are checked by one string compare.
     */
    private static String clicks(List<Report> reports) {
        List<String> clicks = new ArrayList<>();
        for (Report report : reports) {
            clicks.add(report.getClick_id() + "@" + report.getClick_time());
        }
        return clicks.toString();
    }

    /**
     * Builds a one-entry list holding max_id as a string, so a non-numeric value such as "x1"
     * reaches the task unparsed.
     */
    private static List<MaxIdAccount> cache(String account, String maxId) {
        MaxIdAccount entry = new MaxIdAccount();
        entry.setAccount(account);
        entry.setMaxIdWraper(new MaxIdAccount.MaxIdWraper(maxId, false));
        return Collections.singletonList(entry);
    }
}

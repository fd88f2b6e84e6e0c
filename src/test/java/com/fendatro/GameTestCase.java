package com.fendatro;

import android.app.Application;
import android.app.DialogFragment;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.stub.server.AccountServer;
import com.priralio.xmqhm.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the game (MainActivity) against a fresh account-server stand-in on the port the settings
 * name, and waits for the answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    protected AccountServer server;
    protected MainActivity activity;

    @Before
    public void startServer() {
        Application app = RuntimeEnvironment.getApplication();
        server = AccountServer.start(Uri.parse(CommonUtils.getStringFromMateData(app, "FENDATRO_BASE_URL")).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the game and waits until the SDK's init answer has arrived.
     */
    protected MainActivity startGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> results().contains(SDK.CODE_INIT_SUCCESS + " init success"));
        return activity;
    }

    /**
     * What the game has heard from the SDK, one "code msg" line each.
     */
    protected String results() {
        return ((TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    protected int logins() {
        return results().split("\n" + SDK.CODE_LOGIN_SUCCESS + " ", -1).length - 1;
    }

    /**
     * Waits for the game to hear its n-th login and returns the SDK's user name.
     */
    protected String waitForLogin(int n) {
        waitFor(() -> logins() == n);
        return SDK.getInstance().getUser().getUsername();
    }

    protected <T extends DialogFragment> T dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }
}

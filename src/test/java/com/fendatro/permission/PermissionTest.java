/*
 * Tests the permission helper with the shipped config under Robolectric. request() starts a
 * request and idles the main looper, the callback counts in callbacks, and answer() replies to the
 * helper's fragment the way the system would. Flags are read from the nbx_permission preferences,
 * and on-screen views are found by their text. ConfigActivity substitutes assets for the missing
 * and broken config cases. The last test checks SyPermissionManager against granted permissions
 * and the manifest.
 */
package com.fendatro.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatro.TestAssets;
import com.fendatro.sdk.shouyoupermission.SyPermissionManager;
import com.welrinex.permission.NbxPermissionFragment;
import com.welrinex.permission.NbxPermissionUtils;
import com.welrinex.permission.NbxSharedPreferencesUtils;
import com.welrinex.permission.NbxStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests with the shipped config on API 35, where READ_PHONE_STATE is an optional nbx_ entry.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String CONFIG = "fendatro_local_permission.json";
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Shadow of the application, used to grant and deny permissions as the system would.
     */
    private final ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
    private Activity activity;
    /**
     * Counts callback runs over a whole test, so each assertion states the running total.
     */
    private int callbacks;

    @Before
    public void start() {
        // A fresh activity per test, which the broken-config test replaces with ConfigActivity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** NoDesc: only storage is asked; a denial holds later requests until cleanPermissionFlag; then nothing is left to ask. */
    @Test
    public void noDescAsksTheSystem() {
        // With all false, nothing is asked: the callback runs once and no fragment is added.
        request(CONFIG, false, NbxStyle.NoDesc);
        assertEquals(1, callbacks);
        assertNull(fragment());
        // With all true, a fragment asks the system and the callback waits for its answer, so the
        // count stays at 1.
        request(CONFIG, true, NbxStyle.NoDesc);
        assertEquals(1, callbacks);
        // Only storage goes to the system; the phone entry, being nbx_, is never asked of it.
        assertArrayEquals(new String[]{STORAGE}, answer(false));
        assertEquals(2, callbacks);
        assertNull(fragment());
        // A denial records nbx_deny_permission. Later requests then call back at once without a
        // fragment.
        assertTrue(flag("nbx_deny_permission"));
        request(CONFIG, true, NbxStyle.NoDesc);
        assertEquals(3, callbacks);
        assertNull(fragment());
        // Clearing the storage flag lets storage be asked again.
        NbxPermissionUtils.getInstance().cleanPermissionFlag(activity, STORAGE);
        request(CONFIG, true, NbxStyle.NoDesc);
        assertArrayEquals(new String[]{STORAGE}, answer(true));
        assertEquals(4, callbacks);
        // A grant is recorded under the permission's own name.
        assertTrue(flag(STORAGE));
        // With storage granted, nothing is left to ask and the callback runs at once.
        request(CONFIG, true, NbxStyle.NoDesc);
        assertEquals(5, callbacks);
        assertNull(fragment());
    }

    /** Desc: one view per entry; declining the optional phone entry records _noask, agreeing to storage asks the system, agreeing to an nbx_ entry does not. */
    @Test
    public void descShowsOneViewPerEntry() {
        request(CONFIG, true, NbxStyle.Desc);
        assertNotNull(find("设备信息权限"));
        find("拒绝").performClick();
        // Declining the optional phone entry records its _noask flag and shows the storage entry
        // next, without any system request.
        assertTrue(flag("nbx_" + PHONE + "_noask"));
        assertNull(fragment());
        assertNull(find("设备信息权限"));
        assertNotNull(find("存储权限"));
        find("同意").performClick();
        assertArrayEquals(new String[]{STORAGE}, answer(true));
        assertEquals(1, callbacks);
        assertNull(find("存储权限"));
        // Clearing all flags makes the phone entry show again on the next request.
        activity.getSharedPreferences("nbx_permission", 0).edit().clear().commit();
        request(CONFIG, true, NbxStyle.Desc);
        // Agreeing to the nbx_ phone entry records its flag without adding a fragment, so the
        // system is never asked.
        find("同意").performClick();
        assertTrue(flag("nbx_" + PHONE));
        assertNull(fragment());
        assertEquals(2, callbacks);
        assertNull(find("同意"));
    }

    /** The user-agreement view: each link opens its URL, agreeing closes it and calls onProtected. */
    @Test
    public void protectViewOpensLinksAndAgrees() {
        // The callback runs only when the user agrees, not when either link is opened.
        NbxPermissionUtils.getInstance().showProtectView(activity, "协议", "协议内容", "http://127.0.0.1/privacy",
                "http://127.0.0.1/user", () -> callbacks++);
        find("《隐私政策》").performClick();
        // Each link starts an activity whose data is that link's URL.
        assertEquals("http://127.0.0.1/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
        find("《用户协议》").performClick();
        assertEquals("http://127.0.0.1/user", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, callbacks);
        find("同意并继续").performClick();
        assertEquals(1, callbacks);
        assertNull(find("协议内容"));
    }

    /** A missing config and one with a parse error leave nothing to ask: the callback runs at once. */
    @Test
    public void missingOrBrokenConfigRunsCallbackAtOnce() throws Exception {
        // A config absent from assets gives the same result as one with nothing to ask: the
        // callback runs at once.
        request("missing.json", true, NbxStyle.NoDesc);
        assertEquals(1, callbacks);
        // ConfigActivity serves assets built by TestAssets, holding a truncated JSON file. It
        // replaces activity so that request() uses it.
        ConfigActivity broken = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        broken.assets = TestAssets.of("broken.json", "{\"permissions\":[{\"permission\":");
        activity = broken;
        request("broken.json", true, NbxStyle.Desc);
        assertEquals(2, callbacks);
        assertNull(find("同意"));
    }

    /** SyPermissionManager asks for its list while one is missing (through the fragment when given), not once all are granted; the manifest declares each. */
    @Test
    public void syPermissionManagerAsksWhileOneIsMissing() throws Exception {
        String[] listed = {Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE, PHONE};
        // Two of the three listed permissions are granted, so READ_PHONE_STATE alone is missing
        // and the whole list is still asked.
        system.grantPermissions(listed[0], STORAGE);
        assertTrue(SyPermissionManager.getDefault().isRequestPermissons(activity, null));
        ShadowActivity.PermissionsRequest byActivity = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(listed, byActivity.requestedPermissions);
        // The system's request screen receives all three names, not just the missing one.
        assertArrayEquals(listed, asked());
        Fragment fragment = new Fragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "game").commitNow();
        assertTrue(SyPermissionManager.getDefault().isRequestPermissons(activity, fragment));
        assertArrayEquals(listed, asked());
        // With a fragment given, the request goes through it, so the activity's last recorded
        // request is still the earlier one.
        assertSame(byActivity, shadowOf(activity).getLastRequestedPermission());
        system.grantPermissions(PHONE);
        // With all three granted, nothing is asked and no activity starts.
        assertFalse(SyPermissionManager.getDefault().isRequestPermissons(activity, fragment));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Reads the permissions the manifest declares, which must include every listed one.
        String[] declared = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(declared).containsAll(Arrays.asList(listed)));
    }

    /**
     * Idling the main looper runs any work the helper posted, so fragments, views and callbacks
     * are in place when the call returns.
     */
    private void request(String config, boolean all, NbxStyle style) {
        NbxPermissionUtils.getInstance().requestPermission(activity, config, all, style, () -> callbacks++);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NbxPermissionFragment fragment() {
        return (NbxPermissionFragment) activity.getFragmentManager().findFragmentByTag(NbxPermissionFragment.FRAGMENT_TAG);
    }

    /**
     * Reads the permission names from the next started activity. Robolectric removes that activity
     * from its queue, so each call consumes one request.
     */
    private String[] asked() {
        return shadowOf(activity).getNextStartedActivity().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    }

    /** Answers the fragment's request as the system would; returns what it asked. */
    private String[] answer(boolean granted) {
        String[] asked = asked();
        int[] results = new int[asked.length];
        if (granted) {
            system.grantPermissions(asked);
        } else {
            system.denyPermissions(asked);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        fragment().onRequestPermissionsResult(100, asked, results);
        return asked;
    }

    /**
     * Reads a boolean flag from the nbx_permission preferences.
     */
    private boolean flag(String key) {
        return NbxSharedPreferencesUtils.getBool(activity, "nbx_permission", key);
    }

    private TextView find(String text) {
        return find(activity.findViewById(android.R.id.content), text);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string character for character, or null if none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * When assets is set, the activity serves those assets instead of its real ones; otherwise it
     * behaves like a plain Activity.
     */
    public static class ConfigActivity extends Activity {
        AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets != null ? assets : super.getAssets();
        }
    }
}

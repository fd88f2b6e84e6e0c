/*
 * Checks what NbxPretendAction does after a permission result, driving its static
 * handlePermissionResult with the Robolectric application and reading the effects back from the
 * external storage file, the "nbx" log tag and the static ANDROID_ID field. Denials come first, so
 * the test needs a fresh class load in which no file has been written and ANDROID_ID is still
 * null.
 */
package com.fendatro.permission;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import com.welrinex.permission.NbxPretendAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;

/**
 * What follows a grant (own class: NbxPretendAction fixes its file path when it loads).
 */
@RunWith(RobolectricTestRunner.class)
public class PretendActionTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Storage granted writes nbx/nbx_userinfo.ini the first time and reads it back the next; phone state reads ANDROID_ID; a denial does nothing. */
    @Test
    public void grantRunsItsAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(Environment.getExternalStorageDirectory(), "nbx/nbx_userinfo.ini");
        // Plants a known ID under the ANDROID_ID key, so that the later phone-state grant has a
        // value to copy into the static field.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Both denials run before any grant, so the checks below show that a false result writes
        // no file and leaves ANDROID_ID null.
        NbxPretendAction.handlePermissionResult(app, STORAGE, false);
        NbxPretendAction.handlePermissionResult(app, PHONE, false);
        assertFalse(file.exists());
        assertNull(NbxPretendAction.ANDROID_ID);
        NbxPretendAction.handlePermissionResult(app, STORAGE, true);
        String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(saved.contains("username"));
        // The file now exists, so this second storage grant goes down the read path: its content
        // is logged under "nbx" and must equal the text written by the first grant.
        NbxPretendAction.handlePermissionResult(app, STORAGE, true);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("nbx");
        assertEquals(saved, logs.get(logs.size() - 1).msg);
        NbxPretendAction.handlePermissionResult(app, PHONE, true);
        assertEquals("9774d56d682e549c", NbxPretendAction.ANDROID_ID);
    }
}

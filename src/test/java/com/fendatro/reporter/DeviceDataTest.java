/*
 * Checks device-side data collection: the installed-app scan in XxAppInfoService, the order
 * database from MyDatabaseHelper, Log's Log.ini switch and message splitting, CrashUtil's saved
 * crash reports, and the block converter in d through the Brackets subclass. Apps are installed
 * through ShadowPackageManager, Build.VERSION.SDK_INT is changed by reflection for the below-O
 * size path and restored afterwards, and Log.ini content comes from an Application whose assets
 * are replaced.
 */
package com.fendatro.reporter;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;

import com.cmic.sso.sdk.h.a0.c;
import com.cmic.sso.sdk.h.a0.d;
import com.fendatro.TestAssets;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.json.JsonUtils;
import com.fendatro.reporter.util.apkinfo.AppInfo;
import com.fendatro.reporter.util.apkinfo.XxAppInfoService;
import com.fendatro.sdk.sql.MyDatabaseHelper;
import com.fendatro.sdk.utils.crash.CrashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {
    /**
     * Robolectric's application for the test, shared by the scans, the database, Log and
     * CrashUtil.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app scan lists installed non-system apps with name, package, versions, install times in seconds and size in KB. */
    @Test
    public void appScanListsNonSystemApps() throws Exception {
        File apk = new File(app.getCacheDir(), "game.apk");
        // A 5000-byte APK: 5000 / 1024 rounds down to the "4" KB expected as app_size.
        new RandomAccessFile(apk, "rw").setLength(5000);
        install("com.example.game", 0, apk);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM, apk);
        AtomicReference<List<AppInfo>> found = new AtomicReference<>();
        XxAppInfoService.getInstance().init(app, found::set).getAppInfosAsync();
        // The scan calls back on another thread, so this polls up to 500 times 20 ms, about ten
        // seconds, for the list.
        for (int i = 0; i < 500 && found.get() == null; i++) {
            Thread.sleep(20);
        }
        String json = JsonUtils.toJson(found.get());
        // The install times, 1700000000123 and 1700000500999 ms, show up as whole seconds, with
        // the milliseconds dropped.
        assertTrue(json, json.contains("{\"app_name\":\"com.example.game label\",\"package_name\":\"com.example.game\","
                + "\"version_name\":\"2.1\",\"version_code\":21,\"first_install_time\":1700000000,"
                + "\"last_update_time\":1700000500,\"app_size\":\"4\"}"));
        assertFalse(json.contains("com.example.system"));
    }

    /** Below Android O the size is the app's stats in KB (an app without stats keeps its APK size), and a second scan calls back too. */
    @Test
    public void appScanBelowOUsesPackageStats() throws Exception {
        File apk = new File(app.getCacheDir(), "game.apk");
        new RandomAccessFile(apk, "rw").setLength(5000);
        PackageStats stats = new PackageStats("com.example.game");
        // Cache, data and code come to 2048 + 4096 + 10240 = 16384 bytes, which is the "16" KB
        // expected below.
        stats.cacheSize = 2048;
        stats.dataSize = 4096;
        stats.codeSize = 10240;
        shadowOf(app.getPackageManager()).addPackage(install("com.example.game", 0, apk), stats);
        install("com.example.nostats", 0, apk);
        // Taking the stats away for this package leaves it on the APK size fallback, 5000 bytes
        // giving "4".
        ReflectionHelpers.<Map<String, PackageStats>>getStaticField(ShadowPackageManager.class, "packageStatsMap").remove("com.example.nostats");
        // Sets SDK_INT below O, the path where the size is taken from package stats; the finally
        // block puts back the level the other tests expect.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            for (int scan = 1; scan <= 2; scan++) {
                AtomicReference<List<AppInfo>> found = new AtomicReference<>();
                XxAppInfoService.getInstance().init(app, found::set).getAppInfoSync();
                // Idles the main looper so the callback, which is posted there, has run before
                // found is read.
                shadowOf(Looper.getMainLooper()).idle();
                String json = JsonUtils.toJson(found.get());
                assertTrue(json, json.matches(".*\"com.example.game\"[^}]*\"app_size\":\"16\".*"));
                assertTrue(json, json.matches(".*\"com.example.nostats\"[^}]*\"app_size\":\"4\".*"));
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    /** The order DB: fendatro.db with fendatro_order_table is created on first use, by one helper for the app. */
    @Test
    public void orderDatabaseCreatedOnFirstUse() {
        // The database file must not exist before the first getInstance, so its creation is what
        // is being tested.
        assertFalse(app.getDatabasePath("fendatro.db").exists());
        MyDatabaseHelper helper = MyDatabaseHelper.getInstance(app);
        Cursor cursor = helper.getWritableDatabase().rawQuery("select * from fendatro_order_table", null);
        assertArrayEquals(new String[]{"id", "order_id", "pay_params", "type", "is_media_report"}, cursor.getColumnNames());
        cursor.close();
        assertTrue(app.getDatabasePath("fendatro.db").exists());
        // A different Context wrapping the same app still returns the same helper instance.
        assertSame(helper, MyDatabaseHelper.getInstance(new ContextWrapper(app)));
    }

    /** The shipped Log.ini keeps logging on and long messages go out in pieces of 4000; exactly "false" turns it off, "false" with a trailing newline does not. */
    @Test
    public void logIniSwitchesLogging() throws Exception {
        Log.init(app);
        ShadowLog.clear();
        // 9000 'x' characters (the char array starts as NULs, which replace turns into 'x') split
        // into 4000 + 4000 + 1000, three log entries.
        Log.i(new String(new char[9000]).replace('\0', 'x'));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("wanAd");
        assertEquals(3, logs.size());
        assertEquals(4000, logs.get(0).msg.length());
        assertEquals(1000, logs.get(2).msg.length());
        // With Log.ini exactly "false" the message is dropped, so the count stays at 3.
        Log.init(withLogIni("false"));
        Log.i("off");
        assertEquals(3, ShadowLog.getLogsForTag("wanAd").size());
        // The trailing newline means the content no longer equals "false", so logging is on again
        // and the count reaches 4.
        Log.init(withLogIni("false\n"));
        Log.i("on");
        assertEquals(4, ShadowLog.getLogsForTag("wanAd").size());
    }

    /** CrashUtil: an uncaught exception is saved with the oaid; report() hands the saved report to the log and removes it. */
    @Test
    public void crashCapturedAndReported() throws Exception {
        CrashUtil.getInstance().init(app);
        CrashUtil.getInstance().setOaid("oaid-42");
        // Nothing catches the exception, so it reaches the uncaught handler set up by init and is
        // saved as one file in files/zdcrash.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        thread.start();
        thread.join();
        File dir = new File(app.getFilesDir(), "zdcrash");
        assertEquals(1, dir.list().length);
        // report() empties the crash directory and logs the saved report under "ZDCrash"; the last
        // entry is checked.
        CrashUtil.getInstance().report();
        assertEquals(0, dir.list().length);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ZDCrash");
        String report = logs.get(logs.size() - 1).msg;
        for (String part : new String[]{"platform: 3", "sdkVersion: 1.9.3", "oaid: oaid-42", "thread: worker", "IllegalStateException: boom"}) {
            assertTrue(report, report.contains(part));
        }
    }

    /** The converter goes line by line (5 bytes) in blocks (3, the line's last one shorter) until its subclass throws c; a(String) too, with a short last block. */
    @Test
    public void converterGoesBlockByBlock() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Ten bytes in lines of 5 and blocks of 3: "abcde" gives [abc][de] and a newline, "fghij"
        // gives [fgh][ij] and a newline, then the next read returns -1, the block method throws c
        // and the dot is written.
        new Brackets().a(new ByteArrayInputStream("abcdefghij".getBytes("UTF-8")), out);
        assertEquals("[abc][de]\n[fgh][ij]\n.", out.toString("UTF-8"));
        // Seven bytes give [abc][de], a newline, then a short last block [fg] followed directly by
        // the dot.
        assertEquals("[abc][de]\n[fg].", new String(new Brackets().a("abcdefg"), "UTF-8"));
    }

    /**
     * Installs a package with fixed versions, millisecond install times, the label pkg + " label"
     * and the given flags, and returns it so a test can attach package stats to it.
     */
    private PackageInfo install(String pkg, int flags, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.versionCode = 21;
        info.firstInstallTime = 1700000000123L;
        info.lastUpdateTime = 1700000500999L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg + " label";
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * Replaces the app's assets with one holding a Log.ini of the given content, so Log.init reads
     * that text.
     */
    private static Application withLogIni(String content) throws Exception {
        final AssetManager assets = TestAssets.of("Log.ini", content);
        return new Application() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /** Each block in brackets, a line break after each line, a dot at the end. */
    private static class Brackets extends d {
        /**
         * Block length: each call to the block method below is given at most 3 bytes to read.
         */
        @Override
        protected int a() {
            return 3;
        }

        /**
         * Line length: every 5 bytes the newline method below is called.
         */
        @Override
        protected int b() {
            return 5;
        }

        /**
         * Reads up to length bytes; a -1 result throws c, which ends the conversion, and otherwise
         * only the bytes actually read are written in brackets, giving the short last block.
         */
        @Override
        protected void a(PushbackInputStream in, OutputStream out, int length) throws IOException {
            byte[] block = new byte[length];
            int read = a(in, block, 0, length);
            if (read == -1) {
                throw new c();
            }
            out.write(("[" + new String(block, 0, read, "UTF-8") + "]").getBytes("UTF-8"));
        }

        /**
         * Written after each line, so the output shows where the converter's line boundaries fall.
         */
        @Override
        protected void d(PushbackInputStream in, OutputStream out) throws IOException {
            out.write('\n');
        }

        /**
         * Written once when the conversion ends, marking the end of the output.
         */
        @Override
        protected void b(PushbackInputStream in, OutputStream out) throws IOException {
            out.write('.');
        }
    }
}

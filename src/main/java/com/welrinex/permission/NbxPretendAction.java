/*
 * Runs a follow-up action when a permission result is reported as granted: a storage grant reads
 * or seeds a small file in an "nbx" folder on external storage, and a phone-state grant stores the
 * device's Android ID in a static field. Denied results return at once.
 */
package com.welrinex.permission;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class NbxPretendAction {
    /**
     * Null until a READ_PHONE_STATE grant is handled; each later grant overwrites it.
     */
    public static String ANDROID_ID;

    /**
     * Both paths are built once, when the class loads, from the external storage root at that
     * moment.
     */
    private static final File mDirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/nbx");
    private static final File mUserInfoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/nbx/nbx_userinfo.ini");

    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    public static void handlePermissionResult(Context context, String permission, boolean permissionResult) {
        if (!permissionResult) {
            return;
        }
        Log.i("nbx", "handle " + permission + " action");
        // Names must match exactly, so an nbx_-prefixed name or any other permission triggers
        // nothing.
        if (WRITE_EXTERNAL_STORAGE.equals(permission)) {
            readUserInfoFromSD();
        } else if (READ_PHONE_STATE.equals(permission)) {
            readMachineInfo(context);
        }
    }

    /**
     * Creates the folder first so that the write below has a parent directory. An existing file
     * has its lines joined without separators and logged; otherwise a fixed sample JSON is
     * written, so the next storage grant logs that content.
     */
    private static void readUserInfoFromSD() {
        if (!mDirFile.exists()) {
            mDirFile.mkdirs();
        }
        if (mUserInfoFile.exists()) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(mUserInfoFile));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                bufferedReader.close();
                Log.i("nbx", result.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(mUserInfoFile));
                bufferedWriter.write("{\"username\":\"nbxtest\", \"password\": \"123456\"}");
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private static void readMachineInfo(Context context) {
        ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}

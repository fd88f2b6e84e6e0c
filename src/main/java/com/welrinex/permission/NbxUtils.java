/*
 * Two small asset helpers: one tests whether a path opens in the app's assets, the other reads a
 * whole asset as UTF-8 text.
 */
package com.welrinex.permission;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NbxUtils {

    public static boolean isFileExistInAssets(Context context, String path) {
        try {
            // Opening the asset is the existence test, so any IOException, such as a missing file,
            // answers false.
            InputStream is = context.getAssets().open(path);
            is.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The whole asset as UTF-8 text; an empty string when it can't be read.
     */
    public static String readFromAssets(Context context, String path) {
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1, so an asset of any size is read
            // whole before a single UTF-8 decode, and multi-byte characters are never split.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Closed in finally so the stream is released on the error path too.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

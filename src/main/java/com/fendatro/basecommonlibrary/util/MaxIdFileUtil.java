/*
 * Persists the per-account max_id list as one JSON file in the app's files directory.
 * getInfoFormCache reads it whole and putMax_id rewrites it whole. Both methods lock on the class,
 * so within this process a read never runs during a write. Errors are logged and never thrown.
 */
package com.fendatro.basecommonlibrary.util;

import android.content.Context;

import com.fendatro.advert.common.util.log.Log;
import com.fendatro.basecommonlibrary.model.MaxIdAccount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The max_id cache: the list of MaxIdAccount as JSON in a file of the app's files directory.
 */
public class MaxIdFileUtil {

    /**
     * Both methods build the same path from this name, so they always see the same file.
     */
    private static final String FILE_NAME = "fendatro_max_id.json";

    /**
     * The cached list; empty (never null) when nothing is stored or the file can't be read.
     */
    public static synchronized List<MaxIdAccount> getInfoFormCache(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // The whole file is read into memory in 4 KB chunks before parsing.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // Decoded as UTF-8 to match the encoding that putMax_id writes.
            List<MaxIdAccount> list = new Gson().fromJson(out.toString("UTF-8"),
                    new TypeToken<ArrayList<MaxIdAccount>>() {
                    }.getType());
            // Gson returns null for empty text or the JSON literal null, so an empty file also
            // yields an empty list.
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            Log.e("read max_id cache failed: " + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Replaces the whole cache with list.
     */
    public static synchronized void putMax_id(Context context, List<MaxIdAccount> list) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        try {
            // Opening the stream truncates any old file, so the previous list is gone before the
            // new one is written.
            OutputStream out = new FileOutputStream(file);
            try {
                // A null list is written as the text null, which reads back as an empty list.
                out.write(new Gson().toJson(list).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A failed write can leave a partial file, which the reader then treats as empty.
            Log.e("write max_id cache failed: " + e.getMessage());
        }
    }
}

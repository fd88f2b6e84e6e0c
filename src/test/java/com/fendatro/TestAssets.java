/*
 * Builds a real AssetManager over a temporary zip whose only entry sits under assets/, the path
 * AssetManager reads in an APK, so opening the name returns the given text as UTF-8 bytes.
 */
package com.fendatro;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An AssetManager holding one asset, for code that reads assets through a Context the test gives.
 */
public final class TestAssets {
    private TestAssets() {
    }

    public static AssetManager of(String name, String content) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        // The zip is removed when the JVM exits.
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = AssetManager.class.newInstance();
        // addAssetPath is hidden from the SDK, so it is called through reflection; it adds the zip
        // as a source of assets.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return assets;
    }
}

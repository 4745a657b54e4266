/*
 * Unpacks every entry of a zip archive, folders and files, into a target folder.
 */
package com.mojang.minecraftpe.tools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {

    private static final String TAG = "Decompress";

    // Errors are logged, not thrown, so a broken archive does not stop the caller.
    public void unpack(String zipFile, String location) {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buf = new byte[4096];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(location, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream fOut = new FileOutputStream(out)) {
                    int length;
                    while ((length = zin.read(buf)) != -1) {
                        fOut.write(buf, 0, length);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Unzip failed: " + zipFile, e);
        }
    }
}

/*
 * Copies two bundled archives, worlds and options, from raw resources onto external storage and
 * unpacks them. onCreate reads the target directories from string resources and checks that
 * storage is mounted writable and that write permission is held. Only then does it call
 * extractAndWrite. If permission is missing it is requested, and the grant callback runs the same
 * extraction; the activity finishes once that result arrives. Each archive is written and
 * unpacked only when its zip file is not already present, so existing files are left alone.
 */
package com.mojang.minecraftpe.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.samuel.blockcraft.space.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PostInstall extends Activity {

    private String worlds_path = "";
    private String option_path = "";
    private static final String TAG = "POST INSTALL";
    private static final String WORLD_FILE_NAME = "worlds.zip";
    private static final String WORLD_OUT_DIR = "";
    private static final String OPTION_FILE_NAME = "options.zip";
    private static final String OPTION_OUT_DIR = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        worlds_path = getString(R.string.maps_path);
        option_path = getString(R.string.option_path);

        if (checkExternalMedia()) {
            // While a permission request is showing, onRequestPermissionsResult finishes.
            if (!isStoragePermissionGranted()) return;
            extractAndWrite();
        }
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because a single permission was requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            extractAndWrite();
        }
        this.finish();
    }

    public boolean isStoragePermissionGranted() {
        boolean result = true;
        // Runtime permissions exist only from API 23; on older versions the manifest grant
        // applies, so the method returns true without asking.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
            } else {
                Log.v(TAG, "Permission is revoked");
                // Request code 1 is not compared in onRequestPermissionsResult, and returning
                // false stops onCreate from extracting until the callback grants access.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                result = false;
            }
        } else {
            Log.v(TAG, "Permission is granted");
        }
        return result;
    }

    private void extractAndWrite() {
        InputStream inputStream = getResources().openRawResource(R.raw.worlds);

        boolean worldWritten = writeToSDFile(worlds_path, inputStream, WORLD_FILE_NAME);
        File sdcard = Environment.getExternalStorageDirectory();
        // Paths are joined by plain string concatenation with no separator, so the maps_path and
        // option_path resources must start and end with one for the zip to land inside that
        // directory.
        String zipFileWorld = sdcard.getAbsolutePath() + worlds_path + WORLD_FILE_NAME;
        String unzipLocationWorld = sdcard.getAbsolutePath() + worlds_path + WORLD_OUT_DIR;
        // Unpacking happens only when writeToSDFile reports a fresh write; an existing worlds.zip
        // skips both copying and unpacking, and a failed write skips unpacking.
        if (worldWritten)
            decompress(zipFileWorld, unzipLocationWorld);

        inputStream = getResources().openRawResource(R.raw.options);

        boolean optionsWritten = writeToSDFile(option_path, inputStream, OPTION_FILE_NAME);
        String zipFileOption = sdcard.getAbsolutePath() + option_path + OPTION_FILE_NAME;
        String unzipLocationOption = sdcard.getAbsolutePath() + option_path + OPTION_OUT_DIR;
        if (optionsWritten)
            decompress(zipFileOption, unzipLocationOption);
    }

    // Returns true when the archive did not exist yet and was written whole
    private boolean writeToSDFile(String path, InputStream inputStream, String fileName) {
        boolean result = false;
        File root = Environment.getExternalStorageDirectory();
        File mapFile = new File(root.getAbsoluteFile() + path + fileName);
        if (!mapFile.exists()) {
            File dir = new File(root.getAbsolutePath() + path);
            dir.mkdirs();
            File file = new File(dir, fileName);

            OutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);

                try {
                    byte[] buf = new byte[4096];
                    int length;

                    // read returns -1 at end of stream, and each chunk of up to 4096 bytes is
                    // written with its actual length, so the last partial buffer adds no stray
                    // bytes.
                    while ((length = inputStream.read(buf)) != -1) {
                        fOut.write(buf, 0, length);
                    }
                    fOut.flush();
                } finally {
                    try {
                        fOut.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                inputStream.close();
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.i(TAG, "******* File not found. Did you" +
                        " add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
            } catch (IOException e) {
                e.printStackTrace();
                // A partial archive would block the next try.
                file.delete();
            }
        } else {
            Log.e("Unzip zip", "Archive already exist. Stop unpack");
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void decompress(String zipFile, String unzipLocation) {

        Decompress d = new Decompress();
        d.unpack(zipFile, unzipLocation);

    }

    private boolean checkExternalMedia() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {

            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        // Only MEDIA_MOUNTED gives true; a read-only mount or any other state returns false
        // because writing is required.
        return (mExternalStorageAvailable && mExternalStorageWriteable);
    }
}

package com.valvaria.debugger.sdk.screenshot;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.valvaria.debugger.sdk.Const;
import com.valvaria.debugger.sdk.bridge.AladdinBridgeManager;
import com.valvaria.debugger.sdk.bridge.ByteBufferBuilder;

import java.io.File;

public class ScreenshotPath {
    private static final ScreenshotPath INSTANCE = new ScreenshotPath();

    private ScreenshotPath() {
    }

    public static ScreenshotPath getInstance() {
        return INSTANCE;
    }

    /**
     * Makes sure the fixed /sdcard/aladdin directory exists, then reports its path over the
     * bridge. Without the storage permission it asks for it and reports nothing: the activity
     * calls this again from onRequestPermissionsResult once the permission is granted.
     */
    public void initializePath(Activity activity) {
        Log.d(Const.TAG, "Initialize screenshot path");
        // Create screenshot path
        // e.g. "/sdcard/aladdin/"
        final String path = new File(
                "/sdcard/aladdin/").getAbsolutePath();
        final File filePath = new File(path);
        if (!filePath.exists()) {
            Log.d(Const.TAG, "mkdir screenshot path " + path);
            // requestPermissions returns at once without waiting for the user's answer, so mkdir
            // below runs under whatever permission is already held; the grant comes back to the
            // activity, which calls this again.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            // mkdir creates only the last directory, not missing parents.
            boolean ret = filePath.mkdir();
            if (!ret) {
                Log.e(Const.TAG, "mkdir screenshot failed, " + path);
                return;
            }
        }
        Log.d(Const.TAG, "Screenshot path " + path);
        // Reached only when the directory already existed or was just created.
        AladdinBridgeManager.sendData(ByteBufferBuilder.createScreenshotPath(path));
    }
}

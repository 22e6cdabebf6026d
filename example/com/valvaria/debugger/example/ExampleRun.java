package com.valvaria.debugger.example;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The device's and the user's part: Robolectric starts the example activity, and the user does each
 * action once. The README starts it while the debugger stand-in runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws InterruptedException {
        // ScreenshotPath makes only the last folder of /sdcard/aladdin.
        new File("/sdcard").mkdirs();
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        activity.button.performClick();
        activity.lambdaButton.performClick();
        activity.field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.field.requestFocus();
        activity.layout.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // The records leave on the client's own thread: give them time before the JVM exits.
        Thread.sleep(2000);
    }
}

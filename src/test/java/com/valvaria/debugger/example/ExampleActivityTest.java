package com.valvaria.debugger.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.valvaria.debugger.TestDebugger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * Each job through the woven example activity and the real client, read by the debugger stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
    /**
     * Every view record made in this activity carries its class name as host, and the trailing
     * space ends the host field.
     */
    private static final String HOST = "AndroidUIAction host=" + ExampleActivity.class.getName() + " ";
    /**
     * Prefix of a stack frame printed as class#method, here in the activity's class.
     */
    private static final String FRAME = ExampleActivity.class.getName() + "#";

    private final File screenshots = new File("/sdcard/aladdin");
    private ExampleActivity activity;

    @Before
    public void startActivity() {
        // Drops the lines already printed by earlier tests, so await starts from this test's
        // records.
        TestDebugger.clear();
        // ScreenshotPath makes only the last folder, and asks for the permission only when it is new.
        new File("/sdcard").mkdirs();
        // File.delete removes the folder only while it is empty, and its result is ignored.
        screenshots.delete();
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    @Test
    public void click() {
        activity.button.performClick();

        // The first button's path ends in Button[0], and the lambda button's in Button[1]. The
        // trailing space anchors the end of the path field.
        String line = TestDebugger.await("/Button[0]#-1 ");
        assertTrue(line, line.startsWith(HOST));
        assertTrue(line, line.contains(" action=onClick "));
        // The frame names ExampleActivity rather than its anonymous inner class, and the number
        // after the colon is left unchecked.
        assertTrue(line, line.contains(" stacktrace=" + FRAME + "onClick(ExampleActivity.java:"));
    }

    @Test
    public void lambdaClick() {
        activity.lambdaButton.performClick();

        assertTrue(TestDebugger.await("/Button[1]#-1 ").contains(" action=onClick "));
    }

    @Test
    public void touch() {
        activity.field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));

        assertTrue(TestDebugger.await(" action=onTouch").contains(" action=onTouch/0 "));
    }

    @Test
    public void gesture() {
        // This is the same touch as in touch(), but here the separate record made by the
        // detector's Gestures.onDown is checked.
        activity.field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));

        String line = TestDebugger.await("GestureAction ");
        // Gesture records have an empty path, and their action is the method name followed by the
        // MotionEvent's text.
        assertTrue(line, line.startsWith("GestureAction path= action=onDown/MotionEvent { "));
        assertTrue(line, line.contains(" stacktrace=" + FRAME + "onDown("));
    }

    @Test
    public void focus() {
        activity.field.requestFocus();

        // Either boolean is accepted, so only the record's format is checked, not the direction of
        // the focus change.
        assertTrue(TestDebugger.await(" action=onFocusChange").matches(".* action=onFocusChange/(true|false) .*"));
    }

    @Test
    public void key() {
        activity.field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        String line = TestDebugger.await(" action=onKey");
        // KEYCODE_ENTER has the value 66, which the record appends after onKey, followed by the
        // KeyEvent's text.
        assertTrue(line, line.contains(" action=onKey/66/KeyEvent { action=ACTION_DOWN, keyCode="));
    }

    @Test
    public void systemUiVisibility() {
        activity.layout.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        String line = TestDebugger.await("PeriodAction ");
        // The hostname field holds the listener method, and action=1 is the value of
        // SYSTEM_UI_FLAG_LOW_PROFILE.
        assertTrue(line, line.startsWith("PeriodAction hostname=onSystemUiVisibilityChange action=1 "));
    }

    @Test
    public void screenshotFolder() {
        // The line comes from the activity started in startActivity, which found the folder
        // missing and made it.
        assertEquals("ScreenshotPath path=/sdcard/aladdin", TestDebugger.await("ScreenshotPath "));
        assertTrue(screenshots.isDirectory());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Without /sdcard the folder can't be made, as on a device before the permission is granted.
        screenshots.delete();
        new File("/sdcard").delete();
        // Without /sdcard, this second activity's setup can't make the folder.
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Restores /sdcard so that the simulated grant below succeeds.
        new File("/sdcard").mkdirs();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("ScreenshotPath path=/sdcard/aladdin", TestDebugger.await("ScreenshotPath "));
        assertTrue(screenshots.isDirectory());
    }

    @Test
    public void listenerWithoutItsViewThrowsBeforeItsBody() {
        // Robolectric's shadow hands back the anonymous listener registered in onCreate.
        View.OnClickListener listener = shadowOf(activity.button).getOnClickListener();
        try {
            listener.onClick(null);
            fail("onClick(null) ran");
        } catch (IllegalArgumentException expected) {
            // A count of 0 shows that the woven check threw before the listener's body added to
            // the counter.
            assertEquals(0, activity.clicks);
        }
    }
}

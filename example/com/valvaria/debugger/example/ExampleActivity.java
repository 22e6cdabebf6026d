/*
 * Builds a vertical layout holding two buttons and a text field, attaches click, touch, focus, key
 * and system-UI-visibility listeners, and then sets up the screenshot folder. Both button
 * listeners add to one shared counter. The field's touch listener passes every event to a
 * GestureDetector. The fields are package-visible so that code in this package can drive the views
 * directly. After a granted permission result, the folder setup runs again, so one activity can
 * call initializePath twice.
 */
package com.valvaria.debugger.example;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valvaria.debugger.sdk.screenshot.ScreenshotPath;

/**
 * The app's part: a few views with the listeners that the woven SDK records.
 */
public class ExampleActivity extends Activity {
    /**
     * Receives the system-UI visibility changes that are dispatched to it.
     */
    LinearLayout layout;
    Button button;
    Button lambdaButton;
    EditText field;
    /**
     * Both buttons add to this counter, so it stays 0 when no listener body has run.
     */
    int clicks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        button = new Button(this);
        button.setText("Click");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks++;
            }
        });
        lambdaButton = new Button(this);
        lambdaButton.setText("Lambda");
        lambdaButton.setOnClickListener(v -> clicks++);
        // Declared final so that the anonymous touch listener below can capture it.
        final GestureDetector detector = new GestureDetector(this, new Gestures());
        field = new EditText(this);
        field.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Android's GestureDetector returns true for a down event when onDown does, so the
                // touch listener consumes it and the view's own touch handling is skipped.
                return detector.onTouchEvent(event);
            }
        });
        field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        field.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves the key event to the field's default handling.
                return false;
            }
        });
        layout.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
            }
        });
        layout.addView(button);
        layout.addView(lambdaButton);
        layout.addView(field);
        setContentView(layout);
        // Runs after setContentView, so the activity is fully set up by the time it is handed
        // over.
        ScreenshotPath.getInstance().initializePath(this);
    }

    /**
     * Only the first grant result is read, and the request code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // ScreenshotPath asked for the storage permission: once granted, the folder can be made.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ScreenshotPath.getInstance().initializePath(this);
        }
    }

    /**
     * Static, so it holds no reference to the activity.
     */
    static class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes the detector, and so the touch listener, report it as
            // handled, which keeps the rest of the gesture coming to this view.
            return true;
        }
    }
}

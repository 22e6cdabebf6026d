/*
 * Checks that the woven advice records calls to listener kinds that the example activity never
 * registers, and code in android.content. Each listener is created anonymously and called
 * directly, not through the framework, on a plain View whose context is a started ExampleActivity.
 * Await consumes lines as it searches, so the loop expects one line per call, in the same order as
 * the calls.
 */
package com.valvaria.debugger.sdk.record.aspect;

import static org.junit.Assert.assertTrue;

import android.content.example.UriOpener;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;

import com.valvaria.debugger.TestDebugger;
import com.valvaria.debugger.example.ExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerAspectTest {
    private View view;

    @Before
    public void createView() {
        TestDebugger.clear();
        // The view has no parent, so its records carry path=View#-1, and its host is the activity
        // class that is its context.
        view = new View(Robolectric.buildActivity(ExampleActivity.class).setup().get());
    }

    @Test
    public void eachListenerRecordsItsMethodName() {
        // One MotionEvent serves both the hover call and the generic-motion call.
        MotionEvent motion = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 5, 5, 0);
        new View.OnUnhandledKeyEventListener() {
            @Override
            public boolean onUnhandledKeyEvent(View v, KeyEvent event) {
                return false;
            }
        }.onUnhandledKeyEvent(view, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                return false;
            }
        }.onHover(view, motion);
        new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return false;
            }
        }.onGenericMotion(view, motion);
        new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        }.onDrag(view, null);
        new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                return insets;
            }
        }.onApplyWindowInsets(view, null);
        new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        }.onLongClick(view);
        new View.OnContextClickListener() {
            @Override
            public boolean onContextClick(View v) {
                return false;
            }
        }.onContextClick(view);
        new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            }
        }.onCreateContextMenu(null, view, null);
        View.OnAttachStateChangeListener attach = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        // Each method of this two-method listener records its own line.
        attach.onViewAttachedToWindow(view);
        attach.onViewDetachedFromWindow(view);

        for (String action : new String[]{"onUnhandledKeyEvent", "onHover", "onGenericMotion", "onDrag",
                "onApplyWindowInsets", "onLongClick", "onContextClick", "onCreateContextMenu",
                "onViewAttachedToWindow", "onViewDetachedFromWindow"}) {
            // The trailing space makes the match exact on the action field.
            String line = TestDebugger.await(" action=" + action + " ");
            assertTrue(line, line.startsWith("AndroidUIAction host=" + ExampleActivity.class.getName()
                    + " path=View#-1 "));
        }
    }

    @Test
    public void codeInAndroidContentRecordsItsFirstArgument() {
        // UriOpener lies in a package under android.content, so the intent advice records this
        // call with host=intent, the first argument as path and an empty action.
        new UriOpener().open("content://example/1");

        String line = TestDebugger.await("AndroidUIAction host=intent ");
        assertTrue(line, line.startsWith("AndroidUIAction host=intent path=content://example/1 action= "));

        new UriOpener().open(null);
        assertTrue(TestDebugger.await("AndroidUIAction host=intent path=null ").contains(" action= "));
    }
}

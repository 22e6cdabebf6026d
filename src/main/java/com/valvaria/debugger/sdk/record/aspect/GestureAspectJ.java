/*
 * Records GestureDetector.SimpleOnGestureListener callbacks: ten before-advices each fire ahead of
 * a matched listener method and pass its name, its first MotionEvent argument and a CodeStack from
 * CodeStackManager to gestureLog. gestureLog folds the method name and the event's text into one
 * action string and sends it as a GestureAction message with an empty path. Because the advice
 * runs before the method body, a failure here, such as a missing MotionEvent argument, surfaces in
 * the app's listener call.
 */
package com.valvaria.debugger.sdk.record.aspect;

import android.util.Log;
import android.view.MotionEvent;

import com.valvaria.debugger.sdk.Const;
import com.valvaria.debugger.sdk.bridge.AladdinBridgeManager;
import com.valvaria.debugger.sdk.bridge.ByteBufferBuilder;
import com.valvaria.debugger.sdk.record.stacktrace.CodeStack;
import com.valvaria.debugger.sdk.record.stacktrace.CodeStackManager;

import java.nio.ByteBuffer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class GestureAspectJ extends AbstractAspectJ {

    /**
     * The action has the form name/event-text, e.g. onDown/MotionEvent { ... }; x and y are logged
     * separately and reach the message only inside the event text.
     */
    private void gestureLog(String action, MotionEvent me, CodeStack codeStack) {
        Log.d(Const.TAG, "gestureLog " + action + " " + me.getX() + " " + me.getY());
        // The path is an empty string; no view is resolved for gestures.
        ByteBuffer data = ByteBufferBuilder.createGestureAction("", action + "/" + me.toString(), codeStack);
        AladdinBridgeManager.sendData(data);
    }

    /**
     * Matches executions of onDown(MotionEvent); the CodeStack is fetched inside the advice,
     * before the listener body runs.
     */
    @Before("execution(* android.view.GestureDetector.SimpleOnGestureListener" +
            ".onDown(android.view.MotionEvent))")
    public void onSimpleOnGestureListenerDownAOP(final JoinPoint joinPoint) {
        gestureLog(
                joinPoint.getSignature().getName(),
                getArgMotionEvent(joinPoint),
                CodeStackManager.getInstance().getCaller()
        );
    }

    /**
     * Fires for onShowPress, reported with the same name/event-text action as onDown.
     */
    @Before("execution(* android.view.GestureDetector.SimpleOnGestureListener" +
            ".onShowPress(android.view.MotionEvent))")
    public void onSimpleOnGestureListenerShowPressAOP(final JoinPoint joinPoint) {
        gestureLog(
                joinPoint.getSignature().getName(),
                getArgMotionEvent(joinPoint),
                CodeStackManager.getInstance().getCaller()
        );
    }

    /**
     * Fires for onSingleTapUp; its boolean return value is never seen, since before-advice
     * finishes ahead of the method body.
     */
    @Before("execution(* android.view.GestureDetector.SimpleOnGestureListener" +
            ".onSingleTapUp(android.view.MotionEvent))")
    public void onSimpleOnGestureListenerSingleTapUpAOP(final JoinPoint joinPoint) {
        gestureLog(
                joinPoint.getSignature().getName(),
                getArgMotionEvent(joinPoint),
                CodeStackManager.getInstance().getCaller()
        );
    }

    /**
     * onScroll receives two events; getArgMotionEvent returns the first non-null one, so the
     * second is recorded only when the first is null, and the float distances are dropped.
     */
    @Before("execution(* android.view.GestureDetector.SimpleOnGestureListener" +
            ".onScroll(android.view.MotionEvent,android.view.MotionEvent,float,float))")
    public void onSimpleOnGestureListenerScrollAOP(final JoinPoint joinPoint) {
        gestureLog(
                joinPoint.getSignature().getName(),
                getArgMotionEvent(joinPoint),
                CodeStackManager.getInstance().getCaller()
        );
    }

    /**
     * onFling follows the same rule as onScroll: one event is recorded and the two velocity floats
     * are dropped.
     */
    @Before("execution(* android.view.GestureDetector.SimpleOnGestureListener" +
            ".onFling(android.view.MotionEvent,android.view.MotionEvent,float,float))")
    public void onSimpleOnGestureListenerFlingAOP(final JoinPoint joinPoint) {
        gestureLog(
                joinPoint.getSignature().getName(),
                getArgMotionEvent(joinPoint),
                CodeStackManager.getInstance().getCaller()
        );
    }

    /**
     * Fires for onLongPress with its single event.
     */
    @Before("execution(* android.view.GestureDetector.SimpleOnGestureListener" +
            ".onLongPress(android.view.MotionEvent))")
    public void onSimpleOnGestureListenerLongPressAOP(final JoinPoint joinPoint) {
        gestureLog(
                joinPoint.getSignature().getName(),
                getArgMotionEvent(joinPoint),
                CodeStackManager.getInstance().getCaller()
        );
    }

    /**
     * Fires for onDoubleTap; onDoubleTapEvent has its own advice below, with a different action
     * name.
     */
    @Before("execution(* android.view.GestureDetector.SimpleOnGestureListener" +
            ".onDoubleTap(android.view.MotionEvent))")
    public void onSimpleOnGestureListenerDoubleTapAOP(final JoinPoint joinPoint) {
        gestureLog(
                joinPoint.getSignature().getName(),
                getArgMotionEvent(joinPoint),
                CodeStackManager.getInstance().getCaller()
        );
    }

    /**
     * Fires for onDoubleTapEvent, recorded under that name.
     */
    @Before("execution(* android.view.GestureDetector.SimpleOnGestureListener" +
            ".onDoubleTapEvent(android.view.MotionEvent))")
    public void onSimpleOnGestureListenerDoubleTapEventAOP(final JoinPoint joinPoint) {
        gestureLog(
                joinPoint.getSignature().getName(),
                getArgMotionEvent(joinPoint),
                CodeStackManager.getInstance().getCaller()
        );
    }

    /**
     * Fires for onSingleTapConfirmed with its single event.
     */
    @Before("execution(* android.view.GestureDetector.SimpleOnGestureListener" +
            ".onSingleTapConfirmed(android.view.MotionEvent))")
    public void onSimpleOnGestureListenerSingleTapConfirmedAOP(final JoinPoint joinPoint) {
        gestureLog(
                joinPoint.getSignature().getName(),
                getArgMotionEvent(joinPoint),
                CodeStackManager.getInstance().getCaller()
        );
    }

    /**
     * Fires for onContextClick with its single event.
     */
    @Before("execution(* android.view.GestureDetector.SimpleOnGestureListener" +
            ".onContextClick(android.view.MotionEvent))")
    public void onSimpleOnGestureListenerContextClickAOP(final JoinPoint joinPoint) {
        gestureLog(
                joinPoint.getSignature().getName(),
                getArgMotionEvent(joinPoint),
                CodeStackManager.getInstance().getCaller()
        );
    }

}

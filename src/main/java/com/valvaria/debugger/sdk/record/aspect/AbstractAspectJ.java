/*
 * Helpers that pull a typed argument out of an AspectJ join point by scanning its arguments in
 * order and returning the first one of the requested type. If none matches they throw
 * IllegalArgumentException, which the calling advice does not catch.
 */
package com.valvaria.debugger.sdk.record.aspect;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.aspectj.lang.JoinPoint;

abstract class AbstractAspectJ {

    View getArgView(JoinPoint joinPoint) {
        // Null arguments fail instanceof and are skipped, so a null View followed by another View
        // yields the second one.
        for (Object o : joinPoint.getArgs()) {
            if (o instanceof View) {
                return (View) o;
            }
        }

        throw new IllegalArgumentException("No View object in arguments");
    }
    
    boolean getArgBoolean(JoinPoint joinPoint) {
        for (Object o : joinPoint.getArgs()) {
            if (o instanceof Boolean) {
                return (boolean) o;
            }
        }

        throw new IllegalArgumentException("No Boolean object in arguments");
    }

    /**
     * Primitive int arguments arrive boxed as Integer; with several, the first one wins.
     */
    int getArgInt(JoinPoint joinPoint) {
        for (Object o : joinPoint.getArgs()) {
            if (o instanceof Integer) {
                return (int) o;
            }
        }

        throw new IllegalArgumentException("No Int object in arguments");
    }

    KeyEvent getArgKeyEvent(JoinPoint joinPoint) {
        for (Object o : joinPoint.getArgs()) {
            if (o instanceof KeyEvent) {
                return (KeyEvent) o;
            }
        }

        throw new IllegalArgumentException("No KeyEvent object in arguments");
    }

    MotionEvent getArgMotionEvent(JoinPoint joinPoint) {
        for (Object o : joinPoint.getArgs()) {
            if (o instanceof MotionEvent) {
                return (MotionEvent) o;
            }
        }

        throw new IllegalArgumentException("No MotionEvent object in arguments");
    }

}

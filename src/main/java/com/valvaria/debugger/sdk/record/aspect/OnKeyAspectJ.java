/*
 * Records OnKeyListener.onKey calls as UI actions on the key's target view, with the action
 * onKey/<key code>/<KeyEvent text>.
 */
package com.valvaria.debugger.sdk.record.aspect;

import android.util.Log;

import com.valvaria.debugger.sdk.Const;
import com.valvaria.debugger.sdk.record.stacktrace.CodeStackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class OnKeyAspectJ extends AbstractUiActionAspectJ {

    @Before("execution(* android.view.View.OnKeyListener" +
            ".onKey(android.view.View, int, android.view.KeyEvent))")
    public void onKeyAOP(final JoinPoint joinPoint) {
        Log.d(Const.TAG, "onKeyAOP start");

        // The key code is the only Integer argument, so getArgInt cannot pick up anything else; a
        // missing KeyEvent argument throws before anything is sent.
        int keyCode = getArgInt(joinPoint);
        String kEvent = getArgKeyEvent(joinPoint).toString();

        bridgeLog(
                getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller(),
                keyCode + "", kEvent
        );
    }

}

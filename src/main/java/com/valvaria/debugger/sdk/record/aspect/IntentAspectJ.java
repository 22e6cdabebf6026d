/*
 * Records an AndroidUIAction with host intent and an empty action for matched android.content
 * method executions that take at least one argument, using that argument's text as the path.
 */
package com.valvaria.debugger.sdk.record.aspect;

import android.util.Log;

import com.valvaria.debugger.sdk.Const;
import com.valvaria.debugger.sdk.bridge.AladdinBridgeManager;
import com.valvaria.debugger.sdk.bridge.ByteBufferBuilder;
import com.valvaria.debugger.sdk.record.stacktrace.CodeStackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class IntentAspectJ extends AbstractAspectJ {

    /**
     * The pattern covers every method in android.content and its subpackages, not only Intent
     * handling.
     */
    @Before("execution(* android.content..*(..))")
    public void onIntentAOP(final JoinPoint joinPoint) {
        Log.d(Const.TAG, "111");
        String uri = "";
        // Zero-argument methods send nothing.
        if (joinPoint.getArgs().length > 0) {
            // Only the first argument is recorded; a null one is recorded as "null".
            uri = String.valueOf(joinPoint.getArgs()[0]);
            Log.d(Const.TAG, uri);
            AladdinBridgeManager.sendData(ByteBufferBuilder.createAndroidUIAction("intent", uri, "",
                    CodeStackManager.getInstance().getCaller()));
        }
    }

}

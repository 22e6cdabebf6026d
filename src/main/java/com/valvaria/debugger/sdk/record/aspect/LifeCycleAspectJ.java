/*
 * Sends system UI visibility changes as PeriodAction messages, using the intercepted method's name
 * as the hostname field and the new visibility flags as the action.
 */
package com.valvaria.debugger.sdk.record.aspect;

import com.valvaria.debugger.sdk.bridge.AladdinBridgeManager;
import com.valvaria.debugger.sdk.bridge.ByteBufferBuilder;
import com.valvaria.debugger.sdk.record.stacktrace.CodeStack;
import com.valvaria.debugger.sdk.record.stacktrace.CodeStackManager;

import java.nio.ByteBuffer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class LifeCycleAspectJ extends AbstractAspectJ {

    /**
     * Encodes and sends at once; nothing is batched.
     */
    void bridgeLog(Signature signature, String action, CodeStack codeStack) {
        ByteBuffer data = ByteBufferBuilder.createPeriodAction(
                signature.getName(), action, codeStack);
        AladdinBridgeManager.sendData(data);
    }

    @Before("execution(* android.view.View.OnSystemUiVisibilityChangeListener" +
            ".onSystemUiVisibilityChange(int))")
    public void onSystemUiVisibilityChangeListenerAOP(final JoinPoint joinPoint) {
        // getArgInt takes the single int argument and string concatenation renders it in decimal,
        // e.g. flags 4 become action 4.
        bridgeLog(
                joinPoint.getSignature(),
                getArgInt(joinPoint) + "",
                CodeStackManager.getInstance().getCaller()
        );
    }

}

/*
 * Weaves logging into Android view listener callbacks. Each @Before advice runs at the start of a
 * matched listener method. It takes the view and the signature from the join point, asks
 * CodeStackManager for the frame of the advised method, and passes all of them to the inherited
 * bridgeLog. Touch and focus advice also pass one extra string. For lambdas that take a single
 * View, onLambda instead names the event by walking its own stack trace through
 * getEventFromLambda, which only recognises lambdas whose frame contains lambda$onCreate.
 */
package com.valvaria.debugger.sdk.record.aspect;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.valvaria.debugger.sdk.Const;
import com.valvaria.debugger.sdk.record.stacktrace.CodeStackManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class UiActionAspectJ extends AbstractUiActionAspectJ {

    /**
     * Marks the stack frame of a lambda body compiled from an onCreate method; the frame after it
     * is the code that invoked the lambda.
     */
    private static final String LAMBDA_ON_CREATE = "lambda$onCreate";

    /**
     * （1）Before ：在切点之前，织入相关代码
     * （2）After ：在切点之后，织入相关代码
     * （3）AfterReturning ：在切点正常返回后，织入相关代码
     * （4）AfterThrowing ：在切点抛出异常后，织入相关代码
     * （5）Around ：在切点前后，织入代码，并且可以自由的控制何时执行切点
     */
    @Before(value = "execution(void android.view.View.OnClickListener.onClick(android.view.View))")
    public void onViewClickAOP(JoinPoint joinPoint) {
        // getCaller is called directly from the advice so that its fixed depth lands on the
        // advised listener method; routing this call through another helper would shift the frame
        // it reports.
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller());
    }

    @Before(value = "execution(* android.view.View.OnUnhandledKeyEventListener.onUnhandledKeyEvent(android.view.View, android.view.KeyEvent))")
    public void onUnhandledKeyAOP(JoinPoint joinPoint) {
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller());
    }

    @Before(value = "execution(* android.view.View.OnTouchListener.onTouch(android.view.View, android.view.MotionEvent))")
    public void onTouchListenerAOP(JoinPoint joinPoint) {
        // The action is sent unmasked: getAction() keeps the pointer-index bits, so ACTION_DOWN
        // logs "0" but a second finger going down logs "261" (index 1 shifted to 0x0100 plus
        // ACTION_POINTER_DOWN 5).
        MotionEvent me = getArgMotionEvent(joinPoint);
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller(),
                String.valueOf(me.getAction()));
    }

    @Before(value = "execution(* android.view.View.OnHoverListener.onHover(android.view.View, android.view.MotionEvent))")
    public void onHoverListenerAOP(JoinPoint joinPoint) {
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller());
    }

    @Before(value = "execution(* android.view.View.OnGenericMotionListener.onGenericMotion(android.view.View, android.view.MotionEvent))")
    public void onGenericMotionListenerAOP(JoinPoint joinPoint) {
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller());
    }

    @Before(value = "execution(* android.view.View.OnLongClickListener.onLongClick(android.view.View))")
    public void onLongClickListenerAOP(JoinPoint joinPoint) {
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller());
    }

    @Before(value = "execution(* android.view.View.OnDragListener.onDrag(android.view.View, android.view.DragEvent))")
    public void onDragListenerAOP(JoinPoint joinPoint) {
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller());
    }

    @Before(value = "execution(* android.view.View.OnContextClickListener.onContextClick(android.view.View))")
    public void onContextClickListenerAOP(JoinPoint joinPoint) {
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller());
    }

    /**
     * Unlike the other pointcuts this one uses (..), so it matches onCreateContextMenu whatever
     * its parameter types are.
     */
    @Before(value = "execution(* android.view.View.OnCreateContextMenuListener.onCreateContextMenu(..))")
    public void onCreateContextMenuListenerAOP(JoinPoint joinPoint) {
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller());
    }

    @Before(value = "execution(* android.view.View.OnFocusChangeListener.onFocusChange(android.view.View, boolean))")
    public void onFocusChangeListenerAOP(JoinPoint joinPoint) {
        // The flag becomes the literal string "true" or "false", sent as the same kind of extra
        // string argument that the touch advice uses.
        String arg = getArgBoolean(joinPoint) ? "true" : "false";
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller(),
                arg);
    }

    @Before(value = "execution(* android.view.View.OnApplyWindowInsetsListener.onApplyWindowInsets(android.view.View, android.view.WindowInsets))")
    public void onApplyWindowInsetsListenerAOP(JoinPoint joinPoint) {
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller());
    }

    @Before(value = "execution(* android.view.View.OnAttachStateChangeListener.onViewAttachedToWindow(android.view.View))")
    public void onAttachStateChangeListenerAOP(JoinPoint joinPoint) {
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller());
    }

    /**
     * Attach and detach are two methods of one interface, so each gets its own advice; this one
     * covers detaching.
     */
    @Before(value = "execution(* android.view.View.OnAttachStateChangeListener.onViewDetachedFromWindow(android.view.View))")
    public void onDetachStateChangeListenerAOP(JoinPoint joinPoint) {
        bridgeLog(getArgView(joinPoint),
                joinPoint.getSignature(),
                CodeStackManager.getInstance().getCaller());
    }

    /**
     * Skips frames up to and including the first one containing lambda$onCreate, then cuts the
     * method name out of the next frame. For "com.a.Foo.onClick(Foo.java:12)", eventEnd is the
     * index of '(' and eventStart is one past the last '.' before it, giving "onClick". Returns ""
     * when no frame matches, when the matched frame is the last one, or when the next frame has no
     * '(' (indexOf gives -1, so eventStart is 0 and the check fails).
     */
    private String getEventFromLambda(Exception e) {
        StackTraceElement[] stacktraceElements = e.getStackTrace();
        boolean isFindOnCreate = false;
        for (StackTraceElement stacktraceElement : stacktraceElements) {
            String strStackElement = stacktraceElement.toString();
            if (!isFindOnCreate) {
                if (strStackElement.contains(LAMBDA_ON_CREATE)) {
                    isFindOnCreate = true;
                }
                continue;
            }
            int eventEnd = strStackElement.indexOf('(');
            int eventStart = strStackElement.lastIndexOf('.', eventEnd) + 1;
            if (eventStart < eventEnd) {
                return strStackElement.substring(eventStart, eventEnd);
            }
            // Only the single frame after the lambda is examined; a frame that yields no name ends
            // the search.
            break;
        }
        return "";
    }

    /**
     * Matches any void method whose name begins with lambda and that takes exactly one View
     * parameter.
     */
    @Before(value = "execution(void *..lambda*(android.view.View))")
    public void onLambda(JoinPoint joinPoint) {
        Log.d(Const.TAG, "onLambda " + joinPoint.toString() + "  " + joinPoint.toLongString());
        Object[] obj = joinPoint.getArgs();
        View view = null;
        // Keeps the first argument that is a View; view stays null if there is none.
        for (int i = 0; i < obj.length; i++) {
            Log.d(Const.TAG, i + ": " + obj[i].getClass().getName());
            if (obj[i] instanceof View) {
                view = (View) obj[i];
                break;
            }
        }
        // The exception is created inside the advice, so frame 0 is onLambda and frame 1 is the
        // lambda body, which puts the invoking method right after the lambda$onCreate frame.
        String event = getEventFromLambda(new Exception());
        // Falls back to a fixed name when the lambda was not defined in onCreate or the next frame
        // gave no name.
        if (event.isEmpty()) {
            event = "onLambda";
        }
        Log.d(Const.TAG, "onLambda event " + event);
        // This bridgeLog variant takes an event name string in place of the join-point signature.
        bridgeLog(view,
                event,
                CodeStackManager.getInstance().getCaller());
    }
}

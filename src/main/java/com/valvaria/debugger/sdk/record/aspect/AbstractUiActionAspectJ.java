/*
 * Turns an intercepted UI callback into an AndroidUIAction message: the view's position in the
 * view tree becomes the path, the class name of the view's Context becomes the host, and the
 * callback name plus any extra arguments becomes the action, which is then sent over the bridge.
 */
package com.valvaria.debugger.sdk.record.aspect;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.valvaria.debugger.sdk.Const;
import com.valvaria.debugger.sdk.bridge.AladdinBridgeManager;
import com.valvaria.debugger.sdk.bridge.ByteBufferBuilder;
import com.valvaria.debugger.sdk.record.stacktrace.CodeStack;

import java.nio.ByteBuffer;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.Signature;

class AbstractUiActionAspectJ extends AbstractAspectJ {

    void bridgeLog(View view, String action, CodeStack codeStack, String ... args) {
        // getLength treats a null array as length 0; for example action onKey with args 66 and an
        // event string becomes onKey/66/<event>.
        if (ArrayUtils.getLength(args) > 0) {
            action += "/" + StringUtils.join(args, "/");
        }

        String viewPath = getWidgetPath(view);
        String host = view.getContext().getClass().getName();
        ByteBuffer data = ByteBufferBuilder.createAndroidUIAction(host, viewPath, action, codeStack);
        Log.d(Const.TAG, String.format("view path: %s, host: %s", viewPath, host));
        Log.d(Const.TAG, String.format("action: %s", action));
        Log.d(Const.TAG, String.format("stack info: className: %s, methodName %s, fileName: %s, lineNumber: %s",
                codeStack.getClassName(), codeStack.getMethodName(), codeStack.getFileName(),
                codeStack.getLineNumber()));
        AladdinBridgeManager.sendData(data);
    }

    /**
     * Uses the intercepted method's name as the action before delegating.
     */
    void bridgeLog(View view, Signature signature, CodeStack codeStack, String ... args) {
        String action = signature.getName();
        Log.d(Const.TAG, action);
        bridgeLog(view, action, codeStack, args);
    }

    // Builds the path from the root view down to the given view, e.g. "Root#id/Child[index]#id".
    private String getWidgetPath(View view) {
        if (view == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        View current = view;
        View parent = null;

        while (true) {
            ViewParent parentObject = current.getParent();

            // A parent that is not a View ends the walk, so current is treated as the root.
            if (parentObject instanceof View) {
                parent = (View) parentObject;
            } else {
                parent = null;
            }

            // Prepending each segment writes the root first although the walk runs leaf to root;
            // e.g. a Button with id 5 at index 2 of a root FrameLayout with id -1 gives
            // FrameLayout#-1/Button[2]#5, and the root gets no index.
            if (parent == null) {
                builder.insert(
                        0, current.getClass().getSimpleName() + "#" + current.getId());
                break;
            }

            // Assumes any View parent is a ViewGroup; indexOfChild gives the sibling position.
            int index = ((ViewGroup) parent).indexOfChild(current);
            builder.insert(0,
                    "/" + current.getClass().getSimpleName()
                            + "[" + index + "]"
                            + "#" + current.getId()
            );

            current = parent;
        }

        return builder.toString();
    }

}

/*
 * Captures the current thread's stack through a new Exception and turns its top frames into
 * CodeStack records, so a method can learn who called it. getStackTraceTop5 builds the array, and
 * getCaller and getLocal each pick one entry from it. Their indexes only hold when they are called
 * directly by the method whose position matters.
 */
package com.valvaria.debugger.sdk.record.stacktrace;

import android.util.Log;

import com.valvaria.debugger.sdk.Const;

public class CodeStackManager {
    private static final CodeStackManager INSTANCE = new CodeStackManager();
    // AspectJ切片后，可保留到APP的方法深度
    private static final int STACK_DEPTH_OF_APP_CODE = 3;
    /**
     * The two extra frames cover getStackTraceTop5 itself and getCaller or getLocal, so at most 5
     * entries are kept.
     */
    private static final int STACK_LENGTH = STACK_DEPTH_OF_APP_CODE + 2;

    private CodeStackManager() {}

    public static CodeStackManager getInstance() {
        return INSTANCE;
    }

    public CodeStack[] getStackTraceTop5() {
        StackTraceElement stackElements[] = (new Exception()).getStackTrace();
        int length = Math.min(STACK_LENGTH, stackElements.length);
        // exclude the stack of CodeStackManager#getStackTraceTop5
        CodeStack result[] = new CodeStack[length];

        // Starts at 1, so result[0] always stays null; the array is shorter than 5 when the trace
        // is.
        for (int i = 1; i < length; i++) {
            CodeStack cs = new CodeStack();
            cs.setClassName(stackElements[i].getClassName());
            int idx = cs.getClassName().indexOf('$');
            Log.d(Const.TAG, "getStackTraceTop5 idx" + idx);
            // Strips inner and anonymous class suffixes, so MainActivity$1 becomes MainActivity; a
            // name that starts with '$' is kept as it is.
            if (idx > 0) {
                cs.setClassName(cs.getClassName().substring(0, idx));
            }
            cs.setMethodName(stackElements[i].getMethodName());
            cs.setFileName(stackElements[i].getFileName());
            cs.setLineNumber(stackElements[i].getLineNumber());
            result[i] = cs;
            Log.d(Const.TAG, "getStackTraceTop5" + i + cs.getFileName() + " " + cs.getLineNumber() + " " + cs.getClassName() + " " + cs.getMethodName());
        }
        return result;
    }

    public CodeStack getCaller() {
        CodeStack[] codeStacks = getStackTraceTop5();
        // Index 3 is two frames above getCaller; when getCaller is called from advice, that frame
        // is the method the advice was woven into. Returns null when the trace has fewer than 4
        // frames.
        if (null != codeStacks && codeStacks.length > STACK_DEPTH_OF_APP_CODE) {
            return codeStacks[STACK_DEPTH_OF_APP_CODE];
        }
        return null;
    }

    public CodeStack getLocal() {
        CodeStack[] codeStacks = getStackTraceTop5();
        // Index 2 is the method that called getLocal.
        if (null != codeStacks && codeStacks.length >= STACK_DEPTH_OF_APP_CODE) {
            return codeStacks[STACK_DEPTH_OF_APP_CODE - 1];
        }
        return null;
    }
}

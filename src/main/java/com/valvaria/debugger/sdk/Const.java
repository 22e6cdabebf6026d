/*
 * Holds the log tag used by the SDK's Android Log calls.
 */
package com.valvaria.debugger.sdk;

public interface Const {
    public final static String TAG = "aladdin-debugger-sdk";
}

/*
 * Encodes each kind of recorded event as a standalone FlatBuffers message whose root BridgeData
 * table wraps one union entry. Every public method keeps the same order: create strings and nested
 * tables first, then the event table, then the parallel value and type vectors, then the root,
 * then finish. Each call uses its own FlatBufferBuilder, so concurrent callers share no builder
 * state. The events that carry a stack also carry a timestamp taken from System.currentTimeMillis
 * at encoding time.
 */
package com.valvaria.debugger.sdk.bridge;

import android.util.Log;

import com.valvaria.debugger.proto.AndroidUIAction;
import com.valvaria.debugger.proto.BridgeData;
import com.valvaria.debugger.proto.Data;
import com.valvaria.debugger.proto.GestureAction;
import com.valvaria.debugger.proto.PeriodAction;
import com.valvaria.debugger.proto.Pid;
import com.valvaria.debugger.proto.ScreenshotAction;
import com.valvaria.debugger.proto.ScreenshotPath;
import com.valvaria.debugger.proto.Stacktrace;
import com.valvaria.debugger.sdk.Const;
import com.valvaria.debugger.sdk.record.stacktrace.CodeStack;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class ByteBufferBuilder {

    private ByteBufferBuilder() {

    }

    /**
     * Builds a message holding only the screenshot event byte; the log line prints that byte as
     * its decimal value.
     */
    public static ByteBuffer createScreenshotAction(byte event) {
        Log.d(Const.TAG, String.format("createScreenshotAction %s", event));
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int screenshotActionId = ScreenshotAction.createScreenshotAction(fbb, event);
        // The value vector and the type vector are read in pairs, so index 0 of each must describe
        // the same entry; here both hold one element.
        int data = BridgeData.createDataVector(fbb, new int[]{screenshotActionId});
        int dataType = BridgeData.createDataTypeVector(fbb, new byte[]{Data.ScreenshotAction});
        int bridgeData = BridgeData.createBridgeData(fbb, dataType, data);
        // finish marks bridgeData as the root; no offsets may be added to this builder afterwards.
        fbb.finish(bridgeData);

        // sizedByteArray copies only the used bytes of the builder, so the wrapped buffer starts
        // at position 0 and is exactly one message long.
        byte[] buffer = fbb.sizedByteArray();

        return ByteBuffer.wrap(buffer);
    }

    /**
     * Writes the three strings before starting the Stacktrace table, since FlatBuffers forbids
     * creating a string while a table is being built; the returned offset is only valid in the
     * same builder.
     */
    private static int createStacktraceOffset(FlatBufferBuilder fbb, CodeStack codeStack) {
        int className = fbb.createString(codeStack.getClassName());
        int methodName = fbb.createString(codeStack.getMethodName());
        int fileName = fbb.createString(codeStack.getFileName());
        int lineNumber = codeStack.getLineNumber();

        return Stacktrace.createStacktrace(fbb, className, methodName, fileName, lineNumber);
    }

    public static ByteBuffer createGestureAction(String path, String action, CodeStack codeStack) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        // Path and action strings are created before the nested stack table and the event table,
        // for the same reason.
        int pathId = fbb.createString(path);
        int actionId = fbb.createString(action);

        int stacktraceOffset = createStacktraceOffset(fbb, codeStack);
        int gestureActionId = GestureAction.createGestureAction(
                fbb, pathId, actionId, System.currentTimeMillis(), stacktraceOffset);
        int data = BridgeData.createDataVector(fbb, new int[]{gestureActionId});
        int dataType = BridgeData.createDataTypeVector(fbb, new byte[]{Data.GestureAction});
        int bridgeData = BridgeData.createBridgeData(fbb, dataType, data);
        fbb.finish(bridgeData);

        byte[] buffer = fbb.sizedByteArray();

        return ByteBuffer.wrap(buffer);
    }

    /**
     * Same layout as the gesture message with an extra host string; view actions, key events and
     * intents are all sent this way.
     */
    public static ByteBuffer createAndroidUIAction(String host, String path, String action, CodeStack codeStack) {
        Log.d(Const.TAG, String.format("createAndroidUIAction %s %s %s", host, path, action));
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int hostId = fbb.createString(host);
        int pathId = fbb.createString(path);
        int actionId = fbb.createString(action);

        int stacktraceOffset = createStacktraceOffset(fbb, codeStack);
        int androidUIActionId = AndroidUIAction.createAndroidUIAction(
                fbb, hostId, pathId, actionId, System.currentTimeMillis(), stacktraceOffset);
        int data = BridgeData.createDataVector(fbb, new int[]{androidUIActionId});
        int dataType = BridgeData.createDataTypeVector(fbb, new byte[]{Data.AndroidUIAction});
        int bridgeData = BridgeData.createBridgeData(fbb, dataType, data);
        fbb.finish(bridgeData);

        byte[] buffer = fbb.sizedByteArray();

        return ByteBuffer.wrap(buffer);
    }

    /**
     * The hostname argument carries whatever label the caller chooses; LifeCycleAspectJ passes the
     * intercepted method's name.
     */
    public static ByteBuffer createPeriodAction(String hostname, String action, CodeStack codeStack) {
        Log.d(Const.TAG, String.format("%s %s", hostname, action));
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int hostnameId = fbb.createString(hostname);
        int actionId = fbb.createString(action);

        int stacktraceOffset = createStacktraceOffset(fbb, codeStack);
        int periodActionId = PeriodAction.createPeriodAction(
                fbb, hostnameId, actionId, System.currentTimeMillis(), stacktraceOffset);
        int data = BridgeData.createDataVector(fbb, new int[]{periodActionId});
        int dataType = BridgeData.createDataTypeVector(fbb, new byte[]{Data.PeriodAction});
        int bridgeData = BridgeData.createBridgeData(fbb, dataType, data);
        fbb.finish(bridgeData);

        byte[] buffer = fbb.sizedByteArray();

        return ByteBuffer.wrap(buffer);
    }

    /**
     * Wraps a single integer process id; no strings or stack are written.
     */
    public static ByteBuffer createPid(int pid) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int pidId = Pid.createPid(fbb, pid);
        int data = BridgeData.createDataVector(fbb, new int[]{pidId});
        int dataType = BridgeData.createDataTypeVector(fbb, new byte[]{Data.Pid});
        int bridgeData = BridgeData.createBridgeData(fbb, dataType, data);
        fbb.finish(bridgeData);

        byte[] buffer = fbb.sizedByteArray();

        return ByteBuffer.wrap(buffer);
    }

    /**
     * Wraps one path string, created before the ScreenshotPath table that refers to it.
     */
    public static ByteBuffer createScreenshotPath(String path) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int pathId = fbb.createString(path);
        int screenshotPathId = ScreenshotPath.createScreenshotPath(fbb, pathId);
        int data = BridgeData.createDataVector(fbb, new int[]{screenshotPathId});
        int dataType = BridgeData.createDataTypeVector(fbb, new byte[]{Data.ScreenshotPath});
        int bridgeData = BridgeData.createBridgeData(fbb, dataType, data);
        fbb.finish(bridgeData);

        byte[] buffer = fbb.sizedByteArray();

        return ByteBuffer.wrap(buffer);
    }
}

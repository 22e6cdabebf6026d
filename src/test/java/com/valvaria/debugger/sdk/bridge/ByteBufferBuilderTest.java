/*
 * Builds one buffer with each ByteBufferBuilder factory, reads it back as a BridgeData root, and
 * checks that it holds exactly one entry of the expected union type whose fields round-trip. The
 * three records that carry a stack frame are built from the same CodeStack and checked through
 * assertFrame.
 */
package com.valvaria.debugger.sdk.bridge;

import static org.junit.Assert.assertEquals;

import com.valvaria.debugger.proto.AndroidUIAction;
import com.valvaria.debugger.proto.BridgeData;
import com.valvaria.debugger.proto.Data;
import com.valvaria.debugger.proto.GestureAction;
import com.valvaria.debugger.proto.PeriodAction;
import com.valvaria.debugger.proto.Pid;
import com.valvaria.debugger.proto.ScreenshotAction;
import com.valvaria.debugger.proto.ScreenshotPath;
import com.valvaria.debugger.proto.Stacktrace;
import com.valvaria.debugger.sdk.record.stacktrace.CodeStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class ByteBufferBuilderTest {

    /**
     * Compares Data.name of both type bytes, so a mismatch shows table names instead of numbers.
     */
    private static BridgeData read(ByteBuffer buffer, byte type) {
        BridgeData bridgeData = BridgeData.getRootAsBridgeData(buffer);
        assertEquals(1, bridgeData.dataLength());
        assertEquals(Data.name(type), Data.name(bridgeData.dataType(0)));
        return bridgeData;
    }

    private static void assertFrame(Stacktrace stacktrace) {
        assertEquals("a.B#run(B.java:7)", stacktrace.className() + "#" + stacktrace.methodName()
                + "(" + stacktrace.fileName() + ":" + stacktrace.lineNumber() + ")");
    }

    @Test
    public void eachFactoryWritesOneEntryOfItsTable() {
        CodeStack frame = new CodeStack();
        frame.setClassName("a.B");
        frame.setMethodName("run");
        frame.setFileName("B.java");
        frame.setLineNumber(7);

        AndroidUIAction ui = (AndroidUIAction) read(ByteBufferBuilder.createAndroidUIAction(
                "host", "Root#-1", "onClick", frame), Data.AndroidUIAction).data(new AndroidUIAction(), 0);
        // Host, path and action come back unchanged as "host", "Root#-1" and "onClick".
        assertEquals("host Root#-1 onClick", ui.host() + " " + ui.path() + " " + ui.action());
        assertFrame(ui.stacktrace());

        ScreenshotAction shot = (ScreenshotAction) read(ByteBufferBuilder.createScreenshotAction((byte) 3),
                Data.ScreenshotAction).data(new ScreenshotAction(), 0);
        // The event byte 3 written above reads back as 3.
        assertEquals(3, shot.event());

        GestureAction gesture = (GestureAction) read(ByteBufferBuilder.createGestureAction(
                "", "onDown/e", frame), Data.GestureAction).data(new GestureAction(), 0);
        // The path is only "/onDown/e" if the empty path comes back as an empty string, not null,
        // which would give "null/onDown/e".
        assertEquals("/onDown/e", gesture.path() + "/" + gesture.action());
        assertFrame(gesture.stacktrace());

        PeriodAction period = (PeriodAction) read(ByteBufferBuilder.createPeriodAction(
                "onSystemUiVisibilityChange", "1", frame), Data.PeriodAction).data(new PeriodAction(), 0);
        assertEquals("onSystemUiVisibilityChange 1", period.hostname() + " " + period.action());
        assertFrame(period.stacktrace());

        Pid pid = (Pid) read(ByteBufferBuilder.createPid(42), Data.Pid).data(new Pid(), 0);
        // Pid 42 round-trips as an int.
        assertEquals(42, pid.pid());

        ScreenshotPath path = (ScreenshotPath) read(ByteBufferBuilder.createScreenshotPath("/sdcard/aladdin"),
                Data.ScreenshotPath).data(new ScreenshotPath(), 0);
        assertEquals("/sdcard/aladdin", path.path());
    }
}

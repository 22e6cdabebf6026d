package com.valvaria.debugger.sdk.bridge;

import static org.junit.Assert.assertEquals;

import com.valvaria.debugger.TestDebugger;

import org.junit.Test;

public class AladdinBridgeManagerTest {

    @Test
    public void recordsReachTheDebuggerInOrderFromBeforeTheConnectionOpens() {
        TestDebugger.clear();
        // The first record starts the client, so it is sent before the connection is open.
        AladdinBridgeManager.sendData(ByteBufferBuilder.createPid(1));
        AladdinBridgeManager.sendData(ByteBufferBuilder.createPid(2));

        assertEquals("Pid pid=1", TestDebugger.await("Pid"));
        assertEquals("Pid pid=2", TestDebugger.await("Pid"));
    }
}

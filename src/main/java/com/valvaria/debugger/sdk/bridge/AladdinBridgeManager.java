/*
 * Funnels encoded messages to one shared WebSocket client manager, which is started once, when
 * this class is first initialized.
 */
package com.valvaria.debugger.sdk.bridge;

import com.valvaria.debugger.websocket.client.WebSocketClientManager;

import java.nio.ByteBuffer;

public class AladdinBridgeManager {

    private final static WebSocketClientManager CLIENT_MANAGER = new WebSocketClientManager();

    static {
        CLIENT_MANAGER.start();
    }

    private AladdinBridgeManager() {

    }

    public static void sendData(ByteBuffer byteBuffer) {
        CLIENT_MANAGER.send(byteBuffer);
    }

}

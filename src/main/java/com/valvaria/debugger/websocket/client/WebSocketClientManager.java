package com.valvaria.debugger.websocket.client;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Sends each record to the desktop debugger as one binary WebSocket frame. The debugger's address
 * is the system property aladdin.debugger.uri, ws://localhost:8765 when it is not set.
 */
public class WebSocketClientManager {
    public static final String URI_PROPERTY = "aladdin.debugger.uri";
    private static final String DEFAULT_URI = "ws://localhost:8765";

    /**
     * Records sent before the connection opened, in their order. Guards open too.
     */
    private final Queue<ByteBuffer> pending = new ArrayDeque<>();
    private boolean open;
    private WebSocketClient client;

    /**
     * Connects in the background and returns at once, as it runs on the app's main thread.
     */
    public void start() {
        client = new WebSocketClient(URI.create(System.getProperty(URI_PROPERTY, DEFAULT_URI))) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                synchronized (pending) {
                    while (!pending.isEmpty()) {
                        send(pending.poll());
                    }
                    open = true;
                }
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        client.connect();
    }

    /**
     * Never throws: it runs inside the app's own listeners. A record sent after the connection
     * closed is dropped.
     */
    public void send(ByteBuffer byteBuffer) {
        synchronized (pending) {
            if (!open) {
                pending.add(byteBuffer);
                return;
            }
            try {
                client.send(byteBuffer);
            } catch (RuntimeException e) {
                // The connection closed since it opened.
            }
        }
    }
}

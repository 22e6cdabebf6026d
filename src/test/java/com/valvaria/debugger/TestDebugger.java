package com.valvaria.debugger;

import com.valvaria.debugger.stub.DebuggerStub;
import com.valvaria.debugger.websocket.client.WebSocketClientManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The debugger stand-in on a free port, with the SDK's address pointed at it. The client reads the
 * address once, so this class is loaded before the SDK first sends.
 */
public final class TestDebugger {
    private static final BlockingQueue<String> LINES = new LinkedBlockingQueue<>();

    static {
        new DebuggerStub(0, LINES::add).start();
        System.setProperty(WebSocketClientManager.URI_PROPERTY,
                next().substring("listening on ".length()));
    }

    private TestDebugger() {
    }

    public static void clear() {
        LINES.clear();
    }

    /**
     * The next printed line that contains the text; the lines before it are passed over.
     */
    public static String await(String text) {
        for (String line = next(); line != null; line = next()) {
            if (line.contains(text)) {
                return line;
            }
        }
        throw new AssertionError("The debugger printed no line with " + text);
    }

    private static String next() {
        try {
            return LINES.poll(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

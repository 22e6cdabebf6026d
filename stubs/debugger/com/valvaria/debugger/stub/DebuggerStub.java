/*
 * Stand-in for the desktop debugger, a program that can't be had here. It is a WebSocket server
 * that reads each binary message as BridgeData and prints one line per entry: the table's name and
 * every field, a stacktrace as class#method(file:line). It listens on port 8765, the SDK's default,
 * or on the port given as its argument.
 */
package com.valvaria.debugger.stub;

import com.valvaria.debugger.proto.AndroidUIAction;
import com.valvaria.debugger.proto.BridgeData;
import com.valvaria.debugger.proto.Data;
import com.valvaria.debugger.proto.GestureAction;
import com.valvaria.debugger.proto.PeriodAction;
import com.valvaria.debugger.proto.Pid;
import com.valvaria.debugger.proto.ScreenshotAction;
import com.valvaria.debugger.proto.ScreenshotPath;
import com.valvaria.debugger.proto.Stacktrace;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.function.Consumer;

public class DebuggerStub extends WebSocketServer {
    private final Consumer<String> out;

    public DebuggerStub(int port, Consumer<String> out) {
        super(new InetSocketAddress("localhost", port));
        this.out = out;
    }

    public static void main(String[] args) {
        DebuggerStub stub = new DebuggerStub(
                args.length > 0 ? Integer.parseInt(args[0]) : 8765, System.out::println);
        stub.start();
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        BridgeData bridgeData = BridgeData.getRootAsBridgeData(message);
        for (int i = 0; i < bridgeData.dataLength(); i++) {
            out.accept(describe(bridgeData, i));
        }
    }

    static String describe(BridgeData bridgeData, int i) {
        byte type = bridgeData.dataType(i);
        switch (type) {
            case Data.AndroidUIAction: {
                AndroidUIAction a = (AndroidUIAction) bridgeData.data(new AndroidUIAction(), i);
                return "AndroidUIAction host=" + a.host() + " path=" + a.path() + " action=" + a.action()
                        + " timestamp=" + a.timestamp() + " stacktrace=" + frame(a.stacktrace());
            }
            case Data.ScreenshotAction:
                return "ScreenshotAction event="
                        + ((ScreenshotAction) bridgeData.data(new ScreenshotAction(), i)).event();
            case Data.GestureAction: {
                GestureAction g = (GestureAction) bridgeData.data(new GestureAction(), i);
                return "GestureAction path=" + g.path() + " action=" + g.action()
                        + " timestamp=" + g.timestamp() + " stacktrace=" + frame(g.stacktrace());
            }
            case Data.PeriodAction: {
                PeriodAction p = (PeriodAction) bridgeData.data(new PeriodAction(), i);
                return "PeriodAction hostname=" + p.hostname() + " action=" + p.action()
                        + " timestamp=" + p.timestamp() + " stacktrace=" + frame(p.stacktrace());
            }
            case Data.Pid:
                return "Pid pid=" + ((Pid) bridgeData.data(new Pid(), i)).pid();
            case Data.ScreenshotPath:
                return "ScreenshotPath path=" + ((ScreenshotPath) bridgeData.data(new ScreenshotPath(), i)).path();
            default:
                return "unknown type " + type;
        }
    }

    private static String frame(Stacktrace s) {
        return s.className() + "#" + s.methodName() + "(" + s.fileName() + ":" + s.lineNumber() + ")";
    }

    @Override
    public void onStart() {
        out.accept("listening on ws://localhost:" + getPort());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}

/*
 * Opens the connection as soon as it is constructed. It passes every socket callback straight to
 * one listener, adding nothing but an error code.
 */
package com.xiaomi.chat4j;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The socket under WebSocketClientAdapter: connects at once and hands every event to the
 * adapter's listener methods.
 */
public class WebSocketChatClientA extends WebSocketClient {
    private final WebSocketListener listener;

    public WebSocketChatClientA(String address, WebSocketListener listener) throws Exception {
        super(new URI(address));
        this.listener = listener;
        // Java-WebSocket's connect does not wait for the handshake. The callbacks below arrive
        // later on the library's own thread.
        connect();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        listener.onOpen();
    }

    @Override
    public void onMessage(String message) {
        listener.onMessage(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        listener.onClose(code, reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        // The library gives no code with errors, so -1 is passed.
        listener.onError(-1, ex);
    }
}

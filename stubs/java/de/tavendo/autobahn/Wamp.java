/* Stand-in for Autobahn|Android's WAMP v1 client (de.tavendo.autobahn, not served by any registry):
 * the interface the chat's WampChatManager calls. The transport is WampConnection. */
package de.tavendo.autobahn;

public interface Wamp {

    /** Session open (after the server's WELCOME) and close. */
    interface ConnectionHandler {
        void onOpen();

        void onClose(int code, String reason);
    }

    /** The answer to one RPC: its result, or the server's error. */
    interface CallHandler {
        void onResult(Object result);

        void onError(String errorUri, String errorDesc);
    }

    /** An event published on a subscribed topic. */
    interface EventHandler {
        void onEvent(String topicUri, Object event);
    }

    int CLOSE_NORMAL = 1;
    int CLOSE_CANNOT_CONNECT = 2;
    int CLOSE_CONNECTION_LOST = 3;

    void connect(String wsUri, ConnectionHandler wampHandler);

    void connect(String wsUri, ConnectionHandler wampHandler, WampOptions options);

    void disconnect();

    boolean isConnected();

    void call(String procUri, Class<?> resultType, CallHandler resultHandler, Object... arguments);

    void subscribe(String topicUri, Class<?> eventType, EventHandler eventHandler);
}

/*
 * Holds one process-wide factory that owns a single shared AsyncChatClient, replaced on each init,
 * and also builds independent clients that it does not track.
 */
package com.xiaomi.chat4j;

public class ChatClientFactory {
    private static final ChatClientFactory instance = new ChatClientFactory();

    private ChatClientFactory() {

    }

    public static ChatClientFactory getInstance() {
        return instance;
    }

    private AsyncChatClient chatClient;

    public void init(String websocketAddress) throws Exception {
        init(websocketAddress, null);
    }

    public void init(String websocketAddress, WebSocketListener listener) throws Exception {
        // Re-initializing shuts the previous shared client down first, which cancels its timeout
        // timer and stops its reconnect handling.
        if (chatClient != null) {
            chatClient.closeConnect();
        }
        chatClient = new WebSocketClientAdapter(websocketAddress, listener);
    }

    public AsyncChatClient getAsyncChatClient() {
        if (chatClient == null) {
            throw new IllegalStateException("Factory wasn't initialized, init first");
        }
        return chatClient;
    }

    /**
     * Clients built here are not stored, so the caller must call closeConnect on them itself.
     */
    public AsyncChatClient newAsyncChatClient(String websocketAddress) throws Exception {
        return new WebSocketClientAdapter(websocketAddress);
    }

    public AsyncChatClient newDefaultAsyncChatClient() throws Exception {
        return new WebSocketClientAdapter();
    }
}

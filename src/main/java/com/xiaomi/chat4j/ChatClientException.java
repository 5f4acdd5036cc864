package com.xiaomi.chat4j;

/**
 * Thrown when a request cannot be sent or a server message cannot be handled.
 */
public class ChatClientException extends RuntimeException {

    public ChatClientException(String message) {
        super(message);
    }

    public ChatClientException(Throwable cause) {
        super(cause);
    }
}

/*
 * Abstract factory whose public method supplies ChatManager instances.
 */
package com.xiaomi.chat.common;

public abstract class ChatManagerFactory {
    public abstract ChatManager newChatManager();

}

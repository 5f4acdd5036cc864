/*
 * Abstract factory whose subclasses supply a ChatManager instance.
 */
package com.xiaomi.chat.api;

import com.xiaomi.chat.common.handlers.ChatManager;

public abstract class ChatManagerFactory {
    abstract ChatManager newChatManager();

}

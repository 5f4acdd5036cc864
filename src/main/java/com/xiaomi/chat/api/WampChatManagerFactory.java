/*
 * Factory that always returns the shared WampChatManager singleton instead of building a new
 * manager.
 */
package com.xiaomi.chat.api;

import com.xiaomi.chat.common.handlers.ChatManager;

public class WampChatManagerFactory extends ChatManagerFactory {
    @Override
    public ChatManager newChatManager() {
        return WampChatManager.getInstance();
    }
}

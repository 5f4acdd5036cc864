package com.xiaomi.chat.model;

/**
 * A product a chat message carries: the chat's product item, as the chat room fills it from the
 * message's product list.
 */
public class ProduceInfo extends ProductInfo {
}

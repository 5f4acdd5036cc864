/*
 * Empty marker object; its type alone carries the meaning to receivers.
 */
package com.xiaomi.view.type2.model;

public class EventCloseFullScreenVideo {
}

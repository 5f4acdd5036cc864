/*
 * Pairs an event type string with an arbitrary payload object.
 */
package com.xiaomi.react.packages.modules.map;

public class ServiceDetailEvent {
  public String eventType;
  public Object data;

  public ServiceDetailEvent(String eventType, Object data) {
      this.eventType = eventType;
      this.data = data;
  }
}

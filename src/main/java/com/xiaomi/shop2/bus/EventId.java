/*
 * Integer event codes; the five constants hold distinct values from 1 to 5.
 */
package com.xiaomi.shop2.bus;

public interface EventId {
    int EVENT_CTA_ENTITY = 1;
    int EVENT_HD_SALE_LOGIN = 2;
    int EVENT_HD_SALE_RELOAD = 3;
    int EVENT_REACT_EVENT = 4;
    int EVENT_ADD_CALENDAR = 5;
}

/*
 * Holds a success flag, which defaults to false, and a description text.
 */
package com.xiaomi.view.type.model;

public class NewPeopleRedPacketInfo {

    public String desc;
    public boolean success;
}

/*
 * Carries an int type, meant to be compared with the CLOSE_SECOND_FLOOR (1) or HIDE_BACK_ICON (2)
 * codes.
 */
package com.xiaomi.shop2.event;

public class NewSecondFloorEvent {
    public static int CLOSE_SECOND_FLOOR = 1;
    public static int HIDE_BACK_ICON = 2;

    public int type;

    public NewSecondFloorEvent(int type) {
        this.type = type;
    }
}

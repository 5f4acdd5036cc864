/*
 * Called when the user-info response marks the user as new.
 */
package com.xiaomi.shop2.newman;

public interface NewManCallback {
    void isNewMan();
}

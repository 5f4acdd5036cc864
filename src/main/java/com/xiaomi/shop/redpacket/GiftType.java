/*
 * Serializable pair of a title string and an image string.
 */
package com.xiaomi.shop.redpacket;

import java.io.Serializable;

public class GiftType implements Serializable {
    private static final long serialVersionUID = 2380657400732836683L;

    public String title;
    public String img;
}

/*
 * Cell record that adds integer CID and LAC to the carrier fields of SCell.
 */
package com.xiaomi.mobilestats.post.entity;

/**
 * 单个cell属性
 */
public class GSMCell extends SCell {
    public int CID;
    public int LAC;
}

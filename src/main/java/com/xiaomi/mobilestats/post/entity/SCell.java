/*
 * Base for GSMCell: cell type, integer MCC and MNC, and MCCMNC as text.
 */
package com.xiaomi.mobilestats.post.entity;

public class SCell {
    public String cellType;
    public int MCC;
    public int MNC;
    public String MCCMNC;
}

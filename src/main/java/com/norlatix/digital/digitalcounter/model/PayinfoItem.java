package com.norlatix.digital.digitalcounter.model;

/**
 * One way to pay in the counter's list: its name and icon.
 */
public class PayinfoItem {
    public String title;
    public String iconUrl;
}

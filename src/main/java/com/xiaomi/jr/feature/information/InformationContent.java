package com.xiaomi.jr.feature.information;

/**
 * One recorded item of personal information reported to the page: its name, the newest value and
 * how often it was read in the period asked for.
 */
public class InformationContent {
    public String name;
    public String value;
    public long count;
}

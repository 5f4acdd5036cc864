/*
 * Latitude and longitude kept as strings and copied into the client message unchanged.
 */
package com.xiaomi.mobilestats.post.entity;

public class LocationItem {
    public String latitude;
    public String longitude;
}

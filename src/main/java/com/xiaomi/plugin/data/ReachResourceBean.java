package com.xiaomi.plugin.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One reach resource (icon, banner, pendant) as the resource service sends it: its id, image,
 * link and any further fields.
 */
public class ReachResourceBean implements Serializable {
    public String id;
    public String image;
    public String url;
    public HashMap<String, Object> extra;
}

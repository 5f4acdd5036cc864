/*
 * Holds the stored info for one plugin; fastjson writes its fields under the short keys g, v and
 * p_s.
 */
package com.xiaomi.shop2.apkcomment;

import com.alibaba.fastjson.annotation.JSONField;

public class PluginInfoRecordEntity {
    @JSONField(name = "g")
    public String mGitHash;
    @JSONField(name = "v")
    public String mPluginVersion;
    @JSONField(name = "p_s")
    public String mPluginPatchStatus;
}

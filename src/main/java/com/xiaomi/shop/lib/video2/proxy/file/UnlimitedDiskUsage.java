/*
 * Implements touch with an empty body, so calls have no effect and never throw.
 */
package com.xiaomi.shop.lib.video2.proxy.file;

import java.io.File;
import java.io.IOException;

public class UnlimitedDiskUsage implements DiskUsage {
    @Override
    public void touch(File file) throws IOException {
        //磁盘空间无限制，不需要特殊处理
    }
}

/*
 * Declares touch, a per-file hook that may throw IOException.
 */
package com.xiaomi.shop.lib.video2.proxy.file;

import java.io.File;
import java.io.IOException;

public interface DiskUsage {

    void touch(File file) throws IOException;
}

package com.dorleno.ypdbase.utils;

import com.xiaomi.mirn_sdk.utils.IOUtils;

/**
 * 流工具（同 MiRN SDK 的 IOUtils）
 */
public class YPDIOUtils extends IOUtils {
}

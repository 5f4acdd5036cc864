package com.xiaomi.plugin;

/**
 * The plugin API's JSON helper: the same Gson-based helper the duplo widgets carry
 * (com.dorleno.ypdalert.utils.JsonParserUtils), reached under this name by the store's gallery,
 * reach-resource service and the image monitor.
 */
public class JsonParserUtils extends com.dorleno.ypdalert.utils.JsonParserUtils {
}

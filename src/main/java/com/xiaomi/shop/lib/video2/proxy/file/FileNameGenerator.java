/*
 * Maps a URL to a file name string.
 */
package com.xiaomi.shop.lib.video2.proxy.file;

public interface FileNameGenerator {

    String generate(String url);
}

/*
 * FileProvider subclass that adds nothing; its behavior all comes from androidx FileProvider.
 */
package com.xiaomi.shop.utils;

import androidx.core.content.FileProvider;

public class MiFileProvider extends FileProvider {
}

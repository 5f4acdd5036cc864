/*
 * Maps a named action and its input Intent to a result Intent.
 */
package com.xiaomi.shop.action;

import android.content.Intent;

public interface BaseAction {
    Intent run(String action, Intent intent);
}

/*
 * Enumerates kinds of intent source, with NONE for no source.
 */
package com.xiaomi.shop.zxing;

enum IntentSource {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}

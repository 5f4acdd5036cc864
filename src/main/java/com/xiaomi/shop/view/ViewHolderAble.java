/*
 * Declares no methods; SplashViewHolder implements it as a common type.
 */
package com.xiaomi.shop.view;

public interface ViewHolderAble {
}

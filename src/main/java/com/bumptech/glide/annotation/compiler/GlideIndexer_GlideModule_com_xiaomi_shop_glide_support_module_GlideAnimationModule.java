/*
 * Empty class carrying an @Index annotation that names one Glide module class.
 */
package com.bumptech.glide.annotation.compiler;

@Index(modules = {"com.xiaomi.shop.glide.support.module.GlideAnimationModule"})
public class GlideIndexer_GlideModule_com_xiaomi_shop_glide_support_module_GlideAnimationModule {
}

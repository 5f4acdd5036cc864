/*
 * Empty class carrying an @Index annotation that names one Glide module class.
 */
package com.bumptech.glide.annotation.compiler;

@Index(modules = {"com.dorleno.ypdimage.gifdecoder.GifDecoderGlideModule"})
public class GlideIndexer_GlideModule_com_dorleno_ypdimage_gifdecoder_GifDecoderGlideModule {
}

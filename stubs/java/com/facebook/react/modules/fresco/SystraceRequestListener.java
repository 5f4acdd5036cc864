// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.modules.fresco;

import com.facebook.imagepipeline.listener.BaseRequestListener;

/** Traces image requests in Systrace; nothing is traced here. */
public class SystraceRequestListener extends BaseRequestListener {}

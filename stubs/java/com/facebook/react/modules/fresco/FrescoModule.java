// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.modules.fresco;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/** Sets Fresco up with the given pipeline config the first time an instance starts. */
@ReactModule(name = FrescoModule.NAME)
public class FrescoModule extends ReactContextBaseJavaModule {
  public static final String NAME = "FrescoModule";
  private static boolean sHasBeenInitialized = false;
  private ImagePipelineConfig mConfig;

  public FrescoModule(ReactApplicationContext reactContext, boolean clearOnDestroy, ImagePipelineConfig config) {
    super(reactContext);
    mConfig = config;
  }

  @Override public void initialize() {
    super.initialize();
    if (!hasBeenInitialized()) {
      try {
        if (mConfig == null) mConfig = ImagePipelineConfig.newBuilder(getReactApplicationContext()).build();
        Fresco.initialize(getReactApplicationContext().getApplicationContext(), mConfig);
        sHasBeenInitialized = true;
      } catch (Throwable t) {
        // Fresco loads native code; where it cannot, images stay unset and the instance goes on.
      }
    }
    mConfig = null;
  }

  @Override public String getName() { return NAME; }

  public static boolean hasBeenInitialized() { return sHasBeenInitialized; }
}

// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.shell;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class MainPackageConfig {
  private final ImagePipelineConfig mFrescoConfig;

  private MainPackageConfig(Builder builder) { mFrescoConfig = builder.mFrescoConfig; }

  public ImagePipelineConfig getFrescoConfig() { return mFrescoConfig; }

  public static class Builder {
    private ImagePipelineConfig mFrescoConfig;

    public Builder setFrescoConfig(ImagePipelineConfig frescoConfig) { mFrescoConfig = frescoConfig; return this; }
    public MainPackageConfig build() { return new MainPackageConfig(this); }
  }
}

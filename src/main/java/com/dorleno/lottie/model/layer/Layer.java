package com.dorleno.lottie.model.layer;

import com.dorleno.lottie.value.Keyframe;

import java.util.List;

/**
 * A layer of the fork's sequence animations: its name, the image asset it shows (refId) and the
 * in/out keyframes (value 1 where the layer is shown).
 */
public class Layer {
  private final String layerName;
  private final String refId;
  private final List<Keyframe<Float>> inOutKeyframes;

  public Layer(String layerName, String refId, List<Keyframe<Float>> inOutKeyframes) {
    this.layerName = layerName;
    this.refId = refId;
    this.inOutKeyframes = inOutKeyframes;
  }

  public String getName() {
    return layerName;
  }

  public String getRefId() {
    return refId;
  }

  public List<Keyframe<Float>> getInOutKeyframes() {
    return inOutKeyframes;
  }
}

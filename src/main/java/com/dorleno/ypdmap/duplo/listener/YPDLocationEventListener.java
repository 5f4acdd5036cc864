/*
 * Forwards the map view's region and locate-state callbacks to an event emitter, and does nothing
 * when the emitter is null.
 */
package com.dorleno.ypdmap.duplo.listener;

import com.dorleno.ypdmap.duplo.YPDMapViewEventEmitter;

public class YPDLocationEventListener implements OnYPDLocationListener {

  private YPDMapViewEventEmitter emitter;

  public YPDLocationEventListener(YPDMapViewEventEmitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public void onRegionChange(double longitude, double latitude) {
    if(emitter != null) {
      emitter.onRegionChange(longitude, latitude);
    }
  }

  @Override
  public void onLocateState(boolean state) {
    if(emitter != null) {
      emitter.onLocateState(state);
    }
  }
}

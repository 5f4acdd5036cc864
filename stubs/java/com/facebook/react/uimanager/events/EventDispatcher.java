// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactApplicationContext;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands events to the JS RCTEventEmitter at once. */
public class EventDispatcher {
  private final ReactApplicationContext mReactContext;
  private final CopyOnWriteArrayList<EventDispatcherListener> mListeners = new CopyOnWriteArrayList<>();
  private ReactEventEmitter mReactEventEmitter;

  public EventDispatcher(ReactApplicationContext reactContext) { mReactContext = reactContext; mReactEventEmitter = new ReactEventEmitter(reactContext); }

  public void dispatchEvent(Event event) {
    for (EventDispatcherListener l : mListeners) l.onEventDispatch(event);
    event.dispatch(mReactEventEmitter);
    event.onDispose();
  }

  public void addListener(EventDispatcherListener listener) { mListeners.add(listener); }
  public void removeListener(EventDispatcherListener listener) { mListeners.remove(listener); }
  public void onCatalystInstanceDestroyed() {}
}

// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Creates and updates one kind of native view. Props are applied as the bridge would: each key
 * goes to the setter annotated with its {@link ReactProp} name (or a {@link ReactPropGroup} name).
 */
public abstract class ViewManager<T extends View, C extends ReactShadowNode> extends BaseJavaModule {

  public void updateProperties(T viewToUpdate, ReactStylesDiffMap props) {
    ReadableMapKeySetIterator it = props.mBackingMap.keySetIterator();
    while (it.hasNextKey()) setProperty(viewToUpdate, it.nextKey(), props.mBackingMap);
    onAfterUpdateTransaction(viewToUpdate);
  }

  private void setProperty(T view, String key, ReadableMap props) {
    // Setters are found by scanning every declared method up the class chain for each key, with
    // none of the caching React Native does.
    for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        ReactProp prop = m.getAnnotation(ReactProp.class);
        ReactPropGroup group = m.getAnnotation(ReactPropGroup.class);
        try {
          if (prop != null && prop.name().equals(key)) {
            m.setAccessible(true);
            m.invoke(this, view, convert(m.getParameterTypes()[1], props, key, prop.defaultInt(), prop.defaultFloat(), prop.defaultDouble(), prop.defaultBoolean()));
            return;
          }
          if (group != null) {
            for (int i = 0; i < group.names().length; i++) {
              if (group.names()[i].equals(key)) {
                m.setAccessible(true);
                m.invoke(this, view, i, convert(m.getParameterTypes()[2], props, key, group.defaultInt(), group.defaultFloat(), group.defaultDouble(), false));
                return;
              }
            }
          }
        } catch (Exception e) {
          throw new RuntimeException("Error while updating property '" + key + "' of a view managed by: " + getName(), e);
        }
      }
    }
  }

  private static Object convert(Class<?> type, ReadableMap props, String key, int defInt, float defFloat, double defDouble, boolean defBool) {
    boolean isNull = props.isNull(key);
    if (type == boolean.class) return isNull ? defBool : props.getBoolean(key);
    if (type == int.class) return isNull ? defInt : props.getType(key) == ReadableType.Number ? (int) props.getDouble(key) : defInt;
    if (type == float.class) return isNull ? defFloat : (float) props.getDouble(key);
    if (type == double.class) return isNull ? defDouble : props.getDouble(key);
    if (isNull) return null;
    if (type == Boolean.class) return props.getBoolean(key);
    if (type == Integer.class) return (int) props.getDouble(key);
    if (type == Float.class) return (float) props.getDouble(key);
    if (type == Double.class) return props.getDouble(key);
    if (type == String.class) return props.getString(key);
    if (type == ReadableMap.class) return props.getMap(key);
    if (type == ReadableArray.class) return props.getArray(key);
    if (type == Dynamic.class) return props.getDynamic(key);
    throw new IllegalArgumentException("Unsupported prop type " + type);
  }

  /**
   * The responder handler is ignored here; React Native hands it to views that intercept touches.
   */
  public T createView(ThemedReactContext reactContext, com.facebook.react.touch.JSResponderHandler jsResponderHandler) {
    T view = createViewInstance(reactContext);
    addEventEmitters(reactContext, view);
    return view;
  }

  public abstract String getName();

  /**
   * This and getShadowNodeClass return null here, while both are abstract in React Native.
   */
  public C createShadowNodeInstance() { return null; }
  public C createShadowNodeInstance(com.facebook.react.bridge.ReactApplicationContext context) { return createShadowNodeInstance(); }
  public Class<? extends C> getShadowNodeClass() { return null; }

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public void onDropViewInstance(T view) {}
  protected void addEventEmitters(ThemedReactContext reactContext, T view) {}
  protected void onAfterUpdateTransaction(T view) {}
  public abstract void updateExtraData(T root, Object extraData);

  @Deprecated
  public void receiveCommand(T root, int commandId, ReadableArray args) {}
  public void receiveCommand(T root, String commandId, ReadableArray args) {}

  public Map<String, Integer> getCommandsMap() { return null; }
  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() { return null; }
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() { return null; }
  public Map<String, Object> getExportedViewConstants() { return null; }
}

/*
 * View manager registered as MRNWheelView that creates MiRNWheelView instances and lets JavaScript
 * set both wheels through the setFourStatus prop. MiRNWheelViewModule looks for the view on the
 * lazily created static instance returned by getInstance.
 */
package com.xiaomi.react.packages.modules.wheelview;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.xiaomi.react.packages.R;
import com.xiaomi.shop2.widget.wheel.WheelView;

public class WheelViewManager extends SimpleViewManager<MiRNWheelView> {

    /**
     * Overwritten by every createViewInstance call, so only the most recently created view is
     * reachable from here.
     */
    MiRNWheelView wheelView;
    WheelView fromWheel;
    WheelView toWheel;
    private static WheelViewManager wheelViewManager;

    public static WheelViewManager getInstance(){
        if(wheelViewManager == null){
            wheelViewManager = new WheelViewManager();
        }
        return wheelViewManager;
    }

    @NonNull
    @Override
    protected MiRNWheelView createViewInstance(@NonNull ThemedReactContext reactContext) {
        wheelView = new MiRNWheelView(reactContext);
        return wheelView;
    }

    @ReactMethod
    @ReactProp(name = "setFourStatus")
    public void setFourStatus(MiRNWheelView wheelView,ReadableMap param){
        // The values arrive as doubles and are truncated to wheel indices: a beginTime of 8.9 sets
        // the from wheel to 8.
        double beginTime = param.getDouble("beginTime");
        double endTime = param.getDouble("endTime");
        fromWheel = (WheelView) wheelView.findViewById(R.id.from_wheel);
        toWheel = (WheelView) wheelView.findViewById(R.id.to_wheel);
         fromWheel.setCurrentItem((int)beginTime);
         toWheel.setCurrentItem((int)endTime);
    }



    @NonNull
    @Override
    public String getName() {
       return "MRNWheelView";
    }
}

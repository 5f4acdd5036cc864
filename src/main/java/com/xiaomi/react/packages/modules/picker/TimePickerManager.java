/*
 * Exposes the time picker to React Native as TimePicker. A JS string array becomes the wheel's
 * list, and each selection goes back to JS as a direct TimePickEvent that carries the item and its
 * position. mSelectedTime is one field for the whole manager, so every picker it creates writes to
 * it.
 */
package com.xiaomi.react.packages.modules.picker;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class TimePickerManager extends SimpleViewManager<TimePicker> {

    private static final String EVENT_TIME_PICK = "TimePickEvent";
    private static final String REACT_CLASS = "TimePicker";

    private String mSelectedTime;

    @NonNull
    @Override
    protected TimePicker createViewInstance(@NonNull final ThemedReactContext reactContext) {
        final TimePicker timePicker = new TimePicker(reactContext);
        timePicker.setOnTimeSelectedListener(new TimePicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String item, int position) {
                mSelectedTime = item;
                WritableMap event = Arguments.createMap();
                event.putString("value", mSelectedTime);
                // The position is sent as text, so index 3 arrives in JS as the string "3".
                event.putString("index", "" + position);
                // Targets this picker's React tag, so only its own handler fires even though one
                // manager serves many views.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        timePicker.getId(),
                        EVENT_TIME_PICK,
                        event);
            }
        });
        return timePicker;
    }

    @ReactProp(name = "pickerItems")
    public void setPickerItems(TimePicker timePicker, ReadableArray pickerItems) {
        // A null prop leaves the current list and styling untouched.
        if (pickerItems != null) {
            List<String> dataList = new ArrayList<>();
            for (int i = 0; i < pickerItems.size(); i++) {
                String item = pickerItems.getString(i);
                // Null entries are skipped, so event indices count only kept items: ["9:00", null,
                // "10:00"] puts "10:00" at index 1.
                if (item != null) {
                    dataList.add(item);
                }
            }
            // An empty list still goes to the picker but leaves mSelectedTime at its previous
            // value.
            if (!dataList.isEmpty()) {
                mSelectedTime = dataList.get(0);
            }
            timePicker.setTimeList(dataList);
        }
    }

    /**
     * The default of 1 matches the constructor, so removing the prop restores the initial count.
     */
    @ReactProp(name = "halfVisibleItemCount", defaultInt = 1)
    public void setHalfVisibleItemCount(TimePicker view, int count) {
        view.setHalfVisibleItemCount(count);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // The event key and its registration name are the same string, so the JS handler prop is
        // named TimePickEvent too.
        builder.put(EVENT_TIME_PICK, MapBuilder.of("registrationName", EVENT_TIME_PICK));
        return builder.build();
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}

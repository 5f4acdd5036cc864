/*
 * Exposes the card view to React Native. Each @ReactProp setter writes its JS prop into per-view
 * source data. After a prop batch is applied, the card content is rebuilt from that data.
 * createViewInstance registers the source data with YPDViewDataManager, which every setter looks
 * up. onAfterUpdateTransaction then turns that data into card data, builds a fresh child card
 * wired to a per-view emitter, and swaps it in. The dismissPopover command and the direct events
 * listed in YPDCardAttr.EVENTS complete the surface JS can use.
 */
package com.dorleno.ypdcard.duplo.rn;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dorleno.ypdcard.YPDCard;
import com.dorleno.ypdcard.builder.YPDCardViewBuilder;
import com.dorleno.ypdcard.builder.YPDViewDataManager;
import com.dorleno.ypdcard.data.YPDCardData;
import com.dorleno.ypdcard.data.YPDCardSourceData;
import com.dorleno.ypdcard.duplo.YPDCardAttr;
import com.dorleno.ypdcard.listener.RNCardEventListener;
import com.dorleno.ypdbase.utils.DisplayUtils;
import com.dorleno.ypdalert.utils.JsonParserUtils;
import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypdcard.widget.YPDCardView;

import java.util.Map;

import javax.annotation.Nullable;

public class YPDCardViewManager extends SimpleViewManager<YPDCardView> {
    private final String TAG = "YPDCardViewManager";

    private YPDCardViewEventEmitterRN eventEmitter;

    @Override
    public String getName() {
        // The component name JS must use is read from the YPDCard singleton when React registers
        // this manager.
        return YPDCard.getInstance().getRNComponentName();
    }

    @Override
    @NonNull
    protected YPDCardView createViewInstance(@NonNull ThemedReactContext context) {
        YPDCardView view = new YPDCardView(context);
        // This replaces the shared emitter. onAfterUpdateTransaction gives each updated view its
        // own emitter and points it at that view through setViewId.
        eventEmitter = new YPDCardViewEventEmitterRN(context);
        // Has to run before any prop arrives, because each setter does nothing when
        // getYPDCardSourceData returns null.
        YPDViewDataManager.initYPDCardSourceData(view);
        YPDCard.getInstance().setYPDCardView(view);
        return view;
    }

    @ReactProp(name = "width")
    public void setWidth(@NonNull YPDCardView view, int width) {
        LogUtils.d(TAG, "width is " + width);
        YPDCardSourceData ypdCardSourceData = YPDViewDataManager.getYPDCardSourceData(view);
        if (ypdCardSourceData != null) {
            // Zero or negative widths are ignored, so the previous width stays. Positive values
            // are treated as dp and converted with dp2px using the view's context.
            if (width > 0)
                ypdCardSourceData.setWidth(DisplayUtils.dp2px(view.getContext(), width));
        }
    }

    @ReactProp(name = "height")
    public void setHeight(@NonNull YPDCardView view, int height) {
        LogUtils.d(TAG, "height is " + height);
        YPDCardSourceData ypdCardSourceData = YPDViewDataManager.getYPDCardSourceData(view);
        if (ypdCardSourceData != null) {
            // Same rule as width: only positive heights are stored, after the dp2px conversion.
            if (height > 0)
                ypdCardSourceData.setHeight(DisplayUtils.dp2px(view.getContext(), height));
        }
    }

    @ReactProp(name = "data")
    public void setData(@NonNull YPDCardView view, @Nullable ReadableMap data) {
        YPDCardSourceData ypdCardSourceData = YPDViewDataManager.getYPDCardSourceData(view);
        // An empty map counts as missing here, so sending {} keeps the previous data JSON. theme,
        // placeholder and moreOptions skip only null, so an empty map replaces their JSON.
        if (ypdCardSourceData != null && !isReadMapEmpty(data)) {
            ypdCardSourceData.setDataJson(JsonParserUtils.toJsonString(data.toHashMap()));
        }
    }

    @ReactProp(name = "theme")
    public void setTheme(@NonNull YPDCardView view, @Nullable ReadableMap theme) {
        YPDCardSourceData ypdCardSourceData = YPDViewDataManager.getYPDCardSourceData(view);
        if (ypdCardSourceData != null && theme != null) {
            ypdCardSourceData.setThemeJson(JsonParserUtils.toJsonString(theme.toHashMap()));
        }
    }

    @ReactProp(name = "placeholder")
    public void setPlaceholder(@NonNull YPDCardView view, @Nullable ReadableMap placeholder) {
        YPDCardSourceData ypdCardSourceData = YPDViewDataManager.getYPDCardSourceData(view);
        if (ypdCardSourceData != null && placeholder != null) {
            ypdCardSourceData.setPlaceholderJson(JsonParserUtils.toJsonString(placeholder.toHashMap()));
        }
    }

    @ReactProp(name = "placeholderResizeMode")
    public void setPlaceholderResizeMode(@NonNull YPDCardView view, @Nullable String resizeMode) {
        LogUtils.d(TAG, "resizeMode is " + resizeMode);
        YPDCardSourceData ypdCardSourceData = YPDViewDataManager.getYPDCardSourceData(view);
        if (ypdCardSourceData != null) {
            // Unlike the map props, null is forwarded unchanged to the source data.
            ypdCardSourceData.setPlaceholderResizeMode(resizeMode);
        }
    }

    @ReactProp(name = "moreOptions")
    public void setMoreOptions(@NonNull YPDCardView view, @Nullable ReadableMap moreOptions) {
        YPDCardSourceData ypdCardSourceData = YPDViewDataManager.getYPDCardSourceData(view);
        if (ypdCardSourceData != null && moreOptions != null) {
            ypdCardSourceData.setMoreOptionsJson(JsonParserUtils.toJsonString(moreOptions.toHashMap()));
        }
    }

    /**
     * Numeric id JS sends for "dismissPopover"; getCommandsMap and receiveCommand must use the
     * same value.
     */
    final static int COMMAND_DISMISS_POPOVER = 3;

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("dismissPopover", COMMAND_DISMISS_POPOVER);
    }

    @Override
    public void receiveCommand(YPDCardView view, int commandId, @Nullable ReadableArray args) {
        // Unknown command ids are silently ignored, and args is never read.
        switch (commandId) {
            case COMMAND_DISMISS_POPOVER:
                view.dismissPopover();
                break;
            default:
                break;
        }
    }

    private boolean isReadMapEmpty(ReadableMap map) {
        // Treats null and a map with no keys the same, by converting to a HashMap just to test
        // emptiness.
        return map == null || map.toHashMap().isEmpty();
    }

    @Override
    protected void onAfterUpdateTransaction(@NonNull YPDCardView view) {
        super.onAfterUpdateTransaction(view);
        // React calls this once after all props of a batch are set, so the card is rebuilt with
        // the final size and JSON. A null result means the data can't form a card yet, and the
        // current children stay.
        YPDCardData ypdCardData = YPDViewDataManager.getYPDCardDataBySourceData(view);
        if (view != null && ypdCardData != null) {
            // A new emitter is made on every update and bound to this view, so events from one
            // card reach only its own JS component. The cast relies on the view having been
            // created with the ThemedReactContext passed to createViewInstance.
            YPDCardViewEventEmitterRN viewEmitter = new YPDCardViewEventEmitterRN((ThemedReactContext) view.getContext());
            YPDCardView ypdCardView = YPDCardViewBuilder.updateYPDCardView(view.getContext(), ypdCardData, new RNCardEventListener(viewEmitter));
            // receiveEvent reads viewId only when an event is dispatched, so events fired after
            // this line carry this view's tag.
            viewEmitter.setViewId(view.getViewId());
            if (ypdCardView != null) {
                // Old children are removed only when a new card was built, so a null build result
                // leaves the previous card on screen.
                view.removeAllViews();
                view.addView(ypdCardView);
            }
        }
    }


    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Registers each event as a direct event whose JS prop has the same name. For example,
        // onPress maps to {registrationName: "onPress"}, matching the names the emitter sends.
        for (String eventName:
             YPDCardAttr.EVENTS) {
            builder.put(eventName, MapBuilder.of("registrationName", eventName));
        }
        return builder.build();
    }

}

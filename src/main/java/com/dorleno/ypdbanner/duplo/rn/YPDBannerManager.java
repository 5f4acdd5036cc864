/*
 * React Native view manager for the banner. Each created view gets its own config and event
 * emitter; prop setters store values in that config, and onAfterUpdateTransaction applies it to
 * the view and hands the emitter the view's id. JS children are routed into the banner's adapter
 * instead of becoming real Android children. Commands from JS scroll to a page or start and stop
 * autoplay, and page events return through the listener and emitter to the JS props registered in
 * getExportedCustomDirectEventTypeConstants.
 */
package com.dorleno.ypdbanner.duplo.rn;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dorleno.ypdbanner.YPDBanner;
import com.dorleno.ypdbanner.duplo.YPDBannerAttr;
import com.dorleno.ypdbanner.listener.YPDBannerEventListener;
import com.dorleno.ypdbanner.pojo.YPDBannerConfigJS;
import com.dorleno.ypdbanner.widget.YPDBannerViewJS;
import com.dorleno.ypdbase.utils.DisplayUtils;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

public class YPDBannerManager extends ViewGroupManager<YPDBannerViewJS> {
    private final String TAG = "YPDBannerManager";
    /**
     * Command ids sent from JS; getCommandsMap maps the command names to them, and receiveCommand
     * switches on them.
     */
    private final int COMMAND_SCROLL_TO_PAGE = 1;
    private final int COMMAND_START_PLAY = 2;
    private final int COMMAND_STOP_PLAY = 3;

    /**
     * Each createViewInstance replaces these fields, and keeps the new config and emitter for
     * its view in mConfigs and mEmitters. Prop setters write to the config of their own view.
     */
    private YPDBannerConfigJS mConfig;
    private YPDBannerEventListener listener;
    private YPDBannerEventEmitterRN emitter;
    /**
     * Keyed weakly by view, so an entry also goes away once nothing else refers to its view;
     * onDropViewInstance removes entries explicitly as well.
     */
    private final Map<YPDBannerViewJS, YPDBannerConfigJS> mConfigs = new WeakHashMap<>();
    private final Map<YPDBannerViewJS, YPDBannerEventEmitterRN> mEmitters = new WeakHashMap<>();

    @Override
    public String getName() {
        // The registered component name comes from the YPDBanner singleton, and JS has to use that
        // same name to create this view.
        return YPDBanner.getInstance().getRNComponentName();
    }

    @Override
    protected YPDBannerViewJS createViewInstance(ThemedReactContext reactContext) {
        YPDBannerViewJS bannerView = new YPDBannerViewJS(reactContext);
        bannerView.setRnEnv(true);
        emitter = new YPDBannerEventEmitterRN(reactContext);
        mConfig = new YPDBannerConfigJS();
        // The listener passes page changes to this view's emitter, which sends them to JS only
        // after its view id is set.
        listener = new YPDBannerEventListener(emitter);
        bannerView.setOnPageChangeListener(listener);//事件监听
        // Prop setters and the transaction hook find their config and emitter by view, so both are
        // registered before the view is returned.
        mConfigs.put(bannerView, mConfig);
        mEmitters.put(bannerView, emitter);
        return bannerView;
    }

    @Override
    public void onDropViewInstance(YPDBannerViewJS view) {
        super.onDropViewInstance(view);
        // With its emitter removed, onAfterUpdateTransaction no longer passes the view an id.
        emitter = null;
        listener = null;
        mConfigs.remove(view);
        mEmitters.remove(view);
        if (view != null) {
            view.destroy();
        }
    }

    @ReactProp(name = YPDBannerAttr.PROP_INITIAL_INDEX)
    public void setInitialIndex(YPDBannerViewJS view, Integer initialIndex) {
        // Each setter uses the config of its own view; a view with no entry, for instance one
        // already dropped, has its value ignored.
        YPDBannerConfigJS mConfig = mConfigs.get(view);
        // A null initial index falls back to page 0.
        int index = initialIndex == null ? 0 : initialIndex;
        if (mConfig != null) {
            mConfig.setStartPosition(index);
        }
    }

    @ReactProp(name = YPDBannerAttr.PROP_ITEM_WIDTH)
    public void setItemWidth(YPDBannerViewJS view, float itemWidth) {
        YPDBannerConfigJS mConfig = mConfigs.get(view);
        if (view != null && view.getContext() != null) {
            if (mConfig != null) {
                // The width from JS is passed through DisplayUtils.dp2px with the view's context
                // before it is stored as the item length.
                mConfig.setItemLength(DisplayUtils.dp2px(view.getContext(), itemWidth));
            }
        }
    }

    @ReactProp(name = YPDBannerAttr.PROP_DATA)
    public void setDataCount(YPDBannerViewJS view, @Nullable ReadableArray data) {
        // Only the length of the data array is used, its contents are ignored, and null counts as
        // zero. Unlike the other props, this one goes straight to the view rather than into the
        // config.
        view.setDataCount(data == null ? 0 : data.size());
    }

    @ReactProp(name = YPDBannerAttr.PROP_ANIMATION_TYPE)
    public void setAnimationType(YPDBannerViewJS view, String type) {
        YPDBannerConfigJS mConfig = mConfigs.get(view);
        if (mConfig != null) {
            mConfig.setAnimationType(type);
        }
    }

    @ReactProp(name = YPDBannerAttr.PROP_LOOP, defaultBoolean = false)
    public void setLoop(YPDBannerViewJS view, boolean isLoop) {
        YPDBannerConfigJS mConfig = mConfigs.get(view);
        if (mConfig != null) {
            mConfig.setInfiniteLoop(isLoop);
        }
    }

    @ReactProp(name = YPDBannerAttr.PROP_AUTO_PLAY, defaultBoolean = false)
    public void setAutoPlay(YPDBannerViewJS view, boolean isAutoPlay) {
        YPDBannerConfigJS mConfig = mConfigs.get(view);
        if (mConfig != null) {
            mConfig.setAutoPlay(isAutoPlay);
        }
    }

    @ReactProp(name = YPDBannerAttr.PROP_AUTO_PLAY_INTERNAL)
    public void setAutoPlayInternal(YPDBannerViewJS view, Integer autoPlayInternal) {
        YPDBannerConfigJS mConfig = mConfigs.get(view);
        // Null, zero or negative intervals are ignored, so the config keeps the loop time it
        // already had.
        if (autoPlayInternal != null && autoPlayInternal > 0) {
            if (mConfig != null) {
                mConfig.setLoopTime(autoPlayInternal);
            }
        }
    }

    @ReactProp(name = YPDBannerAttr.PROP_BACKGROUND_COLORS)
    public void setBackgroundColors(YPDBannerViewJS view, ReadableArray colors) {
        YPDBannerConfigJS mConfig = mConfigs.get(view);
        if (colors != null) {
            if (mConfig != null) {
                // Colours go on as the list from toArrayList, without any check of the element
                // types.
                mConfig.setBackgroundColors(colors.toArrayList());
            }
        }
    }

    @ReactProp(name = YPDBannerAttr.PROP_SCROLL_STOP_POSITION)
    public void setScrollStopPosition(YPDBannerViewJS view, String position) {
        YPDBannerConfigJS mConfig = mConfigs.get(view);
        if (mConfig != null) {
            mConfig.setScrollStopPosition(position);
        }
    }

    @ReactProp(name = YPDBannerAttr.PROP_SHOULD_NOTIFY_EVENTS)
    public void setShouldNotifyEvents(YPDBannerViewJS view, ReadableArray events) {
        YPDBannerEventEmitterRN emitter = mEmitters.get(view);
        if (events != null && emitter != null) {
            // Each view's emitter gets a list of its own. Entries that are not strings are dropped.
            ArrayList<String> shouldNotifyEvents = new ArrayList<>();
            ArrayList array = events.toArrayList();
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i) instanceof String){
                    shouldNotifyEvents.add((String) array.get(i));
                }
            }
            emitter.setShouldNotifyEvents(shouldNotifyEvents);
        }
    }

    @ReactProp(name = YPDBannerAttr.PROP_ITEM_SPACE)
    public void setItemSpace(YPDBannerViewJS view, float itemSpace) {
        YPDBannerConfigJS mConfig = mConfigs.get(view);
        if (view != null && view.getContext() != null) {
            if (mConfig != null) {
                mConfig.setItemSpace(DisplayUtils.dp2px(view.getContext(), itemSpace));
            }
        }
    }

    @ReactProp(name = YPDBannerAttr.PROP_ZOOM_SCALE)
    public void setZoomScale(YPDBannerViewJS view, float zoomScale) {
        YPDBannerConfigJS mConfig = mConfigs.get(view);
        if (mConfig != null) {
            mConfig.setZoomScale(zoomScale);
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "scrollToPage",
                COMMAND_SCROLL_TO_PAGE,
                "startPlay",
                COMMAND_START_PLAY,
                "stopPlay",
                COMMAND_STOP_PLAY);
    }

    @Override
    public void receiveCommand(YPDBannerViewJS root, int commandId, @Nullable ReadableArray args) {
        LogUtils.d(TAG, "receiveCommand,commandId is " + commandId);
        // Command ids not in the map fall through the switch with no effect.
        switch (commandId) {
            case COMMAND_SCROLL_TO_PAGE: {
                // scrollToPage takes args [index] or [index, animated]: [2] goes to page 2 with
                // animation, and [2, false] goes there without it.
                if (root == null || args == null){
                    return;
                }
                try {
                    int index = -1;
                    // A missing or non-numeric index leaves -1, which ends the command; an
                    // explicit -1 from JS is ignored the same way.
                    if (args.size() > 0 && args.getType(0) == ReadableType.Number) {
                        index = args.getInt(0);
                    }
                    // Animation stays on when the second argument is absent or not a boolean.
                    boolean anim = true;
                    if (args.size() > 1 && args.getType(1) == ReadableType.Boolean) {
                        anim = args.getBoolean(1);
                    }
                    if (index == -1){
                        return;
                    }
                    root.goToItem(index, anim);
                } catch (Exception e){
                    e.printStackTrace();
                }

                break;
            }
            case COMMAND_START_PLAY: {
                if (root != null) {
                    root.startPlay();
                }
                break;
            }
            case COMMAND_STOP_PLAY: {
                if (root != null) {
                    root.stopPlay();
                }
                break;
            }
        }
    }

    @Override
    protected void onAfterUpdateTransaction(YPDBannerViewJS view) {
        super.onAfterUpdateTransaction(view);
        // Uses this view's own config and emitter, not the fields, which belong to whichever view
        // was created last.
        YPDBannerConfigJS mConfig = mConfigs.get(view);
        YPDBannerEventEmitterRN emitter = mEmitters.get(view);
        //更新Banner属性
        if (mConfig != null && view != null) {
            // All props from one transaction have been stored in the config by now, so they are
            // applied to the view together.
            view.updateBanner(mConfig);
        }
        if (emitter != null){
            // Runs after every transaction, so the view's emitter always holds its current id.
            emitter.setViewId(view.getViewId());
        }
    }

    @Override
    public void addView(YPDBannerViewJS parent, View child, int index) {
        // JS children become pages in the adapter instead of real child views. React Native reads
        // its child bookkeeping back through getChildCount and getChildAt, so all four child
        // overrides go to the adapter.
        parent.addViewToAdapter(child, index);
    }

    @Override
    public int getChildCount(YPDBannerViewJS parent) {
        return parent.getViewCountInAdapter();
    }

    @Override
    public View getChildAt(YPDBannerViewJS parent, int index) {
        return parent.getViewFromAdapter(index);
    }

    @Override
    public void removeViewAt(YPDBannerViewJS parent, int index) {
        parent.removeViewFromAdapter(index);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (String event : YPDBannerAttr.EVENTS) {
            // Each event is registered under its own name, so "onPageChanged" sent by the emitter
            // reaches the JS onPageChanged prop.
            builder.put(event, MapBuilder.of("registrationName", event));
        }
        return builder.build();
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        // Tells React Native that this view lays out its own children, since they live inside the
        // adapter's pages.
        return true;
    }
}

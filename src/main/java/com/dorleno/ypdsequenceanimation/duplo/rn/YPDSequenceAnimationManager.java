/*
 * React Native view manager that creates sequence animation views, maps JS props onto them, runs
 * the playAnimation command and exports the two direct events. Each new view gets its own emitter,
 * kept in a map so its view id can be refreshed after every prop batch. Paths are not applied at
 * once: setPaths refills a list held by the manager and raises a flag, and
 * onAfterUpdateTransaction passes the list to the view at the end of the batch. The list, the flag
 * and the emitter and listener fields are shared by every view this manager creates.
 */
package com.dorleno.ypdsequenceanimation.duplo.rn;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypdsequenceanimation.YPDSequenceAnimation;
import com.dorleno.ypdsequenceanimation.duplo.YPDSequenceAnimationAttr;
import com.dorleno.ypdsequenceanimation.listener.YPDSequenceAnimationEventListener;
import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceAnimationData;
import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceLottieDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class YPDSequenceAnimationManager extends SimpleViewManager<YPDSequenceAnimationViewRN> {

    /**
     * getCommandsMap publishes this id and receiveCommand matches on it, so both always agree.
     */
    private final int COMMAND_PLAY_ANIMATION = 100;
    /**
     * One list for the whole manager, refilled by each setPaths call whichever view it targets.
     */
    private List<YPDSequenceAnimationData> dataList = new ArrayList<>();
    private boolean isDataChanged = false;
    /**
     * Only the most recently created view's emitter and listener are kept here; per-view emitters
     * live in the emitters map.
     */
    private YPDSequenceAnimationEventEmitterRN emitter;
    private YPDSequenceAnimationEventListener listener;
    private final Map<YPDSequenceAnimationViewRN, YPDSequenceAnimationEventEmitterRN> emitters = new HashMap<>();

    @Override
    public String getName() {
        return YPDSequenceAnimation.getInstance().getRNComponentName();
    }

    @Override
    protected YPDSequenceAnimationViewRN createViewInstance(ThemedReactContext reactContext) {
        YPDSequenceAnimationViewRN view = new YPDSequenceAnimationViewRN(reactContext);
        emitter = new YPDSequenceAnimationEventEmitterRN(reactContext);
        listener = new YPDSequenceAnimationEventListener(emitter);
        view.setOnYPDSequenceAnimationEventListener(listener);
        // The entry lets onAfterUpdateTransaction find this view's emitter and is removed in
        // onDropViewInstance.
        emitters.put(view, emitter);
        return view;
    }

    @Override
    public void onDropViewInstance(YPDSequenceAnimationViewRN view) {
        super.onDropViewInstance(view);
        emitters.remove(view);
        // Clears the latest-created emitter and listener even when the dropped view is a different
        // one.
        emitter = null;
        listener = null;
        if (view != null) {
            view.destroy();
        }
    }

    @Override
    protected void onAfterUpdateTransaction(YPDSequenceAnimationViewRN view) {
        super.onAfterUpdateTransaction(view);
        // The emitter's view id is refreshed from the view after every prop batch.
        YPDSequenceAnimationEventEmitterRN viewEmitter = emitters.get(view);
        if (viewEmitter != null) {
            viewEmitter.setViewId(view.getViewId());
        }
        // Clearing the flag after the hand-off means each setPaths change reaches a view once.
        if (isDataChanged && view != null) {
            view.setDataList(dataList);
            isDataChanged = false;
        }
    }

    @ReactProp(name = YPDSequenceAnimationAttr.PROP_MODE)
    public void setMode(YPDSequenceAnimationViewRN view, String mode) {
        if (view != null) {
            // An unknown or null mode is applied as "Lottie".
            view.setMode(YPDSequenceAnimationAttr.getMode(mode));
        }
    }

    @ReactProp(name = YPDSequenceAnimationAttr.PROP_PATHS)
    public void setPaths(YPDSequenceAnimationViewRN view, ReadableArray paths) {
        // A null paths array is ignored; otherwise the shared list is replaced by the converted
        // entries.
        if (view != null && paths != null) {
            dataList.clear();
            dataList.addAll(YPDSequenceLottieDataUtils.getExternalDataList(paths.toArrayList()));
            isDataChanged = true;
        }
    }

    /**
     * The default applies when JS removes the prop or sets it to null: horizontal and autoPlay
     * default to true, loop and autoNext to false.
     */
    @ReactProp(name = YPDSequenceAnimationAttr.PROP_HORIZONTAL, defaultBoolean = true)
    public void setHorizontal(YPDSequenceAnimationViewRN view, boolean horizontal) {
        if (view != null) {
            view.setHorizontal(horizontal);
        }
    }

    @ReactProp(name = YPDSequenceAnimationAttr.PROP_LOOP, defaultBoolean = false)
    public void setLoop(YPDSequenceAnimationViewRN view, boolean loop) {
        if (view != null) {
            view.setLoop(loop);
        }
    }

    @ReactProp(name = YPDSequenceAnimationAttr.PROP_AUTO_NEXT, defaultBoolean = false)
    public void setAutoNext(YPDSequenceAnimationViewRN view, boolean autoNext) {
        if (view != null) {
            view.setAutoNext(autoNext);
        }
    }

    @ReactProp(name = YPDSequenceAnimationAttr.PROP_AUTO_PLAY, defaultBoolean = true)
    public void setAutoPlay(YPDSequenceAnimationViewRN view, boolean autoPlay) {
        if (view != null) {
            view.setAutoPlay(autoPlay);
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("playAnimation", COMMAND_PLAY_ANIMATION);
    }

    @Override
    public void receiveCommand(YPDSequenceAnimationViewRN view, int commandId, @Nullable ReadableArray args) {
        LogUtils.d("YPDSequenceAnimation", "receiveCommand,commandId is " + commandId);
        // Unknown command ids are ignored and the args array is not read.
        switch (commandId) {
            case COMMAND_PLAY_ANIMATION:
                if (view != null) {
                    view.play();
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Each event name serves as both key and registrationName, so a JS handler prop such as
        // onPageChanged receives that event.
        for (String event : YPDSequenceAnimationAttr.EVENTS) {
            builder.put(event, MapBuilder.of("registrationName", event));
        }
        return builder.build();
    }
}

/*
 * RN view manager for LottieAnimationView: props pick the animation from an asset name or inline
 * JSON and set loop, speed and progress, while getCommandsMap maps three JS command names to
 * integer ids that receiveCommand switches on.
 */
package com.dorleno.ypdlottie.duplo.rn;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * RN lottie 组件 YPDLottieView：动画来自 assets 文件名或 json 串，命令 play / pause / reset
 */
public class YPDLottieManager extends SimpleViewManager<LottieAnimationView> {

    /**
     * Ids must match getCommandsMap; an unknown id reaches the default branch and does nothing.
     */
    private static final int COMMAND_PLAY = 1;
    private static final int COMMAND_PAUSE = 2;
    private static final int COMMAND_RESET = 3;

    @Override
    public String getName() {
        return "YPDLottieView";
    }

    @Override
    protected LottieAnimationView createViewInstance(ThemedReactContext reactContext) {
        return new LottieAnimationView(reactContext);
    }

    @ReactProp(name = "sourceName")
    public void setSourceName(LottieAnimationView view, String name) {
        // A null name leaves the current animation in place.
        if (name != null) {
            // Appends .json when missing, so loading and loading.json load the same asset.
            view.setAnimation(name.endsWith(".json") ? name : name + ".json");
        }
    }

    @ReactProp(name = "sourceJson")
    public void setSourceJson(LottieAnimationView view, String json) {
        if (json != null) {
            // The JSON's hashCode serves as cache key, so the same string reuses Lottie's cached
            // composition.
            view.setAnimationFromJson(json, Integer.toString(json.hashCode()));
        }
    }

    @ReactProp(name = "loop")
    public void setLoop(LottieAnimationView view, boolean loop) {
        view.loop(loop);
    }

    @ReactProp(name = "speed", defaultFloat = 1f)
    public void setSpeed(LottieAnimationView view, float speed) {
        view.setSpeed(speed);
    }

    @ReactProp(name = "progress", defaultFloat = 0f)
    public void setProgress(LottieAnimationView view, float progress) {
        view.setProgress(progress);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("play", COMMAND_PLAY, "pause", COMMAND_PAUSE, "reset", COMMAND_RESET);
    }

    @Override
    public void receiveCommand(LottieAnimationView view, int commandId, ReadableArray args) {
        switch (commandId) {
            case COMMAND_PLAY:
                view.playAnimation();
                break;
            case COMMAND_PAUSE:
                view.pauseAnimation();
                break;
            case COMMAND_RESET:
                // Cancels playback and then rewinds to the first frame; cancelling alone would
                // leave the view on its current frame.
                view.cancelAnimation();
                view.setProgress(0f);
                break;
            default:
                break;
        }
    }
}

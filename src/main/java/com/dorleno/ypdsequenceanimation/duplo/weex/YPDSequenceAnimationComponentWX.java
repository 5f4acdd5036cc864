/*
 * Weex component wrapping the same animation view: it creates the view with an event listener
 * backed by a Weex emitter, applies attribute setters and exposes playAnimation to JS on the UI
 * thread. As on the React Native side, paths are buffered in dataList under a flag and passed to
 * the view only after the framework finishes an attribute update, through either updateAttrs
 * overload. Every setter does nothing while the host view does not exist.
 */
package com.dorleno.ypdsequenceanimation.duplo.weex;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.dorleno.ypdsequenceanimation.duplo.YPDSequenceAnimationAttr;
import com.dorleno.ypdsequenceanimation.listener.YPDSequenceAnimationEventListener;
import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceAnimationData;
import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceLottieDataUtils;
import com.dorleno.ypdsequenceanimation.widget.YPDSequenceAnimationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YPDSequenceAnimationComponentWX extends WXVContainer<YPDSequenceAnimationView> {

    private List<YPDSequenceAnimationData> dataList = new ArrayList<>();
    private boolean isDataChanged = false;
    private YPDSequenceAnimationEventEmitterWX emitter;
    private YPDSequenceAnimationEventListener listener;
    private YPDSequenceAnimationView view;

    public YPDSequenceAnimationComponentWX(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // The emitter is created before the host view so initComponentHostView can wire it into
        // the listener.
        this.emitter = new YPDSequenceAnimationEventEmitterWX(this);
    }

    @Override
    protected YPDSequenceAnimationView initComponentHostView(@NonNull Context context) {
        this.view = new YPDSequenceAnimationView(context);
        this.listener = new YPDSequenceAnimationEventListener(emitter);
        this.view.setOnYPDSequenceAnimationEventListener(listener);
        return this.view;
    }

    @Override
    public void destroy() {
        super.destroy();
        // After destroy both fields are null and the view has been destroyed as well.
        emitter = null;
        listener = null;
        if (this.view != null) {
            this.view.destroy();
        }
    }

    @Override
    public void updateAttrs(Map<String, Object> originalStyles) {
        super.updateAttrs(originalStyles);
        updateDataList();
    }

    @Override
    public void updateAttrs(WXComponent component) {
        super.updateAttrs(component);
        updateDataList();
    }

    /**
     * Passes the list only when setPaths changed it since the last hand-off.
     */
    private void updateDataList() {
        if (isDataChanged && this.view != null) {
            this.view.setDataList(dataList);
            isDataChanged = false;
        }
    }

    @WXComponentProp(name = YPDSequenceAnimationAttr.PROP_MODE)
    public void setMode(String mode) {
        if (this.view != null) {
            this.view.setMode(YPDSequenceAnimationAttr.getMode(mode));
        }
    }

    @WXComponentProp(name = YPDSequenceAnimationAttr.PROP_PATHS)
    public void setPaths(List<Object> paths) {
        // Paths arriving before the host view exists are dropped, not buffered for later.
        if (this.view != null) {
            dataList.clear();
            dataList.addAll(YPDSequenceLottieDataUtils.getExternalDataList(paths));
            isDataChanged = true;
        }
    }

    /**
     * No default value is declared here for a removed attribute.
     */
    @WXComponentProp(name = YPDSequenceAnimationAttr.PROP_HORIZONTAL)
    public void setHorizontal(boolean horizontal) {
        if (this.view != null) {
            this.view.setHorizontal(horizontal);
        }
    }

    @WXComponentProp(name = YPDSequenceAnimationAttr.PROP_LOOP)
    public void setLoop(boolean loop) {
        if (this.view != null) {
            this.view.setLoop(loop);
        }
    }

    @WXComponentProp(name = YPDSequenceAnimationAttr.PROP_AUTO_NEXT)
    public void setAutoNext(boolean autoNext) {
        if (this.view != null) {
            this.view.setAutoNext(autoNext);
        }
    }

    @WXComponentProp(name = YPDSequenceAnimationAttr.PROP_AUTO_PLAY)
    public void setAutoPlay(boolean autoPlay) {
        if (this.view != null) {
            this.view.setAutoPlay(autoPlay);
        }
    }

    /**
     * Runs on the UI thread, as the view's play method is called directly.
     */
    @JSMethod(uiThread = true)
    public void playAnimation() {
        if (this.view != null) {
            this.view.play();
        }
    }
}

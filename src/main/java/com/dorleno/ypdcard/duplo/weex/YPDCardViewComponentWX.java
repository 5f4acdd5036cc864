/*
 * Weex component that hosts the card view. Prop setters write Weex template values into the view's
 * source data, and each attribute update rebuilds the card content. initComponentHostView creates
 * the view, registers its source data and caches it in sourceData for the setters. updateAttrs
 * copies the Weex layout size in, converts the source data to card data, and swaps in a freshly
 * built card. That card is wired to the single emitter made in the constructor, which fires events
 * back through cardFireEvent.
 */
package com.dorleno.ypdcard.duplo.weex;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.dorleno.ypdcard.YPDCard;
import com.dorleno.ypdcard.builder.YPDCardViewBuilder;
import com.dorleno.ypdcard.builder.YPDViewDataManager;
import com.dorleno.ypdcard.data.YPDCardData;
import com.dorleno.ypdcard.data.YPDCardSourceData;
import com.dorleno.ypdcard.listener.WeexCardEventListener;
import com.dorleno.ypdalert.utils.JsonParserUtils;
import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypdcard.widget.YPDCardView;
import com.dorleno.ypdcard.data.pojo.InnerVersionMessage;
import com.dorleno.ypdcard.data.pojo.Message;

import java.util.Map;

public class YPDCardViewComponentWX extends WXComponent<YPDCardView> {
    private final String TAG = "YPDCardViewComponentWX";

    private YPDCardViewEventEmitterWX eventEmitter;

    public YPDCardViewComponentWX(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

        // One emitter for the component's lifetime; it fires through this component, so its events
        // always target this instance.
        eventEmitter = new YPDCardViewEventEmitterWX(this);
    }

    @JSMethod(uiThread = true)
    public void dismissPopover() {
        LogUtils.d(TAG, "to dismissPopover");
        // view is null until Weex calls initComponentHostView, so an earlier call does nothing.
        if (view != null)
            view.dismissPopover();
    }

    private InnerVersionMessage innerVersionMessage;

    @JSMethod(uiThread = true)
    public void getInnerVersion(JSCallback callback) {
        if (callback != null) {
            // Built lazily and cached, so every call mutates and returns the same message object.
            if (innerVersionMessage == null) {
                innerVersionMessage = new InnerVersionMessage();
                innerVersionMessage.setError(new Message.Error());
                innerVersionMessage.setResult(new InnerVersionMessage.Result());
            }
            innerVersionMessage.getResult().setInnerVersion("20240723");
            // Unlike the React Native module, the whole message object goes to the callback rather
            // than the error and result strings.
            callback.invoke(innerVersionMessage);
        }
    }

    private YPDCardView view;

    private YPDCardSourceData sourceData;

    @Override
    protected YPDCardView initComponentHostView(@NonNull Context context) {
        view = new YPDCardView(context);
        YPDViewDataManager.initYPDCardSourceData(view);
        YPDCard.getInstance().setYPDCardView(view);
        // Cached so the setters need no lookup. Setters that run before this point see null and
        // drop their value.
        sourceData = YPDViewDataManager.getYPDCardSourceData(view);
        return view;
    }

    @WXComponentProp(name = "data")
    public void setData(Map<String, Object> data) {
        // Empty data maps are ignored like null. The other map props skip only null, so an empty
        // map there overwrites their JSON.
        if (sourceData != null && !isMapEmpty(data)) {
            sourceData.setDataJson(JsonParserUtils.toJsonString(data));
        }
    }

    @WXComponentProp(name = "theme")
    public void setTheme(Map<String, Object> theme) {
        if (sourceData != null && theme != null) {
            sourceData.setThemeJson(JsonParserUtils.toJsonString(theme));
        }
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(Map<String, Object> placeholder) {
        if (sourceData != null && placeholder != null) {
            sourceData.setPlaceholderJson(JsonParserUtils.toJsonString(placeholder));
        }
    }

    @WXComponentProp(name = "placeholderResizeMode")
    public void setPlaceholderResizeMode(String resizeMode) {
        if (sourceData != null) {
            sourceData.setPlaceholderResizeMode(resizeMode);
        }
    }

    @WXComponentProp(name = "moreOptions")
    public void setMoreOptions(Map<String, Object> moreOptions) {
        if (sourceData != null && moreOptions != null) {
            sourceData.setMoreOptionsJson(JsonParserUtils.toJsonString(moreOptions));
        }
    }

    public void cardFireEvent(String eventName, Map<String, Object> params, Map<String, Object> domChanges) {
        // Entry point the emitter uses to dispatch card events on this component.
        fireEvent(eventName, params, domChanges);
    }

    private boolean isMapEmpty(Map<String, Object> map) {
        return map == null || map.isEmpty();
    }

    @Override
    public void updateAttrs(Map<String, Object> attrs) {
        super.updateAttrs(attrs);
        // Both overloads end in updateView, so every attribute change triggers a full card
        // rebuild.
        updateView();
    }

    @Override
    public void updateAttrs(WXComponent component) {
        super.updateAttrs(component);
        updateView();
    }

    // Copies the weex layout size into the card source data
    private void setStyle() {
        // Layout size is truncated to int with no dp conversion, unlike the React Native width and
        // height props. A size of zero or less, such as 0 before layout, leaves the stored value
        // unchanged.
        float weexW = getLayoutWidth();
        float weexH = getLayoutHeight();
        LogUtils.d(TAG, "to get weex width is" + weexW + " " + ",height is " + weexH);
        if (sourceData != null) {
            if (weexW > 0) {
                sourceData.setWidth((int) weexW);
            }

            if (weexH > 0) {
                sourceData.setHeight((int) weexH);
            }
        }

    }

    private void updateView() {
        // Must run before reading card data so the build sees the current layout size.
        setStyle();
        YPDCardData ypdCardData = YPDViewDataManager.getYPDCardDataBySourceData(view);
        if (view != null && ypdCardData != null) {
            YPDCardView ypdCardView = YPDCardViewBuilder.updateYPDCardView(view.getContext(), ypdCardData, new WeexCardEventListener(eventEmitter));
            // A null build result keeps the previously shown card instead of clearing the view.
            if (ypdCardView != null) {
                view.removeAllViews();
                view.addView(ypdCardView);
            }
        }
    }
}

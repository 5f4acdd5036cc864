/*
 * Exposes YPDMapView as a Weex component. It builds the map view and routes the view's location
 * events through a YPDLocationEventListener into a Weex event emitter. It also forwards a
 * script-callable centering method and passes permission results on to the view.
 */
package com.dorleno.ypdmap.duplo.weex;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.dorleno.ypdmap.duplo.listener.YPDLocationEventListener;
import com.dorleno.ypdmap.widget.YPDMapView;

public class YPDMapViewCommentWX extends WXComponent<YPDMapView> {


    private YPDMapView mapView;

    /**
     * The emitter holds this component so it can fire Weex events, and it exists before any host
     * view is built.
     */
    private YPDMapViewWXEventEmitter emitter = new YPDMapViewWXEventEmitter(this);

    private YPDLocationEventListener listener;

    public YPDMapViewCommentWX(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected YPDMapView initComponentHostView(@NonNull Context context) {
        mapView = new YPDMapView(context);
        listener = new YPDLocationEventListener(this.emitter);
        mapView.setOnLocationListener(listener);
        return mapView;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The listener and emitter references are cleared after the base class destroys the
        // component; mapView is left as is.
        listener = null;
        emitter = null;
    }

    @JSMethod(uiThread = true)
    public void centerCurrentLocation(){
        // Relies on initComponentHostView having set mapView, unlike onRequestPermissionsResult,
        // which checks for null.
        mapView.centerCurrentLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mapView != null){
            mapView.onRequestPermissionsResultCallback(requestCode,permissions,grantResults);
        }
    }
}

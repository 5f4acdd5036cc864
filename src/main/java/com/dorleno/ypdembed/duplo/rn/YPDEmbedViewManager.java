/*
 * React Native view manager for the embed view. Each created view gets its own source data and an
 * update runnable kept in a map keyed by the view. The items and selectIndex props only write into
 * the source data. After each prop batch the runnable is posted, so
 * YPDEmbedViewDataBuilder.updateViews runs with every value of the batch set. Dropping the view
 * cancels a pending update and destroys the view.
 */
package com.dorleno.ypdembed.duplo.rn;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dorleno.ypdembed.YPDEmbed;
import com.dorleno.ypdembed.builder.YPDEmbedViewDataBuilder;
import com.dorleno.ypdembed.data.YPDEmbedSourceData;

public class YPDEmbedViewManager extends SimpleViewManager<YPDEmbedViewRN> {

    private final String TAG  = "YPDEmbedViewManager";


    @Override
    public String getName() {
        return YPDEmbed.getInstance().getRNComponentName();
    }

    @Override
    protected YPDEmbedViewRN createViewInstance(ThemedReactContext reactContext) {
        YPDEmbedViewRN view = new YPDEmbedViewRN(reactContext);
        YPDEmbedViewDataBuilder.initYPDSourceData(view);
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                updateViews(view);
            }
        };
        // onAfterUpdateTransaction and onDropViewInstance look the runnable up here by view.
        updateRunnables.put(view, updateRunnable);

        return view;
    }


    @ReactProp(name = "items")
    public void setUrlItems(YPDEmbedViewRN view, ReadableArray items){
        YPDEmbedSourceData data = YPDEmbedViewDataBuilder.getYPDSourceData(view);
        if (data != null && items != null){
             // The array's string form is parsed as JSON, and each item needs a "url" field.
             data.setUrlList(YPDEmbedViewDataBuilder.parseUrlItems(items.toString()));
        }

    }

    @Override
    public void onDropViewInstance(@NonNull YPDEmbedViewRN view) {
        super.onDropViewInstance(view);
        if (view != null) {
            // Removing the entry also hands back the runnable, so an update still queued on the
            // view is cancelled.
            view.removeCallbacks(updateRunnables.remove(view));
            view.destroy();
        }
    }

    @ReactProp(name="selectIndex")
    public void setSelectIndex(YPDEmbedViewRN view, Integer index){
        Log.d(TAG, "select index is " + index);
        int selectIndex = 0;
        if (index != null) {
            // Null and negative indexes become 0, and too-large ones are left for updateViews to
            // reset.
            selectIndex = Math.max(0, index);
        }
        YPDEmbedSourceData data = YPDEmbedViewDataBuilder.getYPDSourceData(view);
        if (data != null){
            data.setSelectIndex(selectIndex);
        }
    }

    private Runnable updateRunnable;

    private final Map<YPDEmbedViewRN, Runnable> updateRunnables = new WeakHashMap<>();

    @Override
    protected void onAfterUpdateTransaction(YPDEmbedViewRN view) {
        super.onAfterUpdateTransaction(view);
        Runnable runnable = updateRunnables.get(view);
        if (runnable != null) {
            // A zero delay still runs the update on a later pass of the UI loop, after this
            // transaction has finished.
            view.postDelayed(runnable, 0);
        }

    }

    private void updateViews(YPDEmbedViewRN view){
        YPDEmbedViewDataBuilder.updateViews(view);
    }

}

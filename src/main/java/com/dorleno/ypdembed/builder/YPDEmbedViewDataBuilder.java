/*
 * Links host components to YPDEmbedView through a source-data object stored on the view as a tag.
 * Host props fill its URL list and selected index, and updateViews later reads it to check nesting
 * depth and show the chosen fragment. initYPDSourceData must run first, or getYPDSourceData
 * returns null and updateViews shows nothing.
 */
package com.dorleno.ypdembed.builder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorleno.ypdembed.R;
import com.dorleno.ypdembed.YPDEmbedView;
import com.dorleno.ypdembed.data.YPDEmbedSourceData;
import com.dorleno.ypdembed.data.YPDEmbedUrlData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YPDEmbedViewDataBuilder {

    /**
     * Tag key under which each view keeps its own source data.
     */
    private static final int KEY_SOURCE = R.id.ypd_embed_source_data;


    public static void initYPDSourceData(View view) {
        if (view != null) {
            YPDEmbedSourceData data = new YPDEmbedSourceData();
            // setTag replaces any data already attached, so calling this again drops earlier
            // props.
            view.setTag(KEY_SOURCE, data);
        }
    }


    public static YPDEmbedSourceData getYPDSourceData(View view) {
        if (view != null) {
            Object object = view.getTag(KEY_SOURCE);
            if (object instanceof YPDEmbedSourceData) {
                return (YPDEmbedSourceData) object;
            }
        }
        return null;
    }


    public static void updateViews(YPDEmbedView view) {
        // addLevelInfo also sets the view's level and fragment manager, and when the level passes
        // MAX_LEVEL nothing is shown.
        if (!YPDEmbedViewBuilder.addLevelInfo(view)) {
            Log.e(YPDEmbedView.TAG, "ypdembed level has exceed max num,please check!!!!");
            return;
        }

        YPDEmbedSourceData sourceData = getYPDSourceData(view);

        if (view != null && sourceData != null && sourceData.getUrlList() != null && sourceData.getUrlList().size() > 0){
            view.setUrlList(sourceData.getUrlList());
            int index = 0;
            // An out-of-range index falls back to the first item: with three URLs, selectIndex 2
            // shows the third and selectIndex 5 shows the first.
            if (sourceData.getSelectIndex() >= 0 && sourceData.getSelectIndex() <= sourceData.getUrlList().size() - 1){
                index = sourceData.getSelectIndex();
            }
            if (sourceData.getUrlList().get(index) != null){
                YPDEmbedUrlData urlData = sourceData.getUrlList().get(index);
                view.showFragment(urlData.getUrl(), urlData.getIndex());
            }
        }
    }


    public static List<YPDEmbedUrlData> parseUrlItems(String items){
        List<YPDEmbedUrlData> result = new ArrayList<>();
        if (!TextUtils.isEmpty(items)){
            try {
                JSONArray array = new JSONArray(items);
                int i = 0;
                while (i < array.length()){

                    JSONObject object = array.getJSONObject(i);
                    if (object != null){
                        // JSONObject.get throws when "url" is missing and getJSONObject throws for
                        // a non-object element, so parsing stops there and only earlier items are
                        // returned.
                        Object urlObject = object.get("url");
                        if (urlObject != null){
                            YPDEmbedUrlData data = new YPDEmbedUrlData();
                            String url = urlObject.toString();
                            data.setUrl(url);
                            // The index is the item's array position, so the second element gets
                            // 1.
                            data.setIndex(i);
                            result.add(data);
                        }
                    }

                    i++;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}

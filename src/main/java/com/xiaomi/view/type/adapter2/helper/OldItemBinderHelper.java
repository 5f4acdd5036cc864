/*
 * Bridges HomeThemeListAdapter into MultiRecyclerAdapter by registering an OldHomeBinder for each
 * old view type that the new adapter has no binder for. bindOld must run with each new list. It
 * feeds the list to the old adapter, then records which old type string each position uses and
 * which position first produced that type. The converter set in the constructor uses these records
 * to give each position its view type, and getOldView uses them to have the old adapter build a
 * view. The other methods forward settings and listeners to the old adapter.
 */
package com.xiaomi.view.type.adapter2.helper;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.WebPURLHelper;
import com.xiaomi.view.type.adapter2.ItemDataViewTypeConverter;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.widget.IHomeItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class OldItemBinderHelper {
    private HomeThemeListAdapter mOldAdapter;
    private WebPURLHelper mWebPURLHelper;

    private HashMap<String, Integer> mOldStrViewTypePosMap;//当前旧的主题适配器中有效的Item的旧分类与data的pos
    private SparseArray<String> mOldPosStrViewTypeMap;//当前旧的主题适配器中有效的Item的pos与旧的分类
    private MultiRecyclerAdapter<HomeSection> mNewAdapter;

    public OldItemBinderHelper(Context context, MultiRecyclerAdapter<HomeSection> adapter) {
        mNewAdapter = adapter;
        // The converter reads mOldPosStrViewTypeMap each time it is called, so it reflects the
        // latest bindOld. Positions without an entry fall back to the section's mViewType.
        mNewAdapter.initConverter(new ItemDataViewTypeConverter<HomeSection>() {
            @Override
            public String getViewType(int pos, HomeSection sectionItem) {
                String viewType = mOldPosStrViewTypeMap.get(pos) != null
                        ? mOldPosStrViewTypeMap.get(pos) : sectionItem.mViewType;
                return viewType;
            }
        });

        mOldAdapter = new HomeThemeListAdapter(context);
        mOldStrViewTypePosMap = new HashMap<>();
        mOldPosStrViewTypeMap = new SparseArray<>();
        mWebPURLHelper = new WebPURLHelper();
    }

    public void setOnViewNewListener(HomeThemeListAdapter.OnViewNewListener listener) {
        if (mOldAdapter != null) {
            mOldAdapter.setOnViewNewListener(listener);
        }
    }

    public OldItemBinderHelper setLoginListener(HomeThemeListAdapter.OnLoginListener listener) {
        mOldAdapter.setLoginListener(listener);
        return this;
    }

    public void setInnerScrollListener(HomeThemeListAdapter.OnInnerScrollListener listener) {
        mOldAdapter.setInnerScrollListener(listener);
    }


    public void bindOld(ArrayList<HomeSection> list) {
        if(list == null){
            return;
        }
        mOldAdapter.updateResponseLocalTime();
        //先全部注册
        mOldPosStrViewTypeMap.clear();
        // The list is handed over before the loop, so getItemViewType and apiNewView below work on
        // this list.
        mOldAdapter.updateAdapter(list);
        // Suppose the old types are 5, 5 and 7 and every view built is an IHomeItemView. Position
        // 0 registers "5" and maps it to 0. Position 1 finds a binder already there and is only
        // recorded as "5". Position 2 registers "7" and maps it to 2.
        for (int i = 0; i < list.size(); ++i) {
            String strViewType = String.valueOf(mOldAdapter.getItemViewType(i));
            if (mNewAdapter.getViewTypeBinder(strViewType) == null) {
                // The view is built only to test its kind. A type whose view is not an
                // IHomeItemView gets no binder and no entry, so the converter falls back for it.
                View view = mOldAdapter.apiNewView(i, list.get(i), null);
                if (view instanceof IHomeItemView) {
                    mOldPosStrViewTypeMap.put(i, strViewType);
                    mOldStrViewTypePosMap.put(strViewType, i);
                    mNewAdapter.register(strViewType, new OldHomeBinder(this,mWebPURLHelper));
                }
            } else {
                mOldPosStrViewTypeMap.put(i, strViewType);
            }
        }
    }

    /**
     * Builds the view from the first position that registered the type, using that position's data
     * from the new adapter; OldHomeBinder.bindData then binds the real item. Returns null for a
     * type never registered here.
     */
    View getOldView(int pos) {
        String viewType = mNewAdapter.getStrViewType(pos);
        Integer oldPos = mOldStrViewTypePosMap.get(viewType);
        if (oldPos != null) {
            return mOldAdapter.apiNewView(oldPos, mNewAdapter.getData().get(oldPos), null);
        }
        return null;
    }

    public boolean hasVideoItemView() {
        return mOldAdapter.hasVideoItemView();
    }

    public void updateResponseLocalTime() {
        mOldAdapter.updateResponseLocalTime();
    }

    public void enableFinishActivity() {
        mOldAdapter.enableFinishActivity();
    }

    public void resetListeners() {
        mOldAdapter.resetListeners();
    }

    public void removeListeners() {
        mOldAdapter.removeListeners();
    }

}

/*
 * Bridges HomeThemeListAdapter3 into MultiRecyclerAdapter by registering an OldHomeBinder3 for
 * each old view type that the new adapter has no binder for. bindOld must run with each new list.
 * It feeds the list to the old adapter, then records which old type string each position uses and
 * which position first produced that type. The converter set in the constructor uses these records
 * to give each position its view type, and getOldView uses them to have the old adapter build a
 * view. The other methods forward settings and listeners to the old adapter.
 */
package com.xiaomi.view.type.adapter2.helper;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.xiaomi.view.type.WebPURLHelper;
import com.xiaomi.view.type.adapter2.ItemDataViewTypeConverter;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.model.MainDataBean;
import com.xiaomi.view.type.widget.HomeThemeListAdapter3;
import com.xiaomi.view.type.widget.IHomeItemView3;

import java.util.ArrayList;
import java.util.HashMap;

public class OldItemBinderHelper3 {
    public static final String TAG = "OldItemBinderHelper3";

    private HomeThemeListAdapter3 mOldAdapter;
    private WebPURLHelper mWebPURLHelper;

    /**
     * Holds one entry per registered type, pointing at the first position that produced it;
     * bindOld does not clear it, so entries survive across lists.
     */
    private HashMap<String, Integer> mOldStrViewTypePosMap;//当前旧的主题适配器中有效的Item的旧分类与data的pos
    private SparseArray<String> mOldPosStrViewTypeMap;//当前旧的主题适配器中有效的Item的pos与旧的分类
    private MultiRecyclerAdapter<MainDataBean> mNewAdapter;

    public OldItemBinderHelper3(Context context, MultiRecyclerAdapter<MainDataBean> adapter) {
        mNewAdapter = adapter;
        mNewAdapter.initConverter(new ItemDataViewTypeConverter<MainDataBean>() {
            @Override
            public String getViewType(int position, MainDataBean mainDataBean) {
                String viewType = mOldPosStrViewTypeMap.get(position) != null
                        ? mOldPosStrViewTypeMap.get(position) : mainDataBean.getModule_key();
                return viewType;
            }
        });
        mOldAdapter = new HomeThemeListAdapter3(context);
        mOldStrViewTypePosMap = new HashMap<>();
        mOldPosStrViewTypeMap = new SparseArray<>();
        mWebPURLHelper = new WebPURLHelper();
    }

    public void setOnViewNewListener(HomeThemeListAdapter3.OnViewNewListener listener) {
        if (mOldAdapter != null) {
            mOldAdapter.setOnViewNewListener(listener);
        }
    }

    public OldItemBinderHelper3 setLoginListener(HomeThemeListAdapter3.OnLoginListener listener) {
        mOldAdapter.setLoginListener(listener);
        return this;
    }

    public void setInnerScrollListener(HomeThemeListAdapter3.OnInnerScrollListener listener) {
        mOldAdapter.setInnerScrollListener(listener);
    }

    public void bindOld(ArrayList<MainDataBean> list) {
        if(list == null){
            return;
        }
        mOldAdapter.updateResponseLocalTime();
        //先全部注册
        mOldPosStrViewTypeMap.clear();
        // The list is handed over before the loop, so getItemViewType and apiNewView below work on
        // this list.
        mOldAdapter.updateAdapter(list);
        // Suppose the old types are 3, 3 and 8 and each view built is an IHomeItemView3. Position
        // 0 registers "3" and maps it to 0. Position 1 finds a binder already there and is only
        // recorded as "3". Position 2 registers "8" and maps it to 2.
        for (int i = 0; i < list.size(); ++i) {
            String strViewType = String.valueOf(mOldAdapter.getItemViewType(i));
            if (mNewAdapter.getViewTypeBinder(strViewType) == null) {
                // A throwaway view is built only to test its kind. Only IHomeItemView3 types get an
                // OldHomeBinder3; the rest fall back to their module key.
                View view = mOldAdapter.apiNewView(i, list.get(i), null);
                if (view instanceof IHomeItemView3) {
                    mOldPosStrViewTypeMap.put(i, strViewType);
                    mOldStrViewTypePosMap.put(strViewType, i);
                    mNewAdapter.register(strViewType, new OldHomeBinder3(this, mWebPURLHelper));
                }
            } else {
                // A type already has a binder, registered either here earlier or by the new
                // adapter's own setup, so only the position is recorded.
                mOldPosStrViewTypeMap.put(i, strViewType);
            }
        }
    }

    /**
     * Builds the view from the first position that registered the type, using that position's data
     * from the new adapter; OldHomeBinder3.bindData then binds the real item. Returns null for a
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

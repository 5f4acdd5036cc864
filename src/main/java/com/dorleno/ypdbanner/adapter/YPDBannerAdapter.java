/*
 * Base RecyclerView adapter for a banner that keeps the data list, maps each adapter position to a
 * data index through BannerUtils, and hands holder creation to onCreateHolder and binding to
 * onBindView. With infinite looping on and at least two items, it reports a larger virtual count,
 * and every bind folds the position back to a real index. The holder bound most recently and an
 * optional page click listener are kept as shared state.
 */
package com.dorleno.ypdbanner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorleno.ypdbanner.listener.OnYPDBannerPageClickListener;
import com.dorleno.ypdbanner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * des:轮播图适配器
 */
public abstract class YPDBannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements YPDIViewHolder<T, VH> {
    protected List<T> mDatas = new ArrayList<>();//数据源
    private OnYPDBannerPageClickListener mOnPageClickListener;
    private VH mViewHolder; //当前显示的ViewHolder
    private boolean mIsInfiniteLoop;//是否是无限循环模式

    public YPDBannerAdapter(List<T> datas) {
        setDatas(datas);
    }

    /**
     * 给Adapter设置数据源
     */
    public void setDatas(List<T> datas) {
        // A null list becomes an empty one, so mDatas is not null after construction; a non-null
        // list is kept by reference, so later changes to it show in the adapter.
        mDatas = datas == null ? new ArrayList<>() : datas;
    }

    /**
     * 获取指定的数据
     */
    public T getData(int realPosition) {
        return mDatas.get(realPosition);
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        int size = getRealCount();
        int realPosition = getRealPosition(position);
        mViewHolder = holder;
        // getRealCount can be overridden to differ from mDatas.size(), so an index with no data
        // behind it yet is skipped instead of throwing.
        if (mDatas.size() > realPosition){
            onBindView(holder, mDatas.get(realPosition), realPosition, size);
            if (mOnPageClickListener != null) {
                // The listener is set again on each bind so that a click reports the real index,
                // not the virtual adapter position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnPageClickListener.onPageClick(realPosition);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Looping needs more than one item: with loop on and 3 items the virtual count is used,
        // while with 0 or 1 item the real count is returned even if loop is on.
        return mIsInfiniteLoop && getRealCount() > 1 ? BannerUtils.getVirtualCount(getRealCount()) : getRealCount();
    }

    public int getRealCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public int getRealPosition(int position) {
        return BannerUtils.getRealPosition(position, getRealCount());
    }

    public void setOnBannerListener(OnYPDBannerPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    public VH getViewHolder() {
        return mViewHolder;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        mIsInfiniteLoop = infiniteLoop;
    }
}

/*
 * Each position maps to an int view type by looking up the converter's type name in mViewTypes,
 * the names in registration order, so the int is that name's index. onCreateViewHolder maps the
 * int back to a binder, and onBindViewHolder forwards to the binder the holder keeps. Every row's
 * view is wrapped in a FrameLayout, so a holder's itemView is the frame and getContentView returns
 * the inner view. The footer helper that enableFooterView creates is built over mData and adds its
 * rows after the data. The scroll listener sets the helper's loading flag, and reset clears it
 * along with the no-more flag.
 */
package com.xiaomi.view.type.adapter2;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.xiaomi.view.type.adapter2.footer.BaseFooterView;
import com.xiaomi.view.type.adapter2.footer.FooterHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A RecyclerView adapter of several view types: the converter names each item's type, a binder
 * registered under that name makes and binds its views; an item whose type has no binder shows
 * as an empty NothingView. With a footer enabled, one more row at the end shows the load-more
 * state, and scrolling near the end asks the OnLoadMoreListener for the next page.
 */
public class MultiRecyclerAdapter<T> extends RecyclerView.Adapter<MultiRecyclerAdapter<T>.BaseViewHolder> {

    /**
     * Returned for items whose type name has no usable binder; being negative, it never equals an
     * index into mViewTypes.
     */
    private static final int NOTHING_VIEW_TYPE = -2220223;

    /**
     * The caller's list, held by reference; callers that change it must notify the adapter.
     */
    private ArrayList<T> mData;
    private ItemDataViewTypeConverter<T> mConverter;
    /**
     * Binder by type name; a later register under the same name replaces the earlier binder.
     */
    private final HashMap<String, BaseItemBinder<T>> mBinders = new HashMap<>();
    /**
     * Type names in first-registration order, and a name's index is its int view type; nothing
     * here removes names, so an index stays valid for the adapter's life.
     */
    private final ArrayList<String> mViewTypes = new ArrayList<>();
    private FooterHelper<T> mFooterHelper;
    private OnLoadMoreListener mOnLoadMoreListener;

    public interface IFooterView {
        void stopLoadMoreFail();

        void stopLoadMoreSuccess();

        void stopLoadMoreHideProgress();

        void stopLoadMoreNoMore();

        void stopLoadMoreNoMoreAndHideFooter();

        void showFooter(boolean show);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public MultiRecyclerAdapter(ArrayList<T> data) {
        mData = data;
    }

    /**
     * Without a converter, getItemViewType gives every item NOTHING_VIEW_TYPE.
     */
    public void initConverter(ItemDataViewTypeConverter<T> converter) {
        mConverter = converter;
    }

    /** Registers a binder under the type its class's @ViewType names. */
    public void register(BaseItemBinder<T> binder) {
        // A binder class without @ViewType gives null here and is registered under the null key.
        register(binder.getViewTypeStr(), binder);
    }

    public void register(String viewType, BaseItemBinder<T> binder) {
        mBinders.put(viewType, binder);
        // Re-registering a name keeps its first index, so int view types already handed out still
        // map to it.
        if (!mViewTypes.contains(viewType)) {
            mViewTypes.add(viewType);
        }
    }

    public BaseItemBinder<T> getViewTypeBinder(String viewType) {
        return mBinders.get(viewType);
    }

    public boolean isExistViewType(String viewType) {
        return mBinders.containsKey(viewType);
    }

    public Collection<BaseItemBinder<T>> getAllBinders() {
        return mBinders.values();
    }

    /** The name of an int view type that getItemViewType gave; null for the footer and unknown ones. */
    public String getStrViewType(int viewType) {
        // Example: with types ["banner", "goods"], 1 maps to "goods", while 2 and -2220223 map to
        // null.
        return viewType >= 0 && viewType < mViewTypes.size() ? mViewTypes.get(viewType) : null;
    }

    public ArrayList<T> getData() {
        return mData;
    }

    public void setmData(ArrayList<T> data) {
        mData = data;
        if (mFooterHelper != null) {
            // The helper is rebuilt over the new list so it works on the same data as the adapter;
            // no notify call is made here.
            mFooterHelper = new FooterHelper<>(mFooterHelper.getFooterView(), data);
        }
    }

    /** Empties the list and forgets the footer's no-more and loading states. */
    public void reset() {
        if (mData != null) {
            // Cleared in place, so the list object passed in by the caller is emptied too.
            mData.clear();
        }
        if (mFooterHelper != null) {
            mFooterHelper.mIsNoMore = false;
            mFooterHelper.mIsLoadMore = false;
        }
        // A full notify, because both the data rows and the footer state changed.
        notifyDataSetChanged();
    }

    private int getDataCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemCount() {
        // Example: 10 items and a footer count of 1 give 11; before enableFooterView the count is
        // the data size alone.
        return getDataCount() + (mFooterHelper != null ? mFooterHelper.getFooterCount() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first: footer rows sit past the data, and mData.get would throw
        // for their positions.
        if (mFooterHelper != null && mFooterHelper.isFooterPos(position)) {
            return FooterHelper.FOOTER_VIEW_TYPE;
        }
        String type = mConverter == null ? null : mConverter.getViewType(position, mData.get(position));
        int index = type == null ? -1 : mViewTypes.indexOf(type);
        // Example: the converter says "goods" and mViewTypes is ["banner", "goods"], giving 1; an
        // unlisted name gives -1, which becomes NOTHING_VIEW_TYPE.
        return index >= 0 && mBinders.get(type) != null ? index : NOTHING_VIEW_TYPE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FooterHelper.FOOTER_VIEW_TYPE && mFooterHelper != null) {
            View footer = mFooterHelper.getFooterView();
            // The one footer view is reused by every footer holder, so it leaves any old frame
            // before a new one adopts it; addView throws for a child that already has a parent.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            // The footer holder has no binder, so the bind, attach, detach and recycle callbacks
            // all skip it.
            return new BaseViewHolder(wrap(parent, footer), null);
        }
        BaseItemBinder<T> binder = mBinders.get(getStrViewType(viewType));
        View content = null;
        if (binder != null) {
            // A positive layout resource wins; getView is asked only when there is none.
            content = binder.getLayoutRes() > 0
                    ? LayoutInflater.from(parent.getContext()).inflate(binder.getLayoutRes(), parent, false)
                    : binder.getView(parent.getContext(), viewType);
        }
        // A binder that makes no view is dropped, so the row becomes a NothingView whose holder is
        // never bound.
        if (content == null) {
            content = new NothingView(parent.getContext());
            binder = null;
        }
        BaseViewHolder holder = new BaseViewHolder(wrap(parent, content), binder);
        if (binder != null) {
            // Runs once the holder exists, so the binder can find and cache views through it.
            binder.onCreateView(holder);
        }
        return holder;
    }

    /**
     * The frame takes the content's width, or match parent when the content has no params, and
     * always wraps its height; e.g. content 200px wide gives a 200px-wide frame.
     */
    private static View wrap(ViewGroup parent, View content) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        ViewGroup.LayoutParams params = content.getLayoutParams();
        frame.setLayoutParams(new RecyclerView.LayoutParams(
                params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(content);
        return frame;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders without a binder (footer and NothingView rows) are skipped; the position check
        // also keeps footer positions away from mData.get.
        if (holder.mBinder == null || position >= getDataCount()) {
            return;
        }
        T item = mData.get(position);
        // mInited belongs to the holder, so initBindData runs once for each holder even when it is
        // rebound to other positions.
        if (!holder.mInited) {
            holder.mInited = true;
            holder.mBinder.initBindData(holder, position, item);
        }
        holder.mBinder.bindData(holder, position, item);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        if (holder.mBinder != null) {
            holder.mBinder.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        if (holder.mBinder != null) {
            holder.mBinder.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder.mBinder != null) {
            holder.mBinder.onViewRecycled(holder);
        }
    }

    /**
     * Adds the load-more footer (the default one when none is given) and watches the list's
     * scrolling: when the last visible row comes
     * within the footer's threshold of the end (or reaches the end, with load-more only at the
     * bottom), the listener is asked for more, once until a stopLoadMore call.
     */
    public void enableFooterView(RecyclerView recyclerView, BaseFooterView footerView,
                                 final RecyclerView.LayoutManager layoutManager) {
        // The helper is built over the current mData; with no footer view given, it makes its own
        // from the RecyclerView's context.
        mFooterHelper = footerView != null ? new FooterHelper<>(footerView, mData)
                : new FooterHelper<>(recyclerView.getContext(), mData);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Does nothing while a load is in flight, after no-more, or on upward or zero
                // scrolls (dy <= 0).
                if (mFooterHelper == null || mOnLoadMoreListener == null
                        || mFooterHelper.mIsLoadMore || mFooterHelper.mIsNoMore || dy <= 0) {
                    return;
                }
                int total = getItemCount();
                int last = lastVisible(layoutManager);
                // The latest scroll figures are kept on the helper.
                mFooterHelper.mTotalItemCount = total;
                mFooterHelper.mLastVisibleItem = last;
                // Example: with threshold 3 and 20 rows, loading starts when the last visible
                // position reaches 17; with load-more only at the bottom the limit is 1, so
                // position 19, the last row, is needed.
                int limit = mFooterHelper.mLoadMoreOnly2Bottom ? 1 : mFooterHelper.threshold;
                if (last >= total - limit) {
                    // The flag is set before the call, so further scroll events don't ask again
                    // until it is cleared.
                    mFooterHelper.mIsLoadMore = true;
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * Any other layout manager gives -1, so with it loading starts only when the total row count
     * is below the limit.
     */
    private static int lastVisible(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, and the largest is the list's
            // last visible row; e.g. spans reporting 14 and 15 give 15.
            int max = -1;
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                max = Math.max(max, p);
            }
            return max;
        }
        return -1;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * This setter and the calls below forward to the footer helper and do nothing before
     * enableFooterView has made one.
     */
    public void setLoadMoreOnly2Bottom(boolean only2Bottom) {
        if (mFooterHelper != null) {
            mFooterHelper.setLoadMoreOnly2Bottom(only2Bottom);
        }
    }

    public void setHideNoMoreStr(boolean hide) {
        if (mFooterHelper != null) {
            mFooterHelper.setHideNoMoreStr(hide);
        }
    }

    public void showFooter(boolean show) {
        if (mFooterHelper != null) {
            mFooterHelper.showFooter(show);
        }
    }

    public void stopLoadMoreFail() {
        if (mFooterHelper != null) {
            mFooterHelper.stopLoadMoreFail();
        }
    }

    public void stopLoadMoreSuccess() {
        if (mFooterHelper != null) {
            mFooterHelper.stopLoadMoreSuccess();
        }
    }

    public void stopLoadMoreHideProgress() {
        if (mFooterHelper != null) {
            mFooterHelper.stopLoadMoreHideProgress();
        }
    }

    public void stopLoadMoreNoMore() {
        if (mFooterHelper != null) {
            mFooterHelper.stopLoadMoreNoMore();
        }
    }

    /**
     * A holder that finds and keeps the views in its row, typed as the caller assigns them. Static,
     * so that getView keeps its type parameter where binders name the holder by the raw type.
     */
    public static class ViewFinderHolder extends RecyclerView.ViewHolder {
        /**
         * Views cached by id; an id not found is stored as null, which reads as missing, so it is
         * searched again on the next call.
         */
        private final SparseArray<View> mViews = new SparseArray<>();

        ViewFinderHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            // Unchecked cast: a wrong V shows up as a ClassCastException where the caller assigns
            // the result.
            return (V) view;
        }
    }

    /** A row: a frame holding the binder's view, with the views looked up in it and tags kept by name. */
    public class BaseViewHolder extends ViewFinderHolder {
        /**
         * Null for footer and NothingView rows.
         */
        private final BaseItemBinder<T> mBinder;
        /**
         * Set on the first bind, so initBindData runs once for this holder.
         */
        private boolean mInited;
        /**
         * Values a binder keeps on this row between binds, by key.
         */
        private final HashMap<String, Object> mTags = new HashMap<>();

        BaseViewHolder(View itemView, BaseItemBinder<T> binder) {
            super(itemView);
            mBinder = binder;
        }

        public MultiRecyclerAdapter<T> getAdapter() {
            return MultiRecyclerAdapter.this;
        }

        public int getAdapterItemCount() {
            // Counts the data rows only, not the footer.
            return getDataCount();
        }

        public View getContentView() {
            // The frame made by wrap holds the content as its only child, the footer included.
            return ((ViewGroup) itemView).getChildAt(0);
        }

        public Object getTag(String key) {
            return mTags.get(key);
        }

        public void setTag(String key, Object value) {
            mTags.put(key, value);
        }
    }
}

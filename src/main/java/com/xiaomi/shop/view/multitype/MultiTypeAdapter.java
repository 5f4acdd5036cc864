/*
 * Shows a flat list of arbitrary items, drawing each through the first registered item handler
 * that accepts it, or the dummy handler if none does. getItemViewType packs a handler id into the
 * top 8 bits and the handler's own sub type into the low 24, and records which handler owns each
 * packed value; creation, binding and attach/detach then look the handler up from that record and
 * hand it only the low 24 bits. Each bind also calls an optional callback and, while logging is
 * enabled, records the item for exposure.
 */
package com.xiaomi.shop.view.multitype;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SUB_VIEWYPTE_BITS_LENGTH = 24;
    /**
     * Low 24 bits, 0xFFFFFF, carry the handler's sub view type; the remaining top 8 bits carry the
     * handler id.
     */
    private static final int SUB_VIEWTYPE_MASK = (1 << SUB_VIEWYPTE_BITS_LENGTH) - 1;
    private static final int HANDLER_BITS_MASK = ~SUB_VIEWTYPE_MASK;

    /**
     * Checked in insertion order; the first handler whose canHandleItem accepts an item wins.
     */
    private List<IItemHandler> mCustomItemHandlers = new ArrayList<>();
    private DummyItemHandler mDummyItemHandler = new DummyItemHandler();
    /**
     * Packed view type to handler, filled by getItemViewType and read by every later lookup.
     */
    private SparseArray<IItemHandler> mTypeToHandlers = new SparseArray<>();
    // 对于一个Item可能有多个IItemHandler可以预订，在这里只 支持每次获取单一的IItemHandler，所以存储IItemHandler的序列号
    private HashMap<IItemHandler, Integer> mHandlerIdMap = new HashMap<>();
    private List mItems = new ArrayList();

    private onItemBindCallback onItemBindCallback;
    private ExposeHelper mExposeHelper;
    private boolean mLogEnable = true;

    public MultiTypeAdapter() {
        super();
    }

    public void addItemHandler(IItemHandler itemHandler) {
        mCustomItemHandlers.add(itemHandler);
    }

    /**
     * Replaces all items; null just empties the list. Always triggers a full refresh.
     */
    public void updateData(@Nullable Collection data) {
        mItems.clear();
        if (data != null) {
            mItems.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * Null or empty input changes nothing and sends no notification.
     */
    public void addAll(Collection items) {
        if ((items != null) && (!items.isEmpty())) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addAll(int position, Collection items) {
        if ((items != null) && (!items.isEmpty())) {
            mItems.addAll(position, items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it skip any notify call.
     */
    public List getItems() {
        return mItems;
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = mItems.get(position);

        IItemHandler handler = findHandlerForItem(item);
        int viewType = handler.getViewType(item);
        // Rejects sub types using the top 8 bits, since those bits would collide with the handler
        // id.
        if ((viewType & HANDLER_BITS_MASK) != 0) {
            throw new IllegalArgumentException("invalid viewType " + viewType + ": viewType should be in range [0,0xffffff]");
        }

        // Example: handler id 1 with sub type 3 gives (1 << 24) | 3 = 16777219; masking with
        // SUB_VIEWTYPE_MASK later recovers 3.
        int itemViewType = (getHandlerId(handler) << SUB_VIEWYPTE_BITS_LENGTH) | viewType;
        // Must be recorded here because onCreateViewHolder and the bind and attach paths only
        // receive the packed value.
        setHandlerForType(itemViewType, handler);

        return itemViewType;
    }

    /**
     * Unlike getItemViewType, returns null instead of throwing for an out-of-range position.
     */
    public Object getItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public int getCount() {
        return getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IItemHandler handler = getHandlerForType(viewType);
        return handler.onCreateViewHolder(parent.getContext(), parent, (viewType & SUB_VIEWTYPE_MASK));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        Object item = mItems.get(position);

        // Uses the holder's stored type rather than recomputing from the item, so the handler that
        // created the holder also binds it.
        int viewType = holder.getItemViewType();
        IItemHandler itemHandler = getHandlerForType(viewType);
        itemHandler.onBindViewHolder(holder, item, (viewType & SUB_VIEWTYPE_MASK), position);

        if (onItemBindCallback != null) {
            onItemBindCallback.onItemBind(holder.itemView, item, position);
        }

        exposeLog(item, position);
    }

    private void exposeLog(Object item, int position) {
        if(!mLogEnable)
            return;

        // Created lazily on the first logged bind.
        if (mExposeHelper == null)
            mExposeHelper = new ExposeHelper();

        mExposeHelper.addExposeItem(item, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        int viewType = holder.getItemViewType();
        IItemHandler itemHandler = getHandlerForType(viewType);
        // SparseArray returns null for a type never recorded, so the callback is skipped then.
        if (itemHandler != null)
            itemHandler.onViewAttachedToWindow(holder, (viewType & SUB_VIEWTYPE_MASK));
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        int viewType = holder.getItemViewType();
        IItemHandler itemHandler = getHandlerForType(viewType);
        if (itemHandler != null)
            itemHandler.onViewDetachedFromWindow(holder, (viewType & SUB_VIEWTYPE_MASK));
    }

    private IItemHandler findHandlerForItem(Object item) {
        for (int i = 0; i < mCustomItemHandlers.size(); i++) {
            IItemHandler handler = mCustomItemHandlers.get(i);
            if (handler.canHandleItem(item)) {
                return handler;
            }
        }
        return mDummyItemHandler;
    }

    private IItemHandler getHandlerForType(int type) {
        return mTypeToHandlers.get(type);
    }

    private void setHandlerForType(int type, IItemHandler handler) {
        mTypeToHandlers.put(type, handler);
    }

    /**
     * Ids are handed out in first-seen order starting at 0, so each handler keeps one stable id
     * for the adapter's lifetime.
     */
    private int getHandlerId(IItemHandler handler) {
        if (mHandlerIdMap.containsKey(handler)) {
            return mHandlerIdMap.get(handler);
        }

        int handlerId = mHandlerIdMap.size();
        mHandlerIdMap.put(handler, handlerId);
        return handlerId;
    }

    public interface onItemBindCallback {
        void onItemBind(View view, Object item, int position);
    }

    public void setOnItemBindCallback(onItemBindCallback onItemBindCallback) {
        this.onItemBindCallback = onItemBindCallback;
    }

    public void setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
    }
}

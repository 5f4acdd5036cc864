/*
 * Each item's type ordinal picks a layout from LAYOUTS, and onCreateViewHolder wires the click
 * listeners of banner, icon-bar and horizontal-list rows once per new holder. onBindViewHolder
 * sets the "item" variable and the row's own click listener on every bind, because holders are
 * recycled. Every banner binding created is kept in banners, so onResume and onPause can start and
 * stop each one, and the resumed flag lets a banner bound while the page is resumed start at once.
 * ItemSpacingDecoration reads the same list through getItems.
 */
package com.xiaomi.jr.flow;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xiaomi.jr.R;
import com.xiaomi.jr.adapter.BindingViewHolder;
import com.xiaomi.jr.databinding.BannerListBinding;
import com.xiaomi.jr.databinding.HorListBinding;
import com.xiaomi.jr.databinding.IconBarBinding;
import com.xiaomi.jr.databinding.ItemNoticeBinding;
import com.xiaomi.jr.model.list.BaseItemBean;
import com.xiaomi.jr.model.list.NoticeItemBean;
import com.xiaomi.jr.model.list.TargetBean;
import com.xiaomi.jr.view.NoticeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a native page: one data-bound layout per item type, bound through the layout's
 * "item" variable. A tap on a row (or on a banner, icon or list entry inside it) gives the
 * listener the item's target; a tap on the notice gives it the notice. Banners scroll while the
 * page is resumed.
 */
public class ItemAdapter extends RecyclerView.Adapter<BindingViewHolder> {
    /**
     * Indexed by the ordinal that getItemViewType returns, so this order must match the
     * declaration order of the item type enum: ordinal 0 inflates item_notice and ordinal 3
     * inflates hor_list, and an ordinal of 14 or more would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] LAYOUTS = {
            R.layout.item_notice, R.layout.banner_list, R.layout.icon_bar, R.layout.hor_list,
            R.layout.item_1_line, R.layout.item_3_line, R.layout.item_4_line, R.layout.item_panel,
            R.layout.item_big_panel, R.layout.item_card, R.layout.item_small_card, R.layout.item_button,
            R.layout.item_group_title, R.layout.item_group_stub};

    public interface Listener {
        void onTargetClick(TargetBean target);

        void onNoticeClick(NoticeView view, NoticeItemBean item);
    }

    private final LayoutInflater inflater;
    /**
     * Holds each banner binding this adapter has created, including ones not bound at the moment,
     * so the resume and pause calls reach all of them.
     */
    private final List<BannerListBinding> banners = new ArrayList<>();
    private List<BaseItemBean> items;
    private Listener listener;
    /**
     * Written only by onResume and onPause, and read in onBindViewHolder to decide whether a
     * freshly bound banner starts scrolling.
     */
    private boolean resumed;

    public ItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<BaseItemBean> getItems() {
        return items;
    }

    /**
     * The list is kept as given, not copied; a full refresh follows, and null is allowed and shows
     * no rows.
     */
    public void setItems(List<BaseItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView calls this only for positions below getItemCount, so items is not null
        // here.
        return items.get(position).getType().ordinal();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, LAYOUTS[viewType], parent, false);
        if (binding instanceof BannerListBinding) {
            BannerListBinding bannerList = (BannerListBinding) binding;
            // These inner listeners are set once per holder, not per bind; they call onTarget,
            // which reads the listener at tap time, so a listener set later still receives the
            // taps.
            bannerList.autoScrollBannerView.setBannerItemClickListener(banner -> onTarget(banner.getTarget()));
            banners.add(bannerList);
        } else if (binding instanceof IconBarBinding) {
            ((IconBarBinding) binding).iconBarView.setOnIconItemClickListener(this::onTarget);
        } else if (binding instanceof HorListBinding) {
            ((HorListBinding) binding).horlistview.setHorListItemClickListener(this::onTarget);
        }
        return new BindingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        final BaseItemBean item = items.get(position);
        ViewDataBinding binding = holder.getBinding();
        // Applies the new item at once, so a recycled holder never shows its previous item for a
        // frame.
        binding.setVariable(com.xiaomi.jr.BindingId.ITEM, item);
        binding.executePendingBindings();
        if (binding instanceof ItemNoticeBinding) {
            final NoticeView noticeView = ((ItemNoticeBinding) binding).noticeView;
            // The row listener is replaced on every bind because the holder may have served
            // another item; the cast assumes the notice layout is only used for NoticeItemBean
            // items.
            binding.getRoot().setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNoticeClick(noticeView, (NoticeItemBean) item);
                }
            });
        } else if (item.getTarget() != null) {
            binding.getRoot().setOnClickListener(v -> onTarget(item.getTarget()));
        } else {
            // Clearing keeps a recycled row from firing the previous item's target.
            binding.getRoot().setOnClickListener(null);
        }
        // Banners created or rebound after onResume missed its loop, so they are started here when
        // the page is already resumed.
        if (binding instanceof BannerListBinding && resumed) {
            ((BannerListBinding) binding).autoScrollBannerView.startAutoScroll();
        }
    }

    private void onTarget(TargetBean target) {
        // Taps with no listener or no target are dropped.
        if (listener != null && target != null) {
            listener.onTargetClick(target);
        }
    }

    public void onResume() {
        resumed = true;
        for (BannerListBinding banner : banners) {
            banner.autoScrollBannerView.startAutoScroll();
        }
    }

    public void onPause() {
        resumed = false;
        for (BannerListBinding banner : banners) {
            banner.autoScrollBannerView.stopAutoScroll();
        }
    }
}

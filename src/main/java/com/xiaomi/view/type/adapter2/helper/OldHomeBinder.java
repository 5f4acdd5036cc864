/*
 * An item binder that places rows from the older home-theme adapter inside MultiRecyclerAdapter.
 * Views come from OldItemBinderHelper, which has the older adapter build one. Binding then finds
 * that view as the first child of the holder's FrameLayout. When it implements IHomeItemView, the
 * binder passes the section through WebPURLHelper.handle and then hands the view the section, its
 * position and the adapter's item count. initBindData and the lifecycle hooks do nothing.
 */
package com.xiaomi.view.type.adapter2.helper;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.view.type.WebPURLHelper;
import com.xiaomi.view.type.adapter2.BaseItemBinder;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.widget.IHomeItemView;

public class OldHomeBinder extends BaseItemBinder<HomeSection> {
    private OldItemBinderHelper mHelper;
    private WebPURLHelper mWebPURLHelper;

    public OldHomeBinder(OldItemBinderHelper helper,WebPURLHelper mWebPURLHelper) {
        mHelper = helper;
        this.mWebPURLHelper = mWebPURLHelper;
    }

    @Override
    public View getView(Context context, int position) {
        return mHelper.getOldView(position);
    }

    @Override
    public void bindData(MultiRecyclerAdapter.BaseViewHolder holder, int pos,HomeSection homeSection) {
        // An item whose itemView is not a FrameLayout with an IHomeItemView first child is skipped
        // without error.
        if (holder.itemView instanceof FrameLayout) {
            if (((FrameLayout) holder.itemView).getChildCount() > 0) {
                View v = ((FrameLayout) holder.itemView).getChildAt(0);
                if (v instanceof IHomeItemView) {
                    // handle runs before bind, so the view receives the section after the helper
                    // has processed it.
                    if (mWebPURLHelper != null) {
                        mWebPURLHelper.handle(homeSection);
                    }
                    ((IHomeItemView) v).bind(homeSection, pos, holder.getAdapterItemCount());
                }
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public void initBindData(MultiRecyclerAdapter.BaseViewHolder holder, int pos, HomeSection homeSection) {

    }

    @Override
    public void onViewAttachedToWindow(MultiRecyclerAdapter.BaseViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(MultiRecyclerAdapter.BaseViewHolder holder) {

    }

    @Override
    public void onViewRecycled(MultiRecyclerAdapter.BaseViewHolder holder) {

    }

}

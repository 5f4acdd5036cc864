/*
 * An item binder that places rows from HomeThemeListAdapter3 inside MultiRecyclerAdapter. Views
 * come from OldItemBinderHelper3, which has that adapter build one. Binding then finds the view as
 * the first child of the holder's FrameLayout. When it implements IHomeItemView3, the binder
 * passes the MainDataBean through WebPURLHelper.handle and then hands the view the bean, its
 * position and the adapter's item count. initBindData and the lifecycle hooks do nothing.
 */
package com.xiaomi.view.type.adapter2.helper;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.view.type.WebPURLHelper;
import com.xiaomi.view.type.adapter2.BaseItemBinder;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.model.MainDataBean;
import com.xiaomi.view.type.widget.IHomeItemView3;

public class OldHomeBinder3 extends BaseItemBinder<MainDataBean> {
    private OldItemBinderHelper3 mHelper;
    private WebPURLHelper mWebPURLHelper;

    public OldHomeBinder3(OldItemBinderHelper3 helper, WebPURLHelper webPURLHelper) {
        mHelper = helper;
        mWebPURLHelper = webPURLHelper;
    }

    @Override
    public View getView(Context context, int position) {
        return mHelper.getOldView(position);
    }

    @Override
    public void bindData(MultiRecyclerAdapter.BaseViewHolder holder, int pos, MainDataBean mainDataBean) {
        // An item whose itemView is not a FrameLayout with an IHomeItemView3 first child is
        // skipped without error.
        if (holder.itemView instanceof FrameLayout) {
            if (((FrameLayout) holder.itemView).getChildCount() > 0) {
                View v = ((FrameLayout) holder.itemView).getChildAt(0);
                if (v instanceof IHomeItemView3) {
                    // handle runs before bind, so the view receives the bean after the helper has
                    // processed it.
                    if (mWebPURLHelper != null) {
                        mWebPURLHelper.handle(mainDataBean);
                    }
                    ((IHomeItemView3) v).bind(mainDataBean, pos, holder.getAdapterItemCount());
                }
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public void initBindData(MultiRecyclerAdapter.BaseViewHolder holder, int pos, MainDataBean mainDataBean) {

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

/*
 * Binds article cards by reusing the short-video card binder. After the parent sets up the view,
 * the praise icon is replaced with an article icon. The feedback view and video display are turned
 * off, and the card reports type 2.
 */
package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;

@ViewType("homev4_article_card")
public class HomeTabArticleBinder extends HomeTabShortVideoCardBinder {

    public HomeTabArticleBinder(HomeTabPageFragment fragment,RecyclerView recyclerView) {
        super(fragment,recyclerView);
    }

    @Override
    public void onCreateView(MultiRecyclerAdapter.BaseViewHolder holder) {
        // Runs after the parent's setup, so the article icon is the one left in the praise image
        // view.
        super.onCreateView(holder);
        ((ImageView) holder.getView(R.id.praiseImg)).setImageResource(R.drawable.homev2_lib_icon_artical);
    }

    @Override
    public boolean isSetFeedBackView() {
        return false;
    }

    @Override
    protected boolean isShowVideo()
    {
        return false;
    }

    @Override
    public int getType() {
        // Card type 2, the same value the v5 article binder returns.
        return 2;
    }
}

/*
 * Shows several content cards in a horizontal RecyclerView wrapped in a pull view. updateData
 * builds the adapter list: all items when the section has ended, otherwise at most seven plus a
 * trailing "more" entry. Dragging past the end runs that entry's action too. A converter maps each
 * entry to the "card" or "more" binder, and getCurItemLen sizes every card from the screen width
 * and item count. When scrolling settles, the scroll listener starts the video view of one fully
 * visible row.
 */
package com.xiaomi.view.type.widget.content;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayingManager;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.adapter2.BaseItemBinder;
import com.xiaomi.view.type.adapter2.ItemDataViewTypeConverter;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.AnimHorizonPullView;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

import java.util.ArrayList;

public class HomeMultiItemView extends HomeItemView {
    private RecyclerView mRecyclerView;
    private AnimHorizonPullView mAnimHorizonPullView;
    private MultiRecyclerAdapter<HomeSectionItem> mAdapter;

    public HomeMultiItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomeMultiItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_type_content_multi_item_view, this);
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every row, including the last one and the more entry, gets a 6dp gap on its
                // right.
                outRect.right = HomeContentView.dip2px(getContext(), 6);
            }
        });
        mAnimHorizonPullView = findViewById(R.id.pullView);
        // The pull view is bound to the list once here; setCanPull in updateData decides for each
        // section whether dragging past the end is allowed.
        mAnimHorizonPullView.init(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstPosition = lm.findFirstCompletelyVisibleItemPosition();
                    int lastPosition = lm.findLastCompletelyVisibleItemPosition();
                    // Scans fully visible positions from right to left, starts the first
                    // MiVideoPlayerView found and stops. With positions 2 to 4 fully visible, 4 is
                    // checked first. Partly visible rows are never checked, and positions without
                    // a view are skipped.
                    for (int i = lastPosition; i >= firstPosition; --i) {
                        View itemView = lm.findViewByPosition(i);
                        if (itemView == null) {
                            continue;
                        }
                        View viewVideo = itemView.findViewById(R.id.video);
                        if (viewVideo instanceof MiVideoPlayerView) {
                            MiVideoPlayingManager.getInstance(HomeContentView.TAG).startVideo((MiVideoPlayerView) viewVideo);
                            break;
                        }
                    }
                }
            }
        });
    }


    public HomeMultiItemView updateData(final HomeSection section, ArrayList<HomeSectionItem> list) {
        // Fewer than two items, or a section without a body, leaves the view unconfigured;
        // HomeContentView calls this only when more than one filtered item remains.
        if (list == null || list.size() < 2 || section == null || section.mBody == null) {
            return this;
        }
        final HomeSectionItem item;
        ArrayList<HomeSectionItem> items = new ArrayList<HomeSectionItem>();
        // is_end is a Boolean, so null behaves like false and gets the capped list with
        // pull-to-more.
        if (section.mBody.is_end != null && section.mBody.is_end) {
            items.addAll(list);
            mAnimHorizonPullView.setCanPull(false);
        } else {
            // Copies min(size, 7) items: 10 items give 7 cards plus the more entry, 8 rows in all,
            // and 4 items give 4 plus the more entry.
            for (int i = 0, size = list.size(); i < (size < 7 ? list.size() : 7); ++i) {
                items.add(list.get(i));
            }
            // A synthetic item typed "-123" carries the section's action; the converter sends it
            // to the "more" binder and never to the card binder.
            item = new HomeSectionItem();
            item.mAction = section.mBody.mAction;
            item.mType2 = "-123";
            items.add(item);
            mAnimHorizonPullView.setCanPull(true);
            // Dragging past the end runs the same action as tapping the more entry, with "201" in
            // the log code only for that call.
            mAnimHorizonPullView.setOnDragTouchListener(new AnimHorizonPullView.OnDragTouchListener() {
                @Override
                public void onDragUp() {
                    if (item.mAction != null) {
                        String mLogCode = item.mAction.mLogCode;
                        HomeContentView.changeActionLogCode(item.mAction, "201");
                        HomeThemeItemClick.handleAction(getContext(), item.mAction, "");
                        item.mAction.mLogCode = mLogCode;
                    }
                }
            });

        }
        mAdapter = new MultiRecyclerAdapter<HomeSectionItem>(items);
        mAdapter.initConverter(new ItemDataViewTypeConverter<HomeSectionItem>() {
            @Override
            public String getViewType(int position, HomeSectionItem item) {
                return TextUtils.equals(item.mType2, "-123") ? "more" : "card";
            }
        });
        // Sizes come from the caller's list, not the adapter list, so the extra more entry does
        // not switch two cards into the narrower layout.
        int[] curItems = getCurItemLen(list);
        mAdapter.register("card", new HomeContentCardBinder(curItems[0], curItems[1]));
        mAdapter.register("more", new HomeContentMoreClickBinder(curItems[1]));
        mRecyclerView.setAdapter(mAdapter);
        return this;
    }

    private int[] getCurItemLen(ArrayList<HomeSectionItem> items) {
        int[] res = new int[2];
        int itemWidth;
        int itemHeight;
        // Two items each take half the screen less 18dp. At 1080 px and density 3.0 that is (1080
        // - 54) / 2 = 513 wide and 513 / 168.33 * 234.33 ≈ 714 high.
        if (items.size() == 2) {
            itemWidth = (ScreenInfo.getInstance().getScreenWidth() - HomeContentView.dip2px(getContext(), 18)) / 2;
            itemHeight = ((int) (itemWidth / 168.33f * 234.33f));
        } else {
            // Three or more items use 0.37777779 of the screen width. At 1080 px that gives 408
            // wide and 408 / 136 * 202 = 606 high, so three cards already exceed the screen.
            itemWidth = ((int) (ScreenInfo.getInstance().getScreenWidth() * 0.37777779f));
            itemHeight = ((int) (itemWidth / 136.0f * 202.0f));
        }
        res[0] = itemWidth;
        res[1] = itemHeight;
        return res;
    }

    public static class HomeContentCardBinder extends BaseItemBinder<HomeSectionItem> {
        private int itemWidth;
        private int itemHeight;

        public HomeContentCardBinder(int itemWidth, int itemHeight) {
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        @Override
        public int getLayoutRes() {
            // No layout resource is given; getView builds the card in code.
            return -1;
        }

        @Override
        public View getView(Context context, int position) {
            return new HomeContentCardView(context);
        }

        @Override
        public void initBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSectionItem item) {

        }

        @Override
        public void bindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSectionItem item) {
            // The row size is reapplied on each bind, then the HomeContentCardView created by
            // getView is filled with the item.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
            ((HomeContentCardView) holder.getContentView()).updateData(item, itemWidth, itemHeight);
        }
    }

    private static class HomeContentMoreClickBinder extends BaseItemBinder<HomeSectionItem> {
        private int itemHeight;

        private HomeContentMoreClickBinder(int itemHeight) {
            this.itemHeight = itemHeight;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.view_type_content_more_click;
        }

        @Override
        public void initBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, final HomeSectionItem item) {
            // All setup is done here and bindData does nothing. The entry gets an 8dp rounded
            // white frame, a 44dp width at card height, and a click that runs its action with
            // "201" in the log code, restored afterwards.
            RoundCornerUtils.setViewRoundCorner(holder.itemView, HomeContentView.dip2px(holder.itemView.getContext(), 8));
            holder.itemView.setBackgroundColor(0xFFFFFFFF);
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(HomeContentView.dip2px(holder.itemView.getContext(), 44), itemHeight));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.mAction != null) {
                        String mLogCode = item.mAction.mLogCode;
                        HomeContentView.changeActionLogCode(item.mAction, "201");
                        HomeThemeItemClick.handleAction(v.getContext(), item.mAction, "");
                        item.mAction.mLogCode = mLogCode;
                    }
                }
            });
        }

        @Override
        public void bindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSectionItem item) {
        }
    }
}

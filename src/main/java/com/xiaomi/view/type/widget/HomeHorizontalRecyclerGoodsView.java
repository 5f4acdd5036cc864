/*
 * Shows a section's goods as a horizontally scrolling RecyclerView whose cards carry an image,
 * tags, small-picture content and an optional favor line. Every constructor inflates the layout,
 * attaches a horizontal LinearLayoutManager and a divider decoration, and then calls setItemSize
 * with a square size derived from screen width; that call sets the list height and installs a
 * fresh adapter. bind and updateData feed items into that adapter. In recycle mode the adapter
 * reports Integer.MAX_VALUE items and wraps positions by modulo, so the list seems endless in both
 * directions.
 */
package com.xiaomi.view.type.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;
import com.xiaomi.view.type.widget.hd.ViewHelperProductTagArray;

import java.util.ArrayList;

/**
 * 首页-横向Recycler列表主题 + 楼层右滑
 *
 */
public class HomeHorizontalRecyclerGoodsView extends LinearLayout
        implements IHomeItemView {

    private CustRecylerView mRecyclerView;
    private DividerItemDecoration dividerItemDecoration;
    private HorizontalAdapter mAdapter;

    public HomeHorizontalRecyclerGoodsView(Context context) {
        super(context);
        initView();
    }

    public HomeHorizontalRecyclerGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public HomeHorizontalRecyclerGoodsView(Context context, AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(21)
    public HomeHorizontalRecyclerGoodsView(Context context, AttributeSet attrs,
                                           int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    /**
     * The extra height depends on the exact aspect ratio: 300 by 200 gives 1.5 and adds
     * screenWidth*212/1080, and any other ratio adds screenWidth*165/1080. On a 1080 px screen the
     * default 384 by 384 item gives 165+384 = 549 px. The adapter is replaced with an empty one,
     * so items must be supplied again after this call.
     */
    public void setItemSize(int width, int height) { // 设置横滑item的宽高,影响列表总高度
        if (width * 1f / height == 1.5) {
            mRecyclerView.getLayoutParams().height = ScreenInfo.getInstance().getScreenWidth() * 212 / 1080 + height;
        } else {
            mRecyclerView.getLayoutParams().height = ScreenInfo.getInstance().getScreenWidth() * 165 / 1080 + height;
        }
        mAdapter = new HorizontalAdapter(getContext(), width, height);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        // The default item side is 384/1080 of screen width, which is 384 px on a 1080 px wide
        // screen.
        int height = ScreenInfo.getInstance().getScreenWidth() * 384 / 1080;
        inflate(getContext(), R.layout.listitem_home_horizontal_recycler_view, this);
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dividerItemDecoration = new DividerItemDecoration(getContext());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // This must come after the RecyclerView lookup because setItemSize uses mRecyclerView; it
        // also creates mAdapter, which updateData relies on.
        setItemSize(height, height);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        clearData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearData();
    }

    /**
     * Runs on both temporary and full detach and drops the RecyclerView's current child views.
     */
    private void clearData() {
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
        }
    }

    @Override
    public void bind(HomeSection section, int pv, int dataHashCode) {
        // Always uses non-recycle mode and scrolls back to the first card, so a reused view does
        // not keep the previous section's scroll offset.
        if (section != null && section.mBody != null) {
            updateData(section.mBody.mItems);
            mRecyclerView.scrollToPosition(0); // 恢复到初始位置
        }
    }

    public void updateData(ArrayList<HomeSectionItem> items) {
        updateData(items, false);
    }

    public void updateData(ArrayList<HomeSectionItem> items, boolean isRecycle) {
        // When ArrayUtils reports the list empty, the adapter keeps its previous items.
        if (ArrayUtils.checkArrayEmpty(items)) {
            return;
        }
        dividerItemDecoration.setCount(items.size());
        mAdapter.updateData(items, isRecycle);
        if (isRecycle) {
            // Starting in the middle of the range lets the user scroll left about a billion cards
            // before reaching position 0. With 5 items, 1073741823 % 5 = 3, so this position binds
            // item 3, not item 0.
            mRecyclerView.scrollToPosition(Integer.MAX_VALUE / 2); // 无限循环, 避免左滑滑到头
        }
    }

    @Override
    public void draw(HomeSection section) {

    }

    static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;
        private int mCount;

        public DividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(
                    R.drawable.horizontal_recycler_divider);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            drawHorizontal(c, parent);
        }

        /**
         * Paints the divider just to the right of each visible child, spanning the parent's top
         * padding down to its height minus its bottom padding. That is the space getItemOffsets
         * reserves.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The first card also gets a 4 dp left inset, and every card reserves the divider's
            // intrinsic width on its right for onDraw to paint into.
            if (itemPosition == 0) {
                outRect.set(DensityUtil.dip2px(4), 0, mDivider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }

        public void setCount(int count) {
            mCount = count;
        }
    }

    static class HorizontalHolder extends RecyclerView.ViewHolder {
        public ImageView recyclerImg;
        public ViewHelperTCPSmallPic mSmallPic;
        private ViewHelperProductTagArray mTagArrayHelper;
        private TextView mTextFavor;

        public HorizontalHolder(View itemView, int width, int height) {
            super(itemView);
            recyclerImg = (ImageView) itemView.findViewById(R.id.recycler_img);
            // The image size is overridden only when both dimensions are positive; otherwise the
            // layout's own image size stays.
            if (height > 0 && width > 0) {
                recyclerImg.getLayoutParams().height = height;
                recyclerImg.getLayoutParams().width = width;
            }
            mSmallPic = new ViewHelperTCPSmallPic(itemView);
            mTagArrayHelper = new ViewHelperProductTagArray(itemView);
            mTextFavor = (TextView) itemView.findViewById(R.id.text_favor);
        }
    }

    static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        private ArrayList<HomeSectionItem> mList = new ArrayList<>();
        private Context mContext;
        private int mPicW;
        private int mPicH;
        /**
         * When true, getItemCount reports Integer.MAX_VALUE and onBindViewHolder wraps positions
         * into mList.
         */
        private boolean isRecycle; // 是否无限循环

        public HorizontalAdapter(Context context, int width, int height) {
            mContext = context;
            mPicW = width;
            mPicH = height;
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_home_horizontal_recycler_item_goods, parent, false);
            return new HorizontalHolder(view, mPicW, mPicH);
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            // Maps the large adapter position back into the list: with 3 items, position 7 binds
            // item 1. The size check avoids a modulo by zero, and the negative branch brings a
            // negative remainder back into range.
            if (isRecycle) {
                int size = mList.size();
                if (size > 0) {
                    position = position % size;
                    if (position < 0) {
                        position = size + position;
                    }
                }
            }
            bindView(holder, position);
        }

        private void bindView(HorizontalHolder holder, int position) {
            // A solid placeholder colour, shown in normal mode until the image arrives.
            ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            final HomeSectionItem item = mList.get(position);
            RequestCreator creator = PicUtil.getInstance().load(item.mImageUrl);
            if (isRecycle) { // 无限循环时不加载预览图
                creator.noPlaceholder();
            } else {
                creator.placeholder(colorDrawable);
            }
            creator.into(holder.recyclerImg);

            holder.mSmallPic.setContent(mList.get(position));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(mContext, item);
                }
            });
            holder.mTagArrayHelper.bind(item);
            // The favor text is parsed as HTML, and the view is hidden when the text is empty, so
            // a reused holder never shows an earlier item's text.
            if (TextUtils.isEmpty(item.mFavorDesc)) {
                holder.mTextFavor.setVisibility(GONE);
            } else {
                holder.mTextFavor.setVisibility(VISIBLE);
                holder.mTextFavor.setText(Html.fromHtml(item.mFavorDesc));
            }
        }

        @Override
        public int getItemCount() {
            if (isRecycle) {
                return Integer.MAX_VALUE;
            }
            return mList.size();
        }

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list are
         * not seen until the next call. notifyDataSetChanged then rebinds every visible card.
         */
        public void updateData(ArrayList<HomeSectionItem> items, boolean isRecycle) {
            this.isRecycle = isRecycle;
            mList.clear();
            mList.addAll(items);
            notifyDataSetChanged();
        }
    }

}

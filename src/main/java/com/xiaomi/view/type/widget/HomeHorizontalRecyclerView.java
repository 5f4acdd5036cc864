/*
 * Shows a horizontal row of images from a home section's items in a RecyclerView, and each image
 * opens its item through HomeThemeItemClick when tapped. Each constructor inflates the layout and
 * sets up a horizontal LinearLayoutManager and one HorizontalAdapter. bind passes the section's
 * item list to updateData, which copies it into the adapter. In loop mode the adapter reports
 * Integer.MAX_VALUE rows and maps each row back onto the list by modulo. The view starts in the
 * middle of that range so the user can scroll either way. draw does nothing; bind does all the
 * work.
 */
package com.xiaomi.view.type.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;

import java.util.ArrayList;

public class HomeHorizontalRecyclerView extends LinearLayout implements IHomeItemView{
    private CustRecylerView mRecyclerView;
    private HorizontalAdapter mAdapter;

    public HomeHorizontalRecyclerView(Context context) {
        super(context);
        initView();
    }

    public HomeHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HomeHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor calls this before anything else, because bind and updateData use
     * mRecyclerView and mAdapter without checking them.
     */
    private void initView() {
        inflate(getContext(), R.layout.listitem_home_horizontal_recycler_view, this);
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new HorizontalAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bind(HomeSection data, int index, int accIndex) {
        if (data != null && data.mBody != null) {
            updateData(data.mBody.mItems);
        }
    }

    public void updateData(ArrayList<HomeSectionItem> list) {
        updateData(list, false);
    }

    public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
        // If ArrayUtils.checkArrayEmpty reports the list as empty, the method returns early and
        // the adapter keeps showing its previous items.
        if (ArrayUtils.checkArrayEmpty(list)) {
            return;
        }
        mAdapter.updateData(list, isRecycle);
        if (isRecycle) {
            // Starts in the middle of the virtual range. Integer.MAX_VALUE / 2 is 1073741823, and
            // with 3 items that maps to 1073741823 % 3 = 0, the first item, with about a billion
            // rows on either side.
            mRecyclerView.scrollToPosition(Integer.MAX_VALUE / 2);
        }
    }

    @Override
    public void draw(HomeSection data) {

    }

    class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        private ArrayList<HomeSectionItem> mList = new ArrayList<>();
        /**
         * When true, the adapter treats the list as an endless loop; only updateData sets it.
         */
        private boolean isRecycle = false;

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HorizontalHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.listitem_home_horizontal_recycler_item, parent, false));
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            // Folds the virtual position onto the real list: with 5 items, position 12 becomes 2,
            // and a negative remainder such as -1 becomes 5 + -1 = 4. An empty list skips the
            // modulo so nothing is divided by zero.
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
            // set place holder
            ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

            // bind data
            final HomeSectionItem item = mList.get(position);
            RequestCreator requestCreator = PicUtil.getInstance().load(item.mImageUrl);
            // Loop mode shows no placeholder; otherwise the slot shows the theme placeholder
            // colour until the image loads.
            if (isRecycle) {
                requestCreator.noPlaceholder();
            } else {
                requestCreator.placeholder(colorDrawable);
            }
            requestCreator.into(holder.recyclerImg);

            // set click listener
            holder.itemView.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            if (isRecycle) {
                // Integer.MAX_VALUE rows let the list scroll practically without end;
                // onBindViewHolder wraps each row back into the list.
                return Integer.MAX_VALUE;
            }
            return mList.size();
        }

        /**
         * Copies the caller's list into mList, so later changes to the caller's list do not reach
         * the adapter until the next call. The mode flag is set before the notify so the refreshed
         * rows use the new mode.
         */
        public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
            this.isRecycle = isRecycle;
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    class HorizontalHolder extends RecyclerView.ViewHolder {
        private ImageView recyclerImg;

        public HorizontalHolder(View itemView) {
            super(itemView);
            recyclerImg = (ImageView) itemView.findViewById(R.id.recycler_img);
        }
    }
}

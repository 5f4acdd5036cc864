/*
 * Shows chat image files, whose paths come from the fragment arguments, as swipeable full-screen
 * pages with a "current of total" title. handleIntent turns the paths into ImageFullScreenInfo
 * items while the view is built. onActivityCreated then hands them to the adapter, jumps to the
 * start index and wires the buttons. A page tap toggles the top bar, and the bottom bar as well
 * when the arguments asked for it; the save button copies the current page's file to external
 * storage. A touch listener on the pager sends touches to the current page's ZoomImageView when it
 * reports being zoomed out, and otherwise lets the pager swipe.
 */
package com.xiaomi.chat.ui;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.shop.adapter.BasePageAdapter;
import com.xiaomi.chat.adapter.ImageFullScreenAdapter;
import com.xiaomi.chat.model.ImageFullScreenInfo;
import com.xiaomi.chat.util.FileUtils;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.chat.widget.ZoomImageView;
import com.xiaomi.shop.R;
import com.xiaomi.shop.util.Constants;

import java.util.ArrayList;
import com.xiaomi.shop.ui.BaseFragment;

public class ChatImageFullScreenFragment extends BaseFragment implements
        ImageFullScreenAdapter.OnPageItemClickListener, ViewPager.OnPageChangeListener {
    /**
     * Items in argument order; page index n maps to element n, which the save button relies on.
     */
    private ArrayList<ImageFullScreenInfo> mImageList;
    /**
     * Zero-based start page from the arguments; defaults to 0 when absent.
     */
    private int mInitItem;
    /**
     * Whether the bottom bar with save and back is shown at start and toggled on taps at all.
     */
    private boolean mIsShowBottom;

    private ViewPager mViewPager;
    /**
     * Declared with the base type, so the cast below is needed to register the tap listener.
     */
    private BasePageAdapter<ImageFullScreenInfo> mProductPageAdapter;

    private View mActionBarTop;
    private View mActionBarHome;
    private TextView mActionBarTile;
    private View mActionBarBottom;
    private Button mSaveImageBtn;
    private Button mBackBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.michat_image_detail_fragment, container, false);

        mActionBarTop = view.findViewById(R.id.action_bar_top);
        mActionBarHome = view.findViewById(R.id.action_bar_home);
        mActionBarTile = (TextView) view.findViewById(R.id.action_bar_title);
        mActionBarBottom = view.findViewById(R.id.action_bar_bottom);
        mSaveImageBtn = (Button) view.findViewById(R.id.save_image);
        mBackBtn = (Button) view.findViewById(R.id.back_to_detail);

        mViewPager = (ViewPager) view.findViewById(R.id.product_detail_pager);
        mProductPageAdapter = new ImageFullScreenAdapter(getActivity());
        ((ImageFullScreenAdapter) mProductPageAdapter).setOnPageItemClickListener(this);
        mViewPager.setAdapter(mProductPageAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnTouchListener(mViewPagerOnTouchListener);

        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_page_margin));
        // Runs after every view is found because it may show the bottom bar; it also fills
        // mImageList before onActivityCreated reads it.
        handleIntent();

        return view;
    }

    private void handleIntent() {
        Bundle bundle = getArguments();
        // With no arguments mImageList stays null, which onActivityCreated handles by giving the
        // adapter null.
        if (bundle != null) {
            mIsShowBottom = bundle.getBoolean("com.xiaomi.chat.extra_full_screen_is_show_bottom");
            if (mIsShowBottom) {
                mActionBarBottom.setVisibility(View.VISIBLE);
            }
            mInitItem = bundle.getInt("com.xiaomi.chat.extra_full_screen_start_index", 0);
            ArrayList<String> imageList = bundle.getStringArrayList("com.xiaomi.chat.extra_full_screen_image_list");
            // A null or empty path list leaves this list empty.
            mImageList = new ArrayList<ImageFullScreenInfo>();
            if (null != imageList && imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    ImageFullScreenInfo item = new ImageFullScreenInfo();
                    item.setFilePath(imageList.get(i));
                    mImageList.add(item);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing or empty list goes to the adapter as null; the title, save and touch handlers
        // all read the count back from the adapter.
        if (null != mImageList && mImageList.size() > 0) {
            mProductPageAdapter.updateData(mImageList);
        } else {
            mProductPageAdapter.updateData(null);
        }
        mViewPager.setCurrentItem(mInitItem);
        // The title is one-based: a start index of 2 over five images shows 3 and 5 through
        // pic_view_format.
        updateTitle(mInitItem + 1, mProductPageAdapter.getCount());

        mActionBarHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mSaveImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards an empty pager, where no list element exists for the current index.
                if (mProductPageAdapter.getCount() > 0) {
                    int currentPos = mViewPager.getCurrentItem();
                    String fromFilePath = mImageList.get(currentPos).getFilePath();
                    // The current time in milliseconds makes each saved name distinct: michat_,
                    // the timestamp and .jpg under ROOT_SAVED.
                    String toFilePath = Constants.ExternalStorage.ROOT_SAVED + "michat_" + System.currentTimeMillis() + ".jpg";
                    if (FileUtils.copyFile(fromFilePath, toFilePath)) {
                        // Asks the media scanner to index the new file so other apps can see it;
                        // runs only after a successful copy.
                        MediaScannerConnection.scanFile(getActivity(), new String[] {toFilePath}, null, null);
                        ToastUtil.show(getActivity(), getString(R.string.save_pic_success, toFilePath));
                    } else {
                        ToastUtil.show(getActivity(), R.string.save_pic_fail);
                    }
                }
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void updateTitle(int item, int count) {
        mActionBarTile.setText(getResources().getString(R.string.pic_view_format, item, count));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Recomputes the one-based title on each page change.
        updateTitle(mViewPager.getCurrentItem() + 1, mProductPageAdapter.getCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Implements the adapter's page-tap callback.
     */
    @Override
    public void onClick() {
        if (mActionBarTop.getVisibility() == View.VISIBLE) {
            mActionBarTop.setVisibility(View.GONE);
        } else {
            mActionBarTop.setVisibility(View.VISIBLE);
        }
        if (mIsShowBottom) {
            if (mActionBarBottom.getVisibility() == View.VISIBLE) {
                mActionBarBottom.setVisibility(View.GONE);
            } else {
                mActionBarBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    private View.OnTouchListener mViewPagerOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Starts as true, so an empty pager consumes every touch.
            boolean isHandler = true;
            if (mProductPageAdapter.getCount() != 0) {
                // Looks up the pager child whose view id equals the current index, then the photo
                // frame inside it.
                ZoomImageView imageView = (ZoomImageView) mViewPager
                        .findViewById(mViewPager.getCurrentItem()).findViewById(R.id.image_details_photo_frame);
                // When true, the image gets the event and returning true stops the pager from
                // swiping; false passes the event on to the pager.
                if (imageView.isZoomedOut()) {
                    isHandler = true;
                    imageView.dispatchTouchEvent(event);
                } else {
                    isHandler = false;
                }
            }

            return isHandler;
        }
    };
}

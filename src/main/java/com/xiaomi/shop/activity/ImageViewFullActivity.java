/*
 * Full screen image pager: reads a parcelable list of images and a start index from the intent,
 * hands the list to the ViewPager adapter and shows a position over total title. A tap on a page,
 * reported through the adapter listener, toggles the floating top and bottom bars, and page
 * changes refresh the title. The save button loads the current image locally, writes it as a JPEG
 * under external storage and asks the media scanner to index it. A touch listener on the pager
 * forwards touches to the current zoom view while it is zoomed out.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.ImageViewFullAdapter;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.util.Constants;
import com.xiaomi.shop.util.ImageUtil;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.gallery.ZoomImageView;

import java.util.ArrayList;

/**
 * 大图模式
 */
public class ImageViewFullActivity extends BaseActivity implements ImageViewFullAdapter.OnPageItemClickListener,
        ViewPager.OnPageChangeListener {

    private ImageViewFullAdapter adapter;

    private ViewPager mViewPager;

    private ArrayList<Image> images;

    /**
     * Zero based starting page taken from the intent; it is not kept in step with later swipes.
     */
    private int currentIndex;

    private TextView mActionBarTile;

    private View mActionBarTop;

    private View mActionBarHome;

    private View mActionBarBottom;

    private Button mSaveImageBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomContentView(R.layout.imageview_full_activity);

        setTitleBarEnable(false);

        mViewPager = (ViewPager) findViewById(R.id.image_pager);

        adapter = new ImageViewFullAdapter(this);
        adapter.setOnPageItemClickListener(this);

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnTouchListener(mViewPagerOnTouchListener);
        // Gap between neighbouring pages, taken from a dimension resource in pixels.
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.view_pager_page_margin));

        // Must run before the block below, since updateTitle writes into mActionBarTile found
        // here.
        initFloatingActionBar();

        // With no image list the adapter stays empty and no title is set; the touch listener then
        // swallows every pager touch.
        if (handleIntent()) {
            adapter.updateData(images);
            mViewPager.setCurrentItem(currentIndex);
            // Example: start index 2 with 5 images gives updateTitle(3, 5), formatted through
            // pic_view_format.
            updateTitle(currentIndex + 1, adapter.getCount());
        }
    }

    private boolean handleIntent() {
        Intent intent = getIntent();

        // The images come under the key "images" and the start position under "index", which
        // defaults to 0; the result is true only when the list is present.
        images = intent.getExtras().getParcelableArrayList("images");
        currentIndex = intent.getIntExtra("index", 0);
        return images != null;
    }

    private void initFloatingActionBar() {
        mActionBarTop = findViewById(R.id.action_bar_top);
        mActionBarBottom = findViewById(R.id.action_bar_bottom);
        mActionBarTile = (TextView) findViewById(R.id.action_bar_title);
        mActionBarHome = findViewById(R.id.action_bar_home);
        mActionBarHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.back_to_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSaveImageBtn = (Button) findViewById(R.id.save_image);
        mSaveImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the pager's live position rather than currentIndex, which only records
                // where viewing began.
                int currentPos = mViewPager.getCurrentItem();
                Image item = adapter.getData(currentPos);
                Bitmap image = ImageLoader.getInstance().syncLoadLocalImage(item, false);
                // A null bitmap means no local copy could be loaded, which shows the unavailable
                // message instead of saving.
                if (image != null) {
                    // Name is the saved root plus "_", the current milliseconds and ".jpg"; for
                    // example 123 ms gives ROOT_SAVED + "_123.jpg".
                    String fileName = Constants.ExternalStorage.ROOT_SAVED + "_"
                            + System.currentTimeMillis() + ".jpg";
                    if (ImageUtil.saveToFile(image, fileName)) {
                        // Scanning the new file lets media apps list it without waiting for a
                        // later scan.
                        MediaScannerConnection.scanFile(ImageViewFullActivity.this,
                                new String[]{fileName}, null, null);
                        ToastUtil.show(ImageViewFullActivity.this,
                                getString(R.string.save_pic_success, fileName));
                    } else {
                        ToastUtil.show(ImageViewFullActivity.this, R.string.save_pic_fail);
                    }
                } else {
                    ToastUtil.show(ImageViewFullActivity.this, R.string.save_pic_unavailiable);
                }
            }
        });
    }

    /**
     * viewpager 的空白区域捕获touch 事件，如果在某些情况下（放大）下由adapter 的view 捕获，不做捕获之意
     */
    private View.OnTouchListener mViewPagerOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With no pages there is no page view to look up, so the touch is consumed straight
            // away.
            if (adapter.getCount() == 0) {
                return true;
            }

            // Finds the page view whose id equals the current position, then its photo_frame zoom
            // view.
            ZoomImageView zoomImageView = (ZoomImageView) mViewPager.findViewById(
                    mViewPager.getCurrentItem()).findViewById(R.id.photo_frame);
            // When zoomed out the event goes to the zoom view and is consumed; otherwise returning
            // false leaves the pager to handle it, for example as a swipe.
            if (zoomImageView.isZoomedOut()) {
                zoomImageView.dispatchTouchEvent(event);
            } else {
                return false;
            }
            return true;
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Reads the pager's current item rather than the position argument, adding one for the one
        // based title.
        updateTitle(mViewPager.getCurrentItem() + 1, adapter.getCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called by the adapter when a page is tapped. Visibility is judged by the bottom bar alone,
     * both bars are shown or hidden together, and only the bottom bar is animated.
     */
    @Override
    public void onClick() {
        if (mActionBarBottom.getVisibility() == View.VISIBLE) {
            mActionBarBottom.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.disappear_from_top));
            mActionBarBottom.setVisibility(View.GONE);
            mActionBarTop.setVisibility(View.GONE);
        } else {
            mActionBarBottom.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.appear_from_bottom));
            mActionBarBottom.setVisibility(View.VISIBLE);
            mActionBarTop.setVisibility(View.VISIBLE);
            // The title may be stale after paging with the bars hidden, so it is refreshed when
            // they reappear.
            updateTitle(mViewPager.getCurrentItem() + 1, adapter.getCount());
        }
    }

    /**
     * index is one based and count is the adapter size, both filled into pic_view_format.
     */
    private void updateTitle(int index, int count) {
        mActionBarTile.setText(getResources().getString(R.string.pic_view_format,
                index, count));
    }
}

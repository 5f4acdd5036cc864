/*
 * Builds rows of images from urlList and actionList, with numColumns cells per row, in a
 * checkerboard of big and small widths. After FIRST_DELA1Y ms, a java.util.Timer runs MyTimer
 * every PERIOD_TIME ms. Each tick reports exposures when isVisible is set, then posts a nudge of
 * horizontalScrollView through its private mScroller plus a pulse of one column's images. Ticks
 * stop once their count exceeds numColumns - 4 or horizontalScrollView.shouldAnimation turns
 * false. release cancels the timer. The scroll view also calls doPostView as it scrolls, so both
 * classes share this layout's reporting.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.home.view.type.utils.DensityUtil;
import com.xiaomi.shop.home.view.type.utils.HomeStateUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.utils.PlainUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyLinearLayout extends LinearLayout {

    /**
     * Cell width passed through DensityUtil.dip2px for big cells; each cell's height follows its
     * image's aspect ratio.
     */
    public static final float BIG_SIZE = 85.33f;

    public static final float SMALL_SIZE = 69.33f;

    private static final float RIGHT_MOVE_PORTION = 0.4f;

    /**
     * Delay in ms between construction and the first timer tick.
     */
    private static final int FIRST_DELA1Y = 1000;

    /**
     * Interval in ms between timer ticks.
     */
    private static final int PERIOD_TIME = 3500;

    /**
     * Extra px added to each forward scroll distance.
     */
    private static final int DISTANCE = 100;

    /**
     * Forward scroll duration in ms; the back scroll uses half, and the other delays are fractions
     * of it.
     */
    private static final int MOVE_DURATION = 2000;

    ArrayList<String> urlList;

    ArrayList<HomeAction> actionList;

    int numColumns;

    Context context;

    /**
     * Set from outside; gates exposure reporting from both the timer and MyScrollView.
     */
    public boolean isVisible = false;

    private int rowNums;
    private HomeStateUtils homeStateUtils = new HomeStateUtils();
    /**
     * Row layouts in display order, walked by sizeAnimation to reach one column across rows.
     */
    List<LinearLayout> childList = new ArrayList<>();

    MyScrollView horizontalScrollView;

    public MyLinearLayout(Context context, ArrayList<String> urlList, ArrayList<HomeAction> actionList, int numColumns, MyScrollView horizontalScrollView) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        this.urlList = urlList;
        this.actionList = actionList;
        this.numColumns = numColumns;
        this.horizontalScrollView = horizontalScrollView;
        update();
        // The delayed start checks released, so a layout released within the first second never
        // starts a timer.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                myTimer = new MyTimer(MyLinearLayout.this);
                // Each layout gets its own Timer thread, first run without further delay, then
                // every PERIOD_TIME ms.
                new Timer().schedule(myTimer, 0, PERIOD_TIME);
            }
        }, FIRST_DELA1Y);
    }

    void update() {
        // Integer division drops a partial last row, e.g. 10 URLs with 4 columns give 2 rows and
        // leave 2 URLs unused; a numColumns of 0 throws ArithmeticException.
        rowNums = urlList.size() / numColumns;
        for (int i = 0; i < rowNums; i++) {
            LinearLayout linearLayout = generateLayout();
            childList.add(linearLayout);
            final int finalI = i;
            for (int j = 0; j < numColumns; j++) {
                ImageView imageView = generateIv(i, j);
                final int finalJ = j;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeThemeItemClick.onActionClick(context, getAction(finalI, finalJ), "");
                    }
                });
                linearLayout.addView(imageView);
            }
            this.addView(linearLayout);
        }
    }

    /**
     * Checkerboard: even rows are small at even columns and odd rows small at odd columns, so row
     * 0 is small, big, small and row 1 is big, small, big.
     */
    private boolean isSmall(int i, int j) {
        boolean isSmall = true;
        if (i % 2 == 0) {
            if (j % 2 != 0) {
                isSmall = false;
            }
        } else {
            if (j % 2 == 0) {
                isSmall = false;
            }
        }
        return isSmall;
    }

    private ImageView generateIv(int i, int j) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (isSmall(i, j)) {
            imageView.setLayoutParams(generateSmallPara(i, j));
        } else {
            imageView.setLayoutParams(generateBigPara(i, j));
        }
        PicUtil.getInstance().displayGifImage(getUrl(i, j), imageView, new GlideConfig.Builder().with(imageView.getContext()).build());
        return imageView;
    }

    private LinearLayout.LayoutParams generateSmallPara(int i, int j) {
        PlainUtils.WH wh = PlainUtils.getPathWidth(getUrl(i, j));
        int width = DensityUtil.dip2px(context, SMALL_SIZE);
        // Height keeps the image's ratio from PlainUtils.getPathWidth, e.g. a 200 px width with a
        // 300 by 450 image gives 300.
        int height = (int) (wh.h * 1.0f / wh.w * width);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 8), 0);
        if (i % 2 == 0 && j == 0) {
            // The first cell of each even row also gets a leading margin; odd rows begin with a
            // big cell and no leading margin.
            layoutParams.setMargins(DensityUtil.dip2px(context, 16), 0, DensityUtil.dip2px(context, 8), 0);
        }
        return layoutParams;
    }

    private LinearLayout.LayoutParams generateBigPara(int i, int j) {
        PlainUtils.WH wh = PlainUtils.getPathWidth(getUrl(i, j));
        int width = DensityUtil.dip2px(context, BIG_SIZE);
        int height = (int) (wh.h * 1.0f / wh.w * width);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 8), 0);
        return layoutParams;
    }

    private String getUrl(int i, int j) {
        // Row-major index: with 6 columns, row 1, column 2 reads entry 8; actionList must have at
        // least as many entries.
        return urlList.get(i * numColumns + j);
    }

    private HomeAction getAction(int i, int j) {
        return actionList.get(i * numColumns + j);
    }

    private LinearLayout generateLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }


    /**
     * Static, with only a weak reference, so the timer thread does not keep the layout alive; once
     * the layout is collected, the task cancels itself.
     */
    static class MyTimer extends TimerTask {

        int animationTimes = 0;
        WeakReference<MyLinearLayout> layoutWeakReference;

        MyTimer(MyLinearLayout layout) {
            layoutWeakReference = new WeakReference<>(layout);
        }

        @Override
        public void run() {
            MyLinearLayout layout = layoutWeakReference.get();
            if (layout == null) {
                cancel();
                return;
            }
            // Exposure is reported before the stop check, so the tick that cancels still reports.
            if (layout.isVisible) {
                layout.doPostView();
            }
            try {
                animationTimes++;
                // With 7 columns, ticks 1 to 3 animate and tick 4 cancels.
                if (animationTimes > layoutWeakReference.get().numColumns - 4 || !layout.horizontalScrollView.shouldAnimation) {
                    cancel();
                    return;
                }
                // The scroll view's scroller is read by computeScroll on the UI thread, so the
                // tick's animations start there too.
                final int times = animationTimes;
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            layout.moveAnimation(times);
                            layout.sizeAnimation(times);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void moveAnimation(final int animationTimes) throws Exception {
        // Reads the private scroller of the scroll view's superclass, HorizontalScrollView, so the
        // nudge runs through its own computeScroll.
        Class<?> cls = horizontalScrollView.getClass().getSuperclass();
        Field field = cls.getDeclaredField("mScroller");
        field.setAccessible(true);
        final OverScroller scroller = (OverScroller) field.get(horizontalScrollView);
        int distance;
        // Odd ticks move by getDistance1 and even ticks by getDistance2.
        if (animationTimes % 2 != 0) {
            distance = getDistance1();
        } else {
            distance = getDistance2();
        }
        final int initialX = horizontalScrollView.getScrollX();

        scroller.startScroll(horizontalScrollView.getScrollX(), horizontalScrollView.getScrollY(),
                distance, 0, MOVE_DURATION);
        // Invalidating makes computeScroll start advancing the new scroll.
        horizontalScrollView.postInvalidate();
        final int finalDistance = distance;

        horizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (! horizontalScrollView.shouldAnimation) {
                    return;
                }
                int scrollBackDistance = horizontalScrollView.getScrollX() - initialX;
                scrollBackDistance = getBackDistance(scrollBackDistance, finalDistance);
                // Restarting from the current x ends at initialX + distance - 100, however far the
                // first scroll got; a distance of 400 from 0 settles at 300.
                scroller.startScroll(horizontalScrollView.getScrollX(), horizontalScrollView.getScrollY(),
                        -scrollBackDistance, 0, MOVE_DURATION / 2);
                horizontalScrollView.postInvalidate();
            }
        }, (long)MOVE_DURATION * 2 / 5);

    }

    private int getBackDistance(int walk, int distance) {
        return walk - distance + 100;
    }

    /**
     * Pulses column animationTimes + 3 in every row 1300 ms into the tick: tick 1 scales column 4
     * up to 1.13 and back, three 110 ms runs in all.
     */
    private void sizeAnimation(final int animationTimes) {

        horizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (! horizontalScrollView.shouldAnimation) {
                    return;
                }
                final ScaleAnimation scaleAnimation = new ScaleAnimation(
                        1, 1.13f,
                        1, 1.13f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(110);
                scaleAnimation.setRepeatCount(2);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                for (LinearLayout linearLayout : childList) {
                    if(animationTimes + 4 - 1 >= linearLayout.getChildCount()) {
                        // The first row too short for the column ends the loop for all remaining
                        // rows.
                        return;
                    }
                    linearLayout.getChildAt(animationTimes + 4 - 1).startAnimation(scaleAnimation);
                }
            }
        }, (long)MOVE_DURATION * 13 / 20);
    }

    /**
     * Subtracts the screen space left over after two big cells, one small cell and three gaps; if
     * dip2px gives 256, 208 and 24 px on a 1080 px screen, width is 792, deltaWidth 288 and the
     * result 324.
     */
    private int getDistance1() {
        int width = DensityUtil.dip2px(context, BIG_SIZE) * 2 + DensityUtil.dip2px(context, SMALL_SIZE) + DensityUtil.dip2px(context, 8) * 3;
        int deltaWidth = ScreenInfo.getInstance().getScreenWidth() - width;
        return DensityUtil.dip2px(context, BIG_SIZE) + DensityUtil.dip2px(context, SMALL_SIZE) + DensityUtil.dip2px(context, 8) * 2 - deltaWidth + DISTANCE;
    }

    private int getDistance2() {
        // With the same sizes this gives 256 + 24 + 100 = 380 px.
        return DensityUtil.dip2px(context, BIG_SIZE) + DensityUtil.dip2px(context, 8) + DISTANCE;
    }

    /**
     * Steps i by numColumns to report column i in each row; with 6 columns and 2 rows, i = 1
     * reports actions 1 and 7.
     */
    private void postView(int i, HomeStateUtils homeStateUtils) throws Exception {
        for (int j = 0; j < rowNums; j++) {
            String code = actionList.get(i).mLogCode;
            homeStateUtils.onPostView(code, "");
            i += numColumns;
        }
    }

    /**
     * Reports every column from 0 up to the visible edge on each call; at scrollX 0 that is
     * columns 0 to 3.
     */
    public void doPostView() {
        int scrollX = horizontalScrollView.getScrollX();
        try {
            if (scrollX == 0) {
                for (int i = 0; i < 4; i++) {
                    postView(i, homeStateUtils);
                }
            } else {
                // Divides by a big cell plus a gap; with 256 and 18 px, scrollX 550 gives index 2,
                // so columns 0 to 6 are reported.
                int index = scrollX / (DensityUtil.dip2px(context, BIG_SIZE) + DensityUtil.dip2px(context, 6));
                for (int i = 0; i <= index + 3 + 1; i++) {
                    postView(i, homeStateUtils);
                }
            }
        } catch (Exception e) {

        }
    }

    private MyTimer myTimer;

    /**
     * Never reset to false once release sets it.
     */
    private boolean released;

    /**
     * myTimer is assigned only after the 1000 ms delayed runnable has run; a release before then
     * keeps that runnable from starting it.
     */
    public void release(){
        released = true;
        if (myTimer != null) {
            // Cancelling stops further ticks; a tick already running still finishes.
            myTimer.cancel();
        }
    }
}

/*
 * Loads a layout description for this cell from a bundled raw JSON resource on a background queue,
 * then builds it on the UI thread. The parsed HomeSectionBody sets this view's own size and a list
 * of items, each placed at absolute x/y offsets as an image, HTML text or web child. Every size
 * and offset is multiplied by mScale. bind() only starts a load, and its argument is ignored, so
 * the JSON alone decides what is shown. Clicks on children go to HomeThemeItemClick with the cell
 * index "m1".
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.entity.HomeSectionBody;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.utils.JSONHandler;

import java.io.IOException;
import java.util.ArrayList;

public class HomeStarAutoFillItemCustomView extends RelativeLayout {
    private final static String ITEMTYPE_TEXT = "text";
    private final static String ITEMTYPE_IMAGE = "image";
    private final static String ITEMTYPE_WEB = "web";

    private static final String TAG = "HomeStarAutoFillItemCustomView";
    /**
     * Holds the parsed description once a load succeeds; it is written only on the UI thread.
     */
    private HomeSectionBody mItemsData;
    /**
     * Set before a load is posted and cleared on the UI thread after success or IOException, so
     * repeated bind() calls during a load do not start a second one.
     */
    private boolean mLoading;

    /**
     * Read only inside drawUI, so a scale set after the views are built does not resize them.
     */
    private double mScale = 1;

    public HomeStarAutoFillItemCustomView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.color.blue);
    }

    /**
     * Starts a load only when none is running and no items are held yet. A successful load that
     * yields an empty item list leaves the condition true, so the next bind() loads again.
     */
    public void bind(HomeSectionItem itemCellData) {
        if (!mLoading && (mItemsData == null || mItemsData.mItems == null || mItemsData.mItems.isEmpty())) {
            mLoading = true;
            AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reading and parsing run on sStageQueue, keeping resource I/O and JSON
                        // work off the UI thread.
                        String content = JSONHandler.parseResource(getContext(),
                                com.xiaomi.shop.R.raw.cell_items_20160229);
                        final HomeSectionBody data = JSONUtil.parse(content, HomeSectionBody.class);
                        // The result is handed back to the UI thread because drawUI creates and
                        // adds views.
                        AndroidUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoading = false;
                                mItemsData = data;
                                drawUI();
                            }
                        });
                    } catch (IOException e) {
                        // Only the flag is cleared on IOException, so the next bind() retries the
                        // load.
                        AndroidUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoading = false;
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Appends children without removing existing ones. It is reached once per successful load,
     * since bind() stops loading once items are held.
     */
    private void drawUI() {
        HomeSectionBody itemsData = mItemsData;
        int width = itemsData.mWidth;
        int height = itemsData.mHeight;
        // The cast truncates. For example, a height of 301 at scale 1.5 gives 451.5, which becomes
        // 451.
        int finalHeight = (int) (height * mScale);
        int finalWidth = (int) (width * mScale);
        // This view's size is applied before the empty check, so an item-less body still sizes the
        // container.
        setLayoutParams(new RelativeLayout.LayoutParams(finalWidth, finalHeight));

        ArrayList<HomeSectionItem> items = itemsData.mItems;
        if (items == null || items.isEmpty()) {
            return;
        }

        for (final HomeSectionItem item : items) {
            final int finalItemWidth = (int) (item.mWidth * mScale);
            final int finalItemHeight = (int) (item.mHeight * mScale);
            final int finalItemX = (int) (item.mX * mScale);
            final int finalItemY = (int) (item.mY * mScale);
            final String type = item.mType;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    finalItemWidth, finalItemHeight);
            // Items are placed only by left and top margins from the container corner, so they can
            // overlap. Later items are drawn above earlier ones.
            layoutParams.leftMargin = finalItemX;
            layoutParams.topMargin = finalItemY;

            if ("image".equals(type)) {
                ImageView imageView = new ImageView(getContext());
                // FIT_XY stretches the image to the item box, ignoring aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(layoutParams);
                // The same placeholder shows while the image loads and after a failure.
                PicUtil.getInstance()
                        .load(item.mImageUrl)
                        .placeholder(com.xiaomi.shop.R.drawable.default_pic_small_inverse)
                        .error(com.xiaomi.shop.R.drawable.default_pic_small_inverse)
                        .tag("home_theme_image_group")
                        .fit()
                        .into(imageView);

                // Image items are always clickable, while text items get a listener only when they
                // have an action. performItemClick returns early when there is no action.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(item);
                    }
                });
                addView(imageView);
            } else if ("text".equals(type)) {
                TextView textView = new TextView(getContext());

                // The text is rendered as HTML markup rather than shown literally.
                textView.setText(Html.fromHtml(item.mText));

                textView.setLayoutParams(layoutParams);

                if (item.mAction != null) {
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performItemClick(item);
                        }
                    });
                }

                addView(textView);
            } else if ("web".equals(type)) {
                WebView webView = new WebView(getContext());

                webView.setWebViewClient(new MyWebViewClient());

                webView.setLayoutParams(layoutParams);

                WebSettings settings = webView.getSettings();
                // JavaScript is enabled for every web item's page.
                settings.setJavaScriptEnabled(true);

                webView.loadUrl(item.mUrl);

                addView(webView);
            }

        }
    }

    /**
     * Returning true from shouldOverrideUrlLoading stops the WebView from following navigations
     * started inside the page. The first loadUrl call still loads. The other overrides only call
     * through to the base class.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

    }

    private void performItemClick(HomeSectionItem itemCellData) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), itemCellData, "m1");

    }

    public void setScale(double scale) {
        mScale = scale;
    }

}

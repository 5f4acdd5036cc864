/*
 * Binds one home-page section into a header and a content area. bind forwards to updateData, which
 * hides the whole block when data is missing or content_type is not 3, 4 or 9. Otherwise it
 * applies the section colours, the title row and an optional strip of three round icons. It then
 * adds a HomeSingleItemView for one usable item or a HomeMultiItemView for several. The static
 * helpers for log codes, item filtering, dp conversion and zero text are also used by the card and
 * multi-item views.
 */
package com.xiaomi.view.type.widget.content;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ExposeHelper;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.IHomeItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeContentView extends FrameLayout implements IHomeItemView {
    public static final String TAG = "HomeContentView";
    private View mRootContainer;
    private View mTopLayoutView;
    private TextView mTitleView;
    private TextView mDesView;
    private View mTopRightContainerView;
    private ImageView[] mTopIconViews;
    private FrameLayout mContentContainerView;

    public HomeContentView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomeContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_type_content_view, this);
        mContentContainerView = findViewById(R.id.contentContainer);
        mTitleView = findViewById(R.id.topTitle);
        mDesView = findViewById(R.id.topDes);
        mTopRightContainerView = findViewById(R.id.topRightContainer);
        mTopIconViews = new ImageView[]{
                findViewById(R.id.topIcon1),
                findViewById(R.id.topIcon2),
                findViewById(R.id.topIcon3),
        };
        mRootContainer = findViewById(R.id.rootContainer);
        mTopLayoutView = findViewById(R.id.topLayout);
    }

    private void updateData(final HomeSection section, final int position) {
        // Cleared on every bind so a reused view never keeps the previous section's child next to
        // the new one.
        mContentContainerView.removeAllViews();
        if (section == null || section.mBody == null || section.mBody.content_type == null || section.mBody.mItems == null
                || section.mBody.mItems.size() <= 0 || !isSupportType(section.mBody.content_type)) {
            mTopLayoutView.setVisibility(GONE);
            mRootContainer.setVisibility(GONE);
            return;
        }

        mRootContainer.setVisibility(VISIBLE);
        HomeSectionBody mBody = section.mBody;
        // Colours are applied in order and the first parse failure skips the rest. A valid
        // mBgColor with a malformed mFontColor sets the background but leaves both text colours as
        // they were before.
        try {
            setBackgroundColor(Color.parseColor(mBody.mBgColor));
            mTitleView.setTextColor(Color.parseColor(mBody.mFontColor));
            mDesView.setTextColor(Color.parseColor(mBody.mTextColor));
        } catch (Exception e) {
        }

        mTitleView.setText(mBody.title);
        mTopLayoutView.setVisibility(TextUtils.isEmpty(mBody.title) ? GONE : VISIBLE);
        // The icon strip, its click target and desc need at least three icon URLs; with fewer,
        // desc is not set.
        if (mBody.icon_list == null || mBody.icon_list.size() < 3) {
            mTopRightContainerView.setVisibility(View.GONE);
        } else {
            mTopRightContainerView.setVisibility(View.VISIBLE);
            mTopRightContainerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved code is restored after handleAction, so the "200" segment is in
                    // place only for this click and the shared action object keeps its original
                    // log code.
                    if (section.mBody != null && section.mBody.mAction != null) {
                        HomeAction mAction = section.mBody.mAction;
                        String newLogCode = mAction.mLogCode;
                        changeActionLogCode(mAction, "200");
                        HomeThemeItemClick.handleAction(v.getContext(), mAction, "");
                        mAction.mLogCode = newLogCode;
                    }
                }
            });
            mDesView.setText(mBody.desc);
            // At most three icons are loaded, one per ImageView; with five URLs only the first
            // three appear, each an oval with a 1dp white border.
            for (int i = 0; i < mBody.icon_list.size() && i < mTopIconViews.length; ++i) {
                PicUtil.getInstance().load(mBody.icon_list.get(i)).fit().centerCrop().transform(new RoundedTransformationBuilder().oval(true).borderColor(0xFFFFFFFF).borderWidth(dip2px(getContext(), 1)).build()).into(mTopIconViews[i]);
            }
        }

        // A lone item of an unsupported type adds nothing, but the root stays visible with an
        // empty content area.
        if (section.mBody.mItems.size() == 1 && HomeItemView.isItemSupportType(section.mBody.mItems.get(0).mType2)) {
            mContentContainerView.addView(new HomeSingleItemView(getContext()).updateData(section.mBody.mItems.get(0)));
            // The section goes to ExposeHelper only on the single-item paths; the multi-item path
            // does not call it here.
            ExposeHelper.getInstance().addExposeItem(section, position);
        } else if (section.mBody.mItems.size() > 1) {
            // Filtering decides the view: types 1, 99, 5 keep two items and use the multi view,
            // while 1, 5 keeps one and falls back to a single card.
            ArrayList<HomeSectionItem> mItems = getSupportItems(section.mBody.mItems);
            if (mItems.size() > 1) {
                mContentContainerView.addView(new HomeMultiItemView(getContext()).updateData(section, mItems));
            } else if (mItems.size() == 1 && HomeItemView.isItemSupportType(mItems.get(0).mType2)) {
                mContentContainerView.addView(new HomeSingleItemView(getContext()).updateData(mItems.get(0)));
                ExposeHelper.getInstance().addExposeItem(section, position);
            }
        }
    }

    /**
     * Replaces the last dot segment before "&next=" with key; "a.b.c&next=x" with "200" becomes
     * "a.b.200&next=x". A null mLogCode, or one without "&next=" preceded by a dot, is left as is.
     */
    public static void changeActionLogCode(HomeAction mAction, String key) {
        String logCode = mAction.mLogCode;
        // Without "&next=", indexOf returns -1 and lastIndexOf from -1 finds nothing, so the
        // method returns before either substring call.
        if (logCode == null || logCode.lastIndexOf(".", logCode.indexOf("&next=")) < 0) {
            return;
        }
        String mainLog = logCode.substring(0, logCode.indexOf("&next="));
        // The shared HomeAction is changed in place, so each caller saves mLogCode first and
        // restores it after handling the action.
        String mainLog2 = mainLog.substring(0, mainLog.lastIndexOf(".")) + "." + key + logCode.substring(logCode.indexOf("&next="));
        mAction.mLogCode = mainLog2;
    }

    public static ArrayList<HomeSectionItem> getSupportItems(List<HomeSectionItem> list) {
        ArrayList<HomeSectionItem> result = new ArrayList<HomeSectionItem>();
        for (HomeSectionItem item : list) {
            if (HomeItemView.isItemSupportType(item.mType2)) {
                result.add(item);
            }
        }
        return result;
    }

    public static boolean isSupportType(int type) {
        // content_type is checked for null before this call because it is unboxed into this int
        // parameter.
        return Arrays.asList(3, 4, 9).contains(type);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up. At density 3.0, 8dp is 8*3+0.5 = 24.5, which casts to 24.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void bind(HomeSection section, int position, int offset) {
        updateData(section, position);
    }

    public static void setZeroText(TextView textView, String num) {
        if (TextUtils.isEmpty(num)) {
            textView.setText("0");
        } else {
            textView.setText(num);
        }
    }

    @Override
    public void draw(HomeSection section) {

    }
}

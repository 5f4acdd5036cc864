/*
 * Groups three row views for a content feed section: a title row, a row of up to two content
 * cards, and a bottom bar with up to three round avatars and a description. Each row's bind passes
 * the HomeSection to its updateData, and draw does nothing. Colours come from strings on
 * section.mBody and are parsed inside try blocks, so a malformed or missing value leaves the
 * previous colour in place instead of throwing. BaseView adds nothing to FrameLayout and only
 * gives the rows a common parent type.
 */
package com.xiaomi.view.type.widget.content.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.IHomeItemView;
import com.xiaomi.view.type.widget.content.HomeContentCardView;
import com.xiaomi.view.type.widget.content.HomeContentView;

import java.util.ArrayList;

public class HomeContentFeedView {

    private static class BaseView extends FrameLayout {
        public BaseView(@NonNull Context context) {
            super(context);
        }

        public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public static class TopTitleView extends BaseView implements IHomeItemView {
        private TextView mTextView;

        public TopTitleView(@NonNull Context context) {
            super(context);
            init(context);
        }

        public TopTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        /**
         * The text has 12dp side padding and 21dp bottom padding, and the row itself has 21dp top
         * padding, so the title sits between equal gaps above and below.
         */
        private void init(Context context) {
            mTextView = new TextView(context);
            mTextView.setTextSize(16);
            mTextView.getPaint().setFakeBoldText(true);
            mTextView.setGravity(Gravity.LEFT);
            mTextView.setMaxLines(1);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            int sidePadding = HomeContentView.dip2px(context, 21f);
            int leftRightPadding = HomeContentView.dip2px(context, 12f);
            mTextView.setPadding(leftRightPadding, 0, leftRightPadding, sidePadding);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            addView(mTextView, params);
            setPadding(0, sidePadding, 0, 0);
        }

        public void updateData(HomeSection section) {
            try {
                setBackgroundColor(Color.parseColor(section.mBody.mBgColor));
            } catch (Exception ignored) {
            }
            try {
                mTextView.setTextColor(Color.parseColor(section.mBody.mFontColor));
            } catch (Exception ignored) {
            }
            // An empty or null title hides the text view, and its padding goes with it.
            mTextView.setVisibility(TextUtils.isEmpty(section.mBody.title) ? GONE : VISIBLE);
            mTextView.setText(section.mBody.title);
        }

        @Override
        public void bind(HomeSection section, int pos, int mItemSpace) {
            updateData(section);
        }

        @Override
        public void draw(HomeSection section) {
        }
    }

    public static class ContentView extends BaseView implements IHomeItemView {
        private HomeContentCardView mLeftView;
        private HomeContentCardView mRightView;
        private View mContainerView;

        public ContentView(@NonNull Context context) {
            super(context);
            init(context);
        }

        public ContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        /**
         * The layout is inflated directly into this view, so its cards and container are
         * descendants found by id.
         */
        private void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.view_type_content_feed_content, this);
            mLeftView = findViewById(R.id.left);
            mRightView = findViewById(R.id.right);
            mContainerView = findViewById(R.id.feedContainer);
        }

        /**
         * Both cards are hidden at the start of each call, so a rebind with fewer items leaves no
         * stale card showing. The container is shown even when no items arrive.
         */
        public void updateData(HomeSection section, ArrayList<HomeSectionItem> items) {
            mLeftView.setVisibility(GONE);
            mRightView.setVisibility(GONE);
            mContainerView.setVisibility(VISIBLE);
            try {
                setBackgroundColor(Color.parseColor(section.mBody.mBgColor));
            } catch (Exception ignored) {
            }
            // 开始填充
            if (items == null || items.size() == 0) {
                return;
            }
            // Each card gets half of the screen width less 6dp and two more 6dp gaps. At 1080px
            // and 3px per dp this gives (1080-18-36)/2 = 513, and the height is 513/168.33*234.33
            // ≈ 714 after truncation.
            int cardWidth = (ScreenInfo.getInstance().getScreenWidth()
                    - HomeContentView.dip2px(getContext(), 6f)
                    - HomeContentView.dip2px(getContext(), 6f) * 2)
                    / 2;
            int cardHeight = (int) (cardWidth / (float) 168.33 * (float) 234.33);
            mLeftView.updateData(items.get(0), cardWidth, cardHeight);
            mLeftView.setVisibility(VISIBLE);
            // Only the first two items are used, and any further items are ignored.
            if (items.size() > 1) {
                mRightView.updateData(items.get(1), cardWidth, cardHeight);
                mRightView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void bind(HomeSection section, int pos, int mItemSpace) {
            // A section without a body or items is skipped, and the previous content stays on
            // screen.
            if (section != null && section.mBody != null && section.mBody.mItems != null) {
                updateData(section, section.mBody.mItems);
            }
        }

        @Override
        public void draw(HomeSection section) {
        }
    }

    public static class BottomView extends BaseView implements IHomeItemView {
        private ImageView[] mIconViews;
        private TextView mTextView;
        private View mContainerView;
        private View mBgView;

        public BottomView(@NonNull Context context) {
            super(context);
            init(context);
        }

        public BottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.view_type_content_feed_bottom, this);
            // The bar has exactly three avatar slots, and this array fixes that count.
            mIconViews = new ImageView[]{
                    findViewById(R.id.icon1),
                    findViewById(R.id.icon2),
                    findViewById(R.id.icon3)};
            mTextView = findViewById(R.id.des);
            mContainerView = findViewById(R.id.feedContainer);
            mBgView = findViewById(R.id.bgView);
        }

        /**
         * Rebinds the bar to section. Clicks go to section.mBody.mAction through
         * HomeThemeItemClick.
         */
        public void updateData(final HomeSection section) {
            // 处理跳转
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (section != null && section.mBody != null) {
                        HomeThemeItemClick.handleAction(v.getContext(), section.mBody.mAction, "");
                    }
                }
            });
            try {
                setBackgroundColor(Color.parseColor(section.mBody.mBgColor));
            } catch (Exception ignored) {
            }
            // 开始填充
            final HomeSectionBody body = section.mBody;
            mContainerView.setVisibility(VISIBLE);
            // Without icons the whole container is hidden, and the description and bar colours are
            // not updated.
            if (body.icon_list == null || body.icon_list.size() == 0) {
                mContainerView.setVisibility(GONE);
            } else {
                // 只有三个头像位
                for (int i = 0; i < mIconViews.length; i++) {
                    // Unused slots are INVISIBLE rather than GONE, so they keep their space. With
                    // two icons the third slot is blank but still laid out, and icons past the
                    // third are never shown.
                    if (i >= body.icon_list.size()) {
                        mIconViews[i].setVisibility(INVISIBLE);
                        continue;
                    }
                    mIconViews[i].setVisibility(VISIBLE);
                    // Each avatar is cropped to an oval with a 1dp white border.
                    RoundedTransformationBuilder builder = new RoundedTransformationBuilder()
                            .oval(true)
                            .borderColor(Color.WHITE)
                            .borderWidth(HomeContentView.dip2px(getContext(), 1f));
                    PicUtil.getInstance()
                            .load(body.icon_list.get(i))
                            .fit().centerCrop()
                            .transform(builder.build())
                            .into(mIconViews[i]);
                }

                mTextView.setText(body.desc);
                // Text colour and bar background are parsed separately, so an invalid text colour
                // does not leave the bar background unset.
                try {
                    mTextView.setTextColor(Color.parseColor(body.mTextColor));
                } catch (Exception ignored) {
                }
                // The bar gets a rounded rectangle with an 18dp radius in bar_bg_color.
                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable. A bad colour string skips the background change.
                try {
                    int corner = HomeContentView.dip2px(mTextView.getContext(), 18f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mBgView.setBackground(getCornerDrawable(Color.parseColor(body.bar_bg_color), corner));
                    } else {
                        mBgView.setBackgroundDrawable(getCornerDrawable(Color.parseColor(body.bar_bg_color), corner));
                    }
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Builds a new solid rounded rectangle on each call, so each bar gets its own drawable.
         */
        private Drawable getCornerDrawable(int color, float cornerRadius) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(color);
            gradientDrawable.setCornerRadius(cornerRadius);
            return gradientDrawable;
        }

        @Override
        public void bind(HomeSection section, int pos, int mItemSpace) {
            updateData(section);
        }

        @Override
        public void draw(HomeSection section) {
        }
    }
}

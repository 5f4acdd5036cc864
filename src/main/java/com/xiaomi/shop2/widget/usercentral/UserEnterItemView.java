package com.xiaomi.shop2.widget.usercentral;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.fragment.ShopCounterPresenter;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.home.HomeThemeItemClick;
import com.xiaomi.shop2.widget.home.IHomeItemView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A user-centre entry row with an icon, a title, an unread point, a tip and an optional bottom
 * line.
 */
public class UserEnterItemView extends RelativeLayout implements IHomeItemView {

    private ImageView mIcon;
    private TextView mTitle;
    private View mBottomLine;
    private View mPoint;
    private boolean mShowBottomLine;
    private TextView mTip;


    public UserEnterItemView(Context context, AttributeSet attrs,
                             int defStyle, boolean showBottomLine) {
        super(context, attrs, defStyle);
        init(context,  attrs,  defStyle, showBottomLine);
    }

    public UserEnterItemView(Context context, AttributeSet attrs, boolean showBottomLine) {
        super(context, attrs);
        init(context,  attrs,  0, showBottomLine);
    }
    public UserEnterItemView(Context context, boolean showBottomLine) {
        super(context);
        init(context,  null,  0, showBottomLine);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, boolean showBottomLine) {
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_user_item, this);
        mIcon = (ImageView) findViewById(R.id.listitem_user_item_icon);
        mTitle = (TextView) findViewById(R.id.listitem_user_item_title_text);
        mTip= (TextView) findViewById(R.id.listitem_user_item_title_tip);
        mBottomLine = findViewById(R.id.listitem_user_item_bottomline);
        mPoint = findViewById(R.id.listitem_user_item_title_unreadcount);
        mShowBottomLine = showBottomLine;
    }

    @Override
    public void draw(HomeSection data) {

    }
    /**
     * Returns the text after "pluginId" plus one separator character, up to the next '&' or the
     * end. For example, "x?pluginId=12&a=1" gives "12". Returns null when "pluginId" is absent.
     */
    private String getPluginIdByPath(String path) {
        String pluginId = null;
        if (path.contains("pluginId")) {

            int index = path.indexOf("pluginId") + "pluginId".length() +1;
            int end = path.indexOf("&", index);
            if (end == -1) {
                end = path.length();
            }
            pluginId =path.substring(index, end);
        }
        return pluginId;
    }

    @Override
    public void bind(final HomeSection data, int position, int adapterCount) {
        // With no body, the view is left exactly as it was last bound.
        if (data.mBody != null ) {
            // A blank name leaves the previous title text in place.
            if (!TextUtils.isEmpty(data.mBody.mSericeName) && data.mBody.mSericeName.length() > 0) {
                mTitle.setText(data.mBody.mSericeName.trim());
            }
            ConcurrentHashMap<String, Integer> unreadCountMap = ShopCounterPresenter.getInstance().getUnreadCountMap();
            ConcurrentHashMap<String, String> tipMap = ShopCounterPresenter.getInstance().getTipMap();
            if(unreadCountMap != null && data.mAction != null && data.mAction.mPath != null) {
                String pluginId = getPluginIdByPath(data.mAction.mPath);
                if(unreadCountMap != null && !TextUtils.isEmpty(pluginId)
                        && unreadCountMap.get(pluginId) != null && unreadCountMap.get(pluginId) > 0) {
                    mPoint.setVisibility(View.VISIBLE);
                } else {
                    mPoint.setVisibility(View.GONE);
                }
                if(tipMap != null && !TextUtils.isEmpty(tipMap.get(pluginId))) {
                    mTip.setVisibility(View.VISIBLE);
                    mTip.setText(tipMap.get(pluginId));
                } else {
                    mTip.setVisibility(View.GONE);
                    mTip.setText("");
                }
            } else {
                // Without an action path, the point and tip are hidden and the tip text is
                // cleared, so a reused view shows no stale badge.
                mPoint.setVisibility(View.GONE);
                mTip.setVisibility(View.GONE);
                mTip.setText("");
            }
            // The shared tag lets these image requests be paused or cancelled as a group. fit()
            // waits for the ImageView's measured size.
            PicUtil.getInstance().load(data.mBody.mImageUrl)
                    .placeholder(com.xiaomi.shop2.R.drawable.default_pic_small)
                    .error(com.xiaomi.shop2.R.drawable.default_pic_small)
                    .tag("home_theme_image_group")
                    .fit()
                    .into(mIcon);

            // Set again on every bind so the click uses the current data.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionClick(getContext(), data, "m4");
                }
            });
            mBottomLine.setVisibility(mShowBottomLine ? View.VISIBLE : View.GONE);
        }
    }
}

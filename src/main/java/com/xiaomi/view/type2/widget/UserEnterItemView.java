/*
 * Renders one user-center entry from a home section. bind takes the section's first item and fills
 * the icon, title and tip. It then uses the shared plugin counter map from PointUtils to decide
 * whether to show an unread point, keyed by a plugin id cut out of the item's action path. The
 * click listener opens the item. When the user is logged in and the point was shown, it also posts
 * an update of that plugin's point display onto AndroidUtil.sStageQueue.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.model.PluginCounter;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PointUtils;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description:     用户中心入口itemview
 */
public class UserEnterItemView extends RelativeLayout implements IHomeItemView {

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mTip;
    private View mBottomLine;
    private View mPoint;

    /**
     * Fixed at construction; bind applies it to the bottom divider each time.
     */
    private boolean mShowBottomLine;

    /**
     * Set by bind and read at click time, so a click uses the state left by the latest bind.
     */
    private boolean needClick;

    public UserEnterItemView(Context context) {
        super(context);
        init(context, null, 0, true);
    }

    public UserEnterItemView(Context context, boolean hasBottomLine) {
        super(context);
        init(context, null, 0, hasBottomLine);
    }

    public UserEnterItemView(Context context, AttributeSet attrs, int defStyle, boolean hasBottomLine) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, hasBottomLine);
    }

    public UserEnterItemView(Context context, AttributeSet attrs, boolean hasBottomLine) {
        super(context, attrs);
        init(context, attrs, 0, hasBottomLine);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, boolean hasBottomLine) {
        inflate(getContext(), R.layout.recycler_item_user_item, this);
        mIcon = (ImageView) findViewById(R.id.listitem_user_item_icon);
        mTitle = (TextView) findViewById(R.id.listitem_user_item_title_text);
        mTip = (TextView) findViewById(R.id.listitem_user_item_title_tip);
        mBottomLine = findViewById(R.id.listitem_user_item_bottomline);
        mPoint = findViewById(R.id.listitem_user_item_title_unreadcount);
        mShowBottomLine = hasBottomLine;
    }

    /** 根据Path获取PluginId **/
    private String getPluginIdByPath(String path) {
        String id = null;

        // Takes the text after the first "pluginId" plus one character, taken to be "=", up to the
        // next "&" or the end. Example: "x?pluginId=42&a=1" gives "42", and a path without
        // "pluginId" gives null.
        if (path.contains("pluginId")) {

            int pos = path.indexOf("pluginId") + "pluginId".length() + 1/* "=" */;

            int end = path.indexOf("&", pos);
            if (end == -1) {
                end = path.length();
            }
            id = path.substring(pos, end);

        }
        return id;
    }

    @Override
    public void bind(HomeSection section, int index) {

        // A section without items is skipped, leaving the view as it was last bound.
        if (section.mBody == null || ArrayUtils.checkArrayEmpty(section.mBody.mItems))
            return;

        ArrayList<HomeSectionItem> list = section.mBody.mItems;

        final HomeSectionItem sectionItem = list.get(0);

        if (!TextUtils.isEmpty(sectionItem.mServiceName) && sectionItem.mServiceName.length() > 0) {
            mTitle.setText(sectionItem.mServiceName.trim());
        }

        // The code below may replace this tip with the counter's tip, or clear it when no counter
        // applies.
        if (!TextUtils.isEmpty(sectionItem.mMenuTip)) {
            mTip.setText(sectionItem.mMenuTip);
        }

        ConcurrentHashMap<String, PluginCounter> pluginMap = PointUtils.getInstance().getTipMap();
        // No map, no action or no path means no counter applies: the point is hidden, the tip
        // cleared, and clicks will not update points.
        if (pluginMap == null || pluginMap.isEmpty() || sectionItem.mAction == null || sectionItem.mAction.mPath == null){
            mPoint.setVisibility(GONE);
            needClick = false;
            mTip.setText("");
        }else{
            String pluginID = getPluginIdByPath(sectionItem.mAction.mPath);
            // the map rejects null keys, so a path without a plugin id counts as no counter
            PluginCounter pluginCounter = pluginID == null ? null : pluginMap.get(pluginID);
            if (pluginCounter == null){
                mTip.setText("");
                needClick = false;
                mPoint.setVisibility(GONE);
            }else if (pluginID.equalsIgnoreCase(pluginCounter.mPluginId)){
                if (!TextUtils.isEmpty(pluginCounter.mPluginTip)){
                    mTip.setText(pluginCounter.mPluginTip);
                }else{
                    mTip.setText("");
                }
                // The point and needClick follow mShowPoint together, so a click only updates
                // points that were shown.
                if (pluginCounter.mShowPoint == false) {
                    needClick = false;
                    mPoint.setVisibility(GONE);
                } else {
                    needClick = true;
                    mPoint.setVisibility(VISIBLE);
                }
            }
        }
        PicUtil.getInstance().load(sectionItem.mImageUrl)
                .placeholder(R.drawable.default_pic_small)
                .error(R.drawable.default_pic_small)
                .tag("home_theme_image_group")
                .fit()
                .into(mIcon);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.performHomeSectionItemClick(getContext(), sectionItem);
                if (LoginManager.getInstance().hasLogin() && needClick == true){
                    AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The plugin id is parsed again from the path when this runs rather
                            // than reused from bind.
                            PointUtils.getInstance().updatePointDisplay(getPluginIdByPath(sectionItem.mAction.mPath));
                        }
                    });
                }
            }
        });

        mBottomLine.setVisibility(mShowBottomLine ? View.VISIBLE : View.GONE);

    }

}

package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.model.PluginCounter;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PointUtils;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Home row that shows the first item of a section: icon, title, tip and an unread point.
 */
public class UserEnterItemView extends RelativeLayout implements IHomeItemView {

	private boolean mShowBottomLine;
	private ImageView mIcon;
	private TextView mTitle;
	private TextView mTip;
	private View mBottomLine;
	private View mPoint;
	private boolean needClick;

	public UserEnterItemView(Context context, AttributeSet attrs, int defStyle,
			boolean showbottom) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle, showbottom);
	}

	public UserEnterItemView(Context context, AttributeSet attrs,
			boolean showbottom) {
		super(context, attrs);
		init(context, attrs, 0, showbottom);
	}

	public UserEnterItemView(Context context, boolean showbottom) {
		super(context);
		init(context, null, 0, showbottom);
	}

	private void init(Context context, AttributeSet attrs, int defStyle,
			boolean showbottom) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.listitem_user_item, this);
		mIcon = (ImageView) findViewById(R.id.listitem_user_item_icon);
		mTitle = (TextView) findViewById(R.id.listitem_user_item_title_text);
		mTip = (TextView) findViewById(R.id.listitem_user_item_title_tip);

		mBottomLine = findViewById(R.id.listitem_user_item_bottomline);

		mPoint = findViewById(R.id.listitem_user_item_title_unreadcount);

		mShowBottomLine = showbottom;

	}
	
	/**
	 * Takes the text that follows "pluginId" plus one character, up to the next '&' or the end.
	 * For example, "x?pluginId=42&a=1" gives "42". The first occurrence is used, even inside a
	 * longer key. Returns null when the path lacks it.
	 */
	private String getPluginIdByPath(String path) {
		String pluginId = null;
		if (path.contains("pluginId")) {
			int start = path.indexOf("pluginId") + "pluginId".length() + 1;
			int end = path.indexOf("&", start);
			if (end == -1)
				end = path.length();
			pluginId = path.substring(start, end);
		}
		return pluginId;
	}

	@Override
	public void bind(HomeSection section, int parentPosition, int position) {
		// A null body or empty item list returns early and leaves the previous content on screen.
		if (section.mBody == null
				|| ArrayUtils.checkArrayEmpty(section.mBody.mItems)) {
			return;
		}
		ArrayList<HomeSectionItem> items = section.mBody.mItems;
		final HomeSectionItem item = items.get(0);
		if (!TextUtils.isEmpty(item.mServiceName)
				&& item.mServiceName.length() > 0) {
			mTitle.setText(item.mServiceName.trim());
		}

		if (!TextUtils.isEmpty(item.mMenuTip))
			mTip.setText(item.mMenuTip);

		ConcurrentHashMap<String, PluginCounter> pluginCounters = PointUtils
				.getInstance().getTipMap();
		// With no counters or no action path, the tip set from mMenuTip above is cleared and the
		// point is hidden.
		if (pluginCounters == null || pluginCounters.isEmpty()
				|| item.mAction == null || item.mAction.mPath == null) {
			mPoint.setVisibility(View.GONE);
			needClick = false;
			mTip.setText("");
		} else {
			String pluginId = getPluginIdByPath(item.mAction.mPath);
			// ConcurrentHashMap rejects null keys
			PluginCounter pluginCounter = pluginId == null ? null : pluginCounters.get(pluginId);
			if (pluginCounter != null) {
				// When the ids differ, ignoring case, the tip, the point and needClick keep their
				// previous values.
				if (pluginId.equalsIgnoreCase(pluginCounter.mPluginId)) { // 有该项的tip显示
					if (!TextUtils.isEmpty(pluginCounter.mPluginTip))
						mTip.setText(pluginCounter.mPluginTip);
					else
						mTip.setText("");

					if (pluginCounter.mShowPoint) {
						needClick = true;
						mPoint.setVisibility(View.VISIBLE);
					} else {
						needClick = false;
						mPoint.setVisibility(View.GONE);
					}
				}
			} else { // 没有该项tip显示
				mTip.setText("");
				needClick = false;
				mPoint.setVisibility(View.GONE);
			}

		}

		PicUtil.getInstance().load(item.mImageUrl)
				.placeholder(R.drawable.default_pic_small)
				.error(R.drawable.default_pic_small).tag("home_theme_image_group")
				.fit().into(mIcon);

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				HomeThemeItemClick
						.performHomeSectionItemClick(getContext(), item);

				// The point update is posted, not run in the click handler, and happens only when
				// logged in and the point was shown.
				if (LoginManager.getInstance().hasLogin() &&  needClick) {
					AndroidUtil.sStageQueue.postRunnable(new Runnable() {

						@Override
						public void run() {
							PointUtils.getInstance().updatePointDisplay(
									getPluginIdByPath(item.mAction.mPath));
						}
					});
				}
			}
		});

		mBottomLine.setVisibility(mShowBottomLine ? View.VISIBLE: View.GONE);
	}

	@Override
	public void draw(HomeSection section) {
	}
}

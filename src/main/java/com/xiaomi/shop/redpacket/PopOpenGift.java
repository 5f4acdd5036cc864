/*
 * Dialog that shows what opening a red packet gave: either a gift's name, descriptions, image and
 * action button, or a fixed empty-result message. createView inflates the layout once, caches the
 * views and records the name view's original top margin. show(Gift) then fills those views for the
 * given gift or for null, posts a stats event and shows the dialog. The setters for the share row,
 * button labels and click listener store state that the next show reads, so call them before it.
 * The action button either hands the click to a supplied listener or opens the gift's action as a
 * plugin page and finishes the host activity.
 */
package com.xiaomi.shop.redpacket;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PopOpenGift extends RedPacketBaseDialog {

    private TextView mTvName;
    private TextView mTvDesc;
    private TextView mTvUseDesc;
    private ImageView mIvgift;
    private ImageView mIvClose;
    private Button mBtnAction;
    private View mViewBg;
    /**
     * When set, takes over the action button, and the gift's own action is then not opened.
     */
    private View.OnClickListener mClickListener;
    private View mShowView;

    private View mShareView;
    /**
     * Read on every show by showGift and showNoGift; true by default, so the share row appears
     * unless turned off.
     */
    private boolean mShowShare = true;
    /**
     * Label overrides for the coupon and plain gift buttons; null or empty falls back to string
     * resources.
     */
    private String mActionCouponString;
    private String mActionNormalString;
    /**
     * Top margin of the name view as inflated. Coupon and mili layouts overwrite it with -40dp,
     * and resetNameMargin restores it because the same dialog can show several gifts in turn.
     * Stays 0 if the view is not in a LinearLayout.
     */
    private int mTvNameTopMargin;


    public PopOpenGift(Activity activity) {
        super(activity);
    }

    @Override
    protected View createView(Context context) {
        mShowView = LayoutInflater.from(getContext()).inflate(R.layout.popview_gift, null);
        mTvName = (TextView) mShowView.findViewById(R.id.red_gift_txt_name);
        // Captured once here, before any show can change it.
        if (mTvName.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            mTvNameTopMargin = ((LinearLayout.LayoutParams) mTvName.getLayoutParams()).topMargin;
        }
        mTvDesc = (TextView) mShowView.findViewById(R.id.red_gift_txt_desc);
        mTvUseDesc = (TextView) mShowView.findViewById(R.id.red_gift_text_usedesc);
        mIvgift = (ImageView) mShowView.findViewById(R.id.red_gift_img);
        mIvClose = (ImageView) mShowView.findViewById(R.id.red_gift_close);
        mViewBg = mShowView.findViewById(R.id.red_gift_view_layout);
        mBtnAction = (Button) mShowView.findViewById(R.id.red_gift_btn);
        mShareView = mShowView.findViewById(R.id.red_gift_share);
        initShare(mShowView);
        return mShowView;
    }

    /**
     * Wires the three share buttons and the close icon; each share click fetches fresh share info
     * from the context at click time.
     */
    private void initShare(View popView) {
        popView.findViewById(R.id.red_gift_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share share = Share.getShareInfo(mContext);
                RedPacketShareUtils.shareWx(mContext, share);
            }
        });
        popView.findViewById(R.id.red_gift_share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share share = Share.getShareInfo(mContext);
                RedPacketShareUtils.shareSina(mContext, share);
            }
        });
        popView.findViewById(R.id.red_gift_share_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share share = Share.getShareInfo(mContext);
                RedPacketShareUtils.shareWxTimeline(mContext, share);
            }
        });
        popView.findViewById(R.id.red_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Applies at once to the share row and also stores the flag so later shows keep it;
     * setShowShare only stores the flag.
     */
    public void setShareViewVisibility(boolean visible) {
        if (visible) {
            mShowShare = true;
            mShareView.setVisibility(View.VISIBLE);
        } else {
            mShowShare = false;
            mShareView.setVisibility(View.GONE);
        }
    }

    public void setActionCouponString(String actionCouponString) {
        mActionCouponString = actionCouponString;
    }

    public void setActionNormalString(String actionNormalString) {
        mActionNormalString = actionNormalString;
    }

    /**
     * A null gift selects the empty-result view. The views are filled before show(), so the dialog
     * does not appear with the previous gift's content. The stats event carries the gift name or
     * "empty".
     */
    public void show(Gift gift) {
        if (gift == null) {
            showNoGift();
        } else {
            showGift(gift);
        }
        StatService.onPostEvent(ShopApp.instance, "20000000213902001", gift == null ? "empty" : gift.name, new HashMap<String,String>());
        show();
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * The background and default button label follow a precedence: an image wins, then is_coupon,
     * then the mili type, then the plain case. For example, a gift with no img, is_coupon true and
     * lott_type "mili" gets the coupon background and label. A non-empty action_name then replaces
     * the label whichever branch ran.
     */
    private void showGift(final Gift gift) {
        // These views stay null until createView has run; in that case nothing is filled.
        if (mViewBg == null || mTvName == null || mTvDesc == null || mIvgift == null) {
            return;
        }

        if (mShowShare) {
            mShareView.setVisibility(View.VISIBLE);
        } else {
            mShareView.setVisibility(View.GONE);
        }

        mTvName.setText(gift.name);
        // Undoes any -40dp shift left by an earlier coupon or mili gift before the new layout is
        // chosen.
        resetNameMargin();

        if (!TextUtils.isEmpty(gift.desc)) {
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(gift.desc);
        } else {
            mTvDesc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(gift.use_desc)) {
            mTvUseDesc.setVisibility(View.VISIBLE);
            mTvUseDesc.setText(gift.use_desc);
        } else {
            mTvUseDesc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(gift.img)) {
            mViewBg.setBackgroundResource(R.drawable.red_packet_bg);
            PicUtil.getInstance().load(gift.img).into(mIvgift);
            mIvgift.setVisibility(View.VISIBLE);
        } else {
            mIvgift.setVisibility(View.GONE);
            if (gift.is_coupon) {
                mViewBg.setBackgroundResource(R.drawable.red_packet_bg_coupon);
                if (mTvName.getLayoutParams() != null && mTvName.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvName.getLayoutParams();
                    // Pulls the name 40dp upward for this background; resetNameMargin restores it
                    // on the next show.
                    layoutParams.topMargin = DensityUtil.dip2px(-40);
                }

                if (!TextUtils.isEmpty(mActionCouponString)) {
                    mBtnAction.setText(mActionCouponString);
                } else {
                    mBtnAction.setText(R.string.red_gift_action_coupon);
                }
            } else if (gift.isMiliType()) {
                mViewBg.setBackgroundResource(R.drawable.red_packet_bg_f);
                if (mTvName.getLayoutParams() != null && mTvName.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvName.getLayoutParams();
                    layoutParams.topMargin = DensityUtil.dip2px(-40);
                }

                mBtnAction.setText(R.string.red_action_normal);
            } else {
                mViewBg.setBackgroundResource(R.drawable.red_packet_bg);
                if (!TextUtils.isEmpty(mActionNormalString)) {
                    mBtnAction.setText(mActionNormalString);
                } else {
                    mBtnAction.setText(R.string.red_action_normal);
                }
            }
        }

        // The gift's own label wins over every default chosen above.
        if (!TextUtils.isEmpty(gift.action_name)) {
            mBtnAction.setText(gift.action_name);
        }
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onPostEvent(ShopApp.instance, "20000000113905002",
                        TextUtils.isEmpty(gift.action) ? "" : gift.action, new HashMap<String,String>());
                // Dismissed before the listener or navigation runs, so the dialog is closed even
                // if parsing below fails.
                dismiss();

                if (mClickListener != null) {
                    mClickListener.onClick(v);
                } else if (gift != null && !TextUtils.isEmpty(gift.action) && mContext instanceof Activity) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("pluginPrevious", "p9_red");
                        // action must be JSON object text; otherwise the JSONException is caught
                        // and logged and nothing opens. The bundle tags the new page with
                        // pluginPrevious "p9_red".
                        BasePluginFragment.startNewPlugin((Activity) mContext, new JSONObject(gift.action), bundle);
                        ((Activity) mContext).finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Empty result: fixed title and description, no image or use text, the plain background, and a
     * button that only closes the dialog and forwards the click to mClickListener.
     */
    private void showNoGift() {
        if (mViewBg == null || mTvName == null || mTvDesc == null || mIvgift == null) {
            return;
        }

        if (mShowShare) {
            mShareView.setVisibility(View.VISIBLE);
        } else {
            mShareView.setVisibility(View.GONE);
        }

        mViewBg.setBackgroundResource(R.drawable.red_packet_bg);

        mTvName.setText(R.string.red_gift_empty_title);
        resetNameMargin();
        mTvDesc.setVisibility(View.VISIBLE);
        mTvDesc.setText(R.string.red_gift_empty_desc);
        mTvUseDesc.setVisibility(View.GONE);
        mIvgift.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mActionNormalString)) {
            mBtnAction.setText(mActionNormalString);
        } else {
            mBtnAction.setText(R.string.red_action_normal);
        }
        mBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Restores the margin captured in createView; does nothing if the view is not in a
     * LinearLayout.
     */
    private void resetNameMargin() {
        if (mTvName.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) mTvName.getLayoutParams()).topMargin = mTvNameTopMargin;
        }
    }

    /**
     * Only stores the flag; unlike setShareViewVisibility, it takes effect at the next show.
     */
    public void setShowShare(boolean showShare) {
        mShowShare = showShare;
    }
}

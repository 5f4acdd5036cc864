/*
 * Builds one single-column feed card: a white rounded body inflated once in init, whose media
 * strip, author row, counters and like control are refilled by updateData for each
 * HomeSectionItem. updateData first destroys any player left in the media container. It then adds
 * either one muted looping video from getVideoView or up to three equal-width pictures from
 * getPicItemView, both sized through getContentHeight. The like control updates the item and the
 * views at once, sends the change through HomeContentRepo.praise, and rolls both back in onError.
 * The item object itself is mutated, so its praise fields stay in step with what the card shows.
 */
package com.xiaomi.view.type.widget.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Transformation;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.controller.MiDefaultHolderController;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

import java.util.ArrayList;

/**
 * 单列
 */
class HomeSingleItemView extends HomeItemView {
    private ImageView mItemAvatarView;//头像
    private TextView mItemPersonNameView;//发布人昵称
    private LinearLayout mItemContentContainer;//图容器

    private TextView mItemInfoView;
    private TextView mItemViewNumView;//浏览量
    private TextView mItemCommentNumView;//回复数
    private ImageView mItemPraiseImgView;//点赞
    private TextView mItemPraiseNumView;//点赞数

    public HomeSingleItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomeSingleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors. Inflating with a null parent drops the layout root's own layout
     * params, so the explicit MATCH_PARENT/WRAP_CONTENT params given to addView decide its size.
     * The findViewById calls run after addView, so they search the inflated tree.
     */
    private void init(Context context) {
        int cardSidePadding = HomeContentView.dip2px(context, 6f);
        setPadding(cardSidePadding, 0, cardSidePadding, 0);

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.view_type_content_single_item_view, null);
        addView(rootView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mItemContentContainer = findViewById(R.id.itemContentContainer);
        mItemInfoView = findViewById(R.id.itemInfo);
        mItemAvatarView = findViewById(R.id.itemAvatar);
        mItemPersonNameView = findViewById(R.id.itemPersonName);
        mItemViewNumView = findViewById(R.id.itemViewNum);
        mItemCommentNumView = findViewById(R.id.itemCommentNum);
        mItemPraiseImgView = findViewById(R.id.itemPraiseImg);
        mItemPraiseNumView = findViewById(R.id.itemPraiseNum);

        // The white fill and rounded corners go on the inflated root, which sits inside this
        // view's 6dp side padding, so that padding stays outside the rounded card.
        rootView.setBackgroundColor(Color.WHITE);
        RoundCornerUtils.setViewRoundCorner(rootView,
                HomeContentView.dip2px(context, 8f));
    }

    /**
     * Rebinds the whole card to item and returns this for chaining. Every listener is replaced on
     * each call, so closures over an earlier item no longer fire from this view.
     */
    public HomeSingleItemView updateData(final HomeSectionItem item) {
        // 处理跳转
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.mAction != null) {
                    HomeThemeItemClick.handleAction(v.getContext(), item.mAction, "");
                }
            }
        });

        // A player left from the previous bind is destroyed before its view is removed. It is
        // found by the R.id.video id that getVideoView assigns.
        if (mItemContentContainer != null
                && mItemContentContainer.getChildCount() > 0) {
            View itemView = mItemContentContainer.findViewById(R.id.video);
            if (itemView instanceof MiVideoPlayerView) {
                ((MiVideoPlayerView) itemView).destroy();
            }
        }
        mItemContentContainer.removeAllViews();

        // 填充图片
        if (isVideo(item.mType2)) {
            mItemContentContainer.addView(getVideoView(item), new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else if (item.img_url_list != null && item.img_url_list.size() > 0) {
            // The height comes from the full list size, so 5 URLs use the three-or-more ratio even
            // though only three cells are drawn.
            int itemHeight = getContentHeight(item.img_url_list.size());
            // At most three cells are added. Each has width 0 and weight 1, so the cells split the
            // container width evenly.
            for (int i = 0; i < (item.img_url_list.size() > 3 ? 3 : item.img_url_list.size()); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, itemHeight);
                params.weight = 1;
                mItemContentContainer.addView(getPicItemView(item.img_url_list, i, itemHeight), params);
            }
        }

        mItemInfoView.setText(item.name);
        Transformation transformation = new RoundedTransformationBuilder().oval(true).build();
        PicUtil.getInstance().load(item.icon).fit().centerCrop().transform(transformation).into(mItemAvatarView);
        mItemPersonNameView.setText(item.nickname);
        HomeContentView.setZeroText(mItemViewNumView, item.view_num);
        HomeContentView.setZeroText(mItemCommentNumView, item.comment_num);
        // Empty or non-digit praise counts are normalised to "0" and written back into item, so
        // the Long.valueOf in the like handler is given a digit string.
        item.praise_num = TextUtils.isEmpty(item.praise_num)
                || !TextUtils.isDigitsOnly(item.praise_num)
                ? "0" : item.praise_num;
        mItemPraiseNumView.setText(item.praise_num);
        // A null self_praise counts as not liked.
        mItemPraiseImgView.setImageResource(item.self_praise != null && item.self_praise ?
                R.drawable.view_type_praise_yes : R.drawable.view_type_praise_no);
        mItemPraiseNumView.setTextColor(item.self_praise != null && item.self_praise ?
                0xFFFF5934 : 0x80000000);
        // 点赞
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the like, and null becomes true. The icon, colour and count change
                // before the request returns.
                item.self_praise = (item.self_praise == null || !item.self_praise);
                mItemPraiseImgView.setImageResource(item.self_praise ?
                        R.drawable.view_type_praise_yes : R.drawable.view_type_praise_no);
                mItemPraiseNumView.setTextColor(item.self_praise != null && item.self_praise ?
                        0xFFFF5934 : 0x80000000);
                // 更新数据
                final long originPraiseNum = Long.valueOf(item.praise_num);
                item.praise_num = String.valueOf(item.self_praise ? originPraiseNum + 1 : originPraiseNum - 1);
                mItemPraiseNumView.setText(item.praise_num);
                HomeContentRepo.praise(item.id, item.self_praise, HomeItemView.isVideo(item.mType2),
                        new Response.SimpleListener<String>() {
                            @Override
                            public void onSuccess(String response, boolean fromCache) {
                                super.onSuccess(response, fromCache);
                            }

                            // Undoes the early update: restores the count, flips self_praise back,
                            // and redraws the icon and colour from the restored value.
                            @Override
                            public void onError(VolleyError error) {
                                super.onError(error);
                                ToastUtil.showApiError(error);
                                item.praise_num = String.valueOf(originPraiseNum);
                                mItemPraiseNumView.setText(item.praise_num);
                                // 旧有数据
                                item.self_praise = !item.self_praise;
                                // 恢复UI
                                mItemPraiseImgView.setImageResource(item.self_praise ?
                                        R.drawable.view_type_praise_yes : R.drawable.view_type_praise_no);
                                mItemPraiseNumView.setTextColor(item.self_praise != null && item.self_praise ?
                                        0xFFFF5934 : 0x80000000);
                            }
                        });
            }
        };
        mItemPraiseImgView.setOnClickListener(listener);
        mItemPraiseNumView.setOnClickListener(listener);
        return this;
    }

    /**
     * Scales the usable width (screen width less 36dp) by a ratio that depends on the count,
     * divided by 318.67. With a 1080px screen and 36dp as 108px, one image gives 972*136.6/318.67
     * ≈ 416, two give ≈ 473, and three or more give ≈ 308. A size of 0 gives 0, and the int cast
     * truncates the float.
     */
    private int getContentHeight(int size) {
        return (int) ((ScreenInfo.getInstance().getScreenWidth()
                - HomeContentView.dip2px(getContext(), 36f))
                * (size == 1 ? 136.6f :
                (size == 2 ? 155.3f :
                        (size >= 3 ? 101f : 0)))
                / 318.67f);
    }

    /**
     * Inflates a video cell and configures a muted, looping player with no touch handling. It
     * sizes the player from the cover image's width/height pair and attaches a controller that
     * shows item.mImageUrl.
     */
    private View getVideoView(HomeSectionItem item) {
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_type_content_single_video_view, null);
        MiVideoPlayerView playerView = rootView.findViewById(R.id.video);
        // The id is set explicitly so updateData can find this player under R.id.video and destroy
        // it on the next rebind.
        playerView.setId(R.id.video);
        // 启动配置
        playerView.setMiVideoConfig(new MiVideoConfig.Builder()
                .setAddDefaultInterceptor(false)
                .setLoopPlay(true)
                .setScaleType(1)
                .setTouchListener(false)
                .setMute(true)
                .build());
        playerView.setVisibilityChangedListener(new MiVideoPlayerView.OnVisibilityChangedListener() {
            // Per-listener flag recording that playback was released because the view was hidden,
            // so only such players restart when shown again.
            boolean isAutoStop = false;

            @Override
            public void onVisibilityChanged(@NonNull MiVideoPlayerView miPlayerView, boolean isVisibleToUser) {
                if (isVisibleToUser) {
                    if (isAutoStop) {
                        miPlayerView.start();
                        isAutoStop = false;
                    }
                } else {
                    // An idle player is left alone and its flag stays false, so a player that
                    // never started is not started when it becomes visible.
                    if (miPlayerView.getCurPlayState() != MiVideoPlayerView.STATE.IDLE) {
                        isAutoStop = true;
                        miPlayerView.release();
                    }
                }
            }
        });
        // Below, whPair[0] is used as the width and whPair[1] as the height.
        int[] whPair = HomeContentCardView.getImgUrlWH(item.mImageUrl, 1, 1);
        float imgRatio = (float) whPair[0] / (float) whPair[1];
        FrameLayout.LayoutParams lp;
        // A ratio up to 1 gets a square box of getContentHeight(1) on each side. A wider ratio
        // fills the screen width less 41dp and keeps the aspect ratio: a 1600x900 pair with a
        // 957px width gives 957/1600*900 ≈ 538.
        if (imgRatio <= 1) {
            lp = new FrameLayout.LayoutParams(getContentHeight(1), getContentHeight(1));
            playerView.setLayoutParams(lp);
        } else {
            int width = ScreenInfo.getInstance().getScreenWidth()
                    - HomeContentView.dip2px(playerView.getContext(), 41f);
            int height = (int) ((float) width / (float) whPair[0] * (float) whPair[1]);
            lp = new FrameLayout.LayoutParams(width, height);
            playerView.setLayoutParams(lp);
        }
        // lp is the same object already passed to setLayoutParams, so centring it here still
        // applies to the player.
        lp.gravity = Gravity.CENTER;
        // 配置
        final MiDefaultHolderController holderController = new MiDefaultHolderController(getContext());
        holderController.setCenterStartView(false, null, null);
        holderController.setIsShowLoadingProgress(false);
        holderController.setImgUrl(item.mImageUrl);
        playerView.addPlayStateChangeOrEventListener(holderController);
        playerView.setVideoPath(item.mVideoUrl, null);

        RoundCornerUtils.setViewRoundCorner(rootView, HomeContentView.dip2px(getContext(), 6));
        return rootView;
    }

    /**
     * Builds one picture cell that fills its weighted slot. The third cell of a list with more
     * than three URLs gets a translucent overlay with the hidden count; for example, 5 URLs give
     * "+2".
     */
    @SuppressLint("SetTextI18n")
    private View getPicItemView(ArrayList<String> imgUrlList, int position, int itemHeight) {
        FrameLayout itemView = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        PicUtil.getInstance().load(imgUrlList.get(position)).into(imageView);
        itemView.addView(imageView);
        if (position == 2 && imgUrlList.size() > 3) {
            TextView shadowView = new TextView(getContext());
            shadowView.setText("+" + (imgUrlList.size() - 3));
            shadowView.setTextColor(0xFFFFFFFF);
            shadowView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            shadowView.setGravity(Gravity.CENTER);
            shadowView.setBackgroundColor(0x8C121313);
            shadowView.getPaint().setFakeBoldText(true);
            itemView.addView(shadowView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        RoundCornerUtils.setViewRoundCorner(itemView, HomeContentView.dip2px(getContext(), 6));
        return itemView;
    }
}

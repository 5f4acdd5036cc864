/*
 * Renders one content card: an author row with a round avatar, nickname and view count, a caption,
 * and either a muted looping video or the first image over a blurred backdrop with a picture-count
 * badge. init inflates the layout once, configures the player and its holder controller, and
 * installs a visibility listener that releases the player when hidden and restarts it when shown
 * again. updateData runs on each bind, resizes the card, fills the texts and then shows either the
 * video layout or the image layout. getImgUrlWH reads w= and h= query values from the image URL to
 * decide whether the backdrop is needed.
 */
package com.xiaomi.view.type.widget.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Transformation;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayingManager;
import com.xiaomi.shop.lib.video2.controller.MiDefaultHolderController;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.BlurUtil;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

import java.net.URL;

public class HomeContentCardView extends HomeItemView {
    private View mItemView;
    private ImageView mImageView;
    private ImageView mBgView;
    private View mImageLayoutView;
    private View mImageTipsView;
    private TextView mImageNumView;
    private View mVideoLayoutView;
    private MiVideoPlayerView mVideoView;
    private MiDefaultHolderController mHolderController;
    private View mContentContainerView;
    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mViewNumView;
    private TextView mInfoView;

    public HomeContentCardView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HomeContentCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent so it can be added with explicit params; these wrap-content
        // params only hold until updateData sets the card's fixed width and height.
        mItemView = LayoutInflater.from(context).inflate(R.layout.view_type_content_card, null);
        addView(mItemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentContainerView = findViewById(R.id.contentContainer);
        mImageView = findViewById(R.id.image);
        mBgView = findViewById(R.id.bgImage);
        mImageLayoutView = findViewById(R.id.imageLayout);
        mImageTipsView = findViewById(R.id.imageTips);
        mImageNumView = findViewById(R.id.imageNum);
        mVideoLayoutView = findViewById(R.id.videoLayout);
        mVideoView = findViewById(R.id.video);
        // The player loops, starts muted, and has touch handling and the default interceptor
        // turned off; scale type 1 is passed to the player as is.
        MiVideoConfig config = new MiVideoConfig.Builder()
                .setAddDefaultInterceptor(false)
                .setLoopPlay(true)
                .setScaleType(1)
                .setTouchListener(false)
                .setMute(true)
                .build();
        mVideoView.setMiVideoConfig(config);
        // The controller is kept in a field because updateData later gives it the cover image URL;
        // it shows neither a centre start view nor a loading progress.
        mVideoView.addPlayStateChangeOrEventListener(mHolderController = new MiDefaultHolderController(getContext()));
        mHolderController.setCenterStartView(false, null, null);
        mHolderController.setIsShowLoadingProgress(false);
        mInfoView = findViewById(R.id.info);
        mAvatarView = findViewById(R.id.avatar);
        mNameView = findViewById(R.id.name);
        mViewNumView = findViewById(R.id.num);
        mItemView.setBackgroundColor(0xFFFFFFFF);
        RoundCornerUtils.setViewRoundCorner(mItemView, HomeContentView.dip2px(context, 8));
        mVideoView.setVisibilityChangedListener(new MiVideoPlayerView.OnVisibilityChangedListener() {
            // One flag per card, set only when this listener released a player that was not IDLE,
            // so only players it stopped are restarted when the card becomes visible again.
            boolean isAutoStop = false;

            @Override
            public void onVisibilityChanged(MiVideoPlayerView videoPlayerView, boolean isVisible) {
                if (isVisible) {
                    if (isAutoStop) {
                        videoPlayerView.start();
                        isAutoStop = false;
                    }
                } else {
                    MiVideoPlayerView.STATE state = videoPlayerView.getCurPlayState();
                    // An IDLE player has nothing to release, and leaving the flag false keeps it
                    // from being started on the next visible event.
                    if (state == MiVideoPlayerView.STATE.IDLE) {
                        return;
                    }
                    isAutoStop = true;
                    videoPlayerView.release();
                }
            }
        });
    }

    public void updateData(final HomeSectionItem item, int itemWidth, int itemHeight) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.handleAction(v.getContext(), item.mAction, "");
            }
        });
        mItemView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        // The media area is square; a 408 by 606 card gets a 408 by 408 area, leaving 198 px of
        // the card's height outside it.
        mContentContainerView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));

        Transformation transformation = new RoundedTransformationBuilder().oval(true).build();
        PicUtil.getInstance().load(item.icon).fit().centerCrop().transform(transformation).into(mAvatarView);
        mNameView.setText(item.nickname);
        HomeContentView.setZeroText(mViewNumView, item.view_num);
        mInfoView.setText(item.name);

        boolean isVideo = isVideo(item.mType2);
        if (isVideo) {
            mVideoView.setVideoPath(item.mVideoUrl, null);
            mHolderController.setImgUrl(item.mImageUrl);
            // View.isAttachedToWindow exists only from API 19 (KITKAT), hence the version check; a
            // card not yet attached just gets its path and cover here. The key string equals
            // HomeContentView.TAG, which HomeMultiItemView also passes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isAttachedToWindow()) {
                MiVideoPlayingManager.getInstance("HomeContentView").startVideo(0, mVideoView);
            }
        } else {
            // Hidden first so a reused card that showed a count for a multi-image item does not
            // keep it for a single-image one.
            mImageTipsView.setVisibility(View.GONE);
            if (item.img_url_list != null && item.img_url_list.size() > 0) {
                int[] whArray = getImgUrlWH(item.img_url_list.get(0), 1, 1);
                // Unequal hints, such as w=750&h=1000 giving [750, 1000], load a blurred copy as
                // the backdrop. Equal values, including the [1, 1] fallback for URLs without
                // readable hints, clear it.
                if (whArray[0] != whArray[1]) {
                    PicUtil.getInstance().load(item.img_url_list.get(0)).centerCrop().transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            return BlurUtil.doBlur(source);
                        }

                        @Override
                        public String key() {
                            // Picasso includes key() in its cache key, so the blurred bitmap is
                            // cached apart from the plain one loaded below from the same URL.
                            return "blur";
                        }
                    }).fit().into(mBgView);
                } else {
                    mBgView.setImageBitmap(null);
                }
                PicUtil.getInstance().load(item.img_url_list.get(0)).fit().centerInside().into(mImageView);
                // With 3 URLs the badge shows "3"; a single image leaves it hidden.
                if (item.img_url_list.size() > 1) {
                    mImageTipsView.setVisibility(View.VISIBLE);
                    mImageNumView.setText(String.valueOf(item.img_url_list.size()));
                }
            } else {
                // Clearing both images stops a reused card from showing the previous item's
                // pictures.
                mBgView.setImageBitmap(null);
                mImageView.setImageBitmap(null);
            }
        }
        mVideoLayoutView.setVisibility(isVideo ? VISIBLE : GONE);
        mImageLayoutView.setVisibility(isVideo ? GONE : VISIBLE);
    }

    /**
     * A URL whose query is w=300&h=200 gives [300, 200]. Any exception ends parsing but keeps what
     * was already set, so w=300&h=x gives [300, errorDefaultH]. A URL with no query (getQuery
     * returns null) gives both defaults.
     */
    public static int[] getImgUrlWH(String url, int errorDefaultW, int errorDefaultH) {
        int[] result = new int[]{errorDefaultW, errorDefaultH};
        try {
            URL videoUrl = new URL(url);
            String query = videoUrl.getQuery();
            String[] split = query.split("&");
            for (String s : split) {
                if (s.startsWith("w=")) {
                    result[0] = Integer.parseInt(s.split("=")[1]);
                } else if (s.startsWith("h=")) {
                    result[1] = Integer.parseInt(s.split("=")[1]);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

}

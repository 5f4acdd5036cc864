/*
 * Holds one list row whose player is muted and unstretched, with a 40dp start control pinned to
 * the bottom-left corner; tapping that control hands the row's current position and its player to
 * the shared playing manager singleton.
 */
package com.xiaomi.shop.lib.video2.demo;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.base.MiVideoConfig;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayingManager;
import com.xiaomi.shop.lib.video2.controller.MiVideoControllerHelper;
import com.xiaomi.shop.lib.video2.uitls.PlayUtils;

import java.util.List;

class DemoRecyclerHolder extends RecyclerView.ViewHolder {

    private MiVideoPlayerView playerView;

    DemoRecyclerHolder(View itemView) {
        super(itemView);

        // Square 40dp control, aligned to the parent's left and bottom edges with 20dp margins on
        // those two sides.
        RelativeLayout.LayoutParams playControllerParams = new RelativeLayout.LayoutParams(
                PlayUtils.dp2px(itemView.getContext(), 40), PlayUtils.dp2px(itemView.getContext(), 40));
        playControllerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        playControllerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playControllerParams.setMargins(PlayUtils.dp2px(itemView.getContext(), 20), 0, 0, PlayUtils.dp2px(itemView.getContext(), 20));

        playerView = itemView.findViewById(R.id.player);
        playerView.setMiVideoConfig(new MiVideoConfig.Builder()
                .setMute(true)
                .setStretch(false)
                .build());
        playerView.addPlayStateChangeOrEventListener(new MiVideoControllerHelper.Builder(itemView.getContext(), playerView)
                .setHolderInitShow(true)
                .setHolderShowFirstFrameImg(true)
                .setCenterStartView(true, playControllerParams, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time rather than in the constructor, because a recycled
                        // holder is rebound to other positions.
                        int pos = getLayoutPosition();
                        MiVideoPlayingManager.getInstance().startVideo(pos, playerView);
                    }
                })
                .build());
    }

    /**
     * Only the url at position is used, so position must be below urls.size(); the image list is
     * passed in but ignored.
     */
    public void setData(int position, List<String> urls, List<String> img) {
        String url = urls.get(position);

        playerView.setVideoPath(url, null);
    }
}

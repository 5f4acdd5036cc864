/*
 * Binds one comment row: its text, the nick and time, an optional reply, an optional set of images
 * and a top marker. Each optional part is shown or hidden on every bind, so a reused row keeps
 * nothing from its previous comment. onFinishInflate looks up the child views, so bind only works
 * after inflation, and setImageWorker must be called before binding a comment that has images. The
 * static helper sizes a MultiImageView for either a list or a detail layout and then starts
 * loading the images.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.imagecache.ImageWorker;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.model.MiHomeCommentInfo;
import com.xiaomi.shop.util.Coder;
import com.xiaomi.shop.util.Device;
import com.xiaomi.shop.widget.MultiImageView;

import java.util.List;

public class MiHomeCommentListItem extends BaseListItem<MiHomeCommentInfo> {

    private MultiImageView mImageViews;
    
    private TextView mContent;
    
    private TextView mUserNickView;
    
    private View mihomeReplyLayout;
    
    private TextView mihomeReplyContent;
    
    private View topContainer;
    
    private ImageWorker mImageWorker;
    
    public MiHomeCommentListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void bind(MiHomeCommentInfo data) {
        mContent.setText(data.mDescripion);
        // Nick and time are joined with three spaces. Java string concatenation turns a null field
        // into "null".
        mUserNickView.setText(data.mUserNick + "   " + data.mAddTime);
        String reContent = data.mReplyContent;
        // A null or empty reply hides the whole reply block.
        if (!TextUtils.isEmpty(reContent)) {
            mihomeReplyLayout.setVisibility(View.VISIBLE);
            mihomeReplyContent.setText(data.mReplyContent);
        } else {
            mihomeReplyLayout.setVisibility(View.GONE);
        }
        // A null or empty image list hides the image view. In the list, the helper is called with
        // isForDetail false and no "more" listener.
        if (data.mImages != null && data.mImages.size() > 0) {
            mImageViews.setVisibility(VISIBLE);
            MiHomeCommentListItem.bindMultiImageAttachment(mImageViews, getContext(), false, mImageWorker, data, null);
        } else {
            mImageViews.setVisibility(View.GONE);
        }
        // Sets the visibility explicitly in both branches, because a reused row may have shown the
        // marker for an earlier comment.
        if (data.isTop) {
            topContainer.setVisibility(View.VISIBLE);
        } else {
            topContainer.setVisibility(View.GONE); 
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageViews = (MultiImageView) findViewById(R.id.wall_item_multi_graph);
        mContent = (TextView) findViewById(R.id.wall_item_content);
        mUserNickView = (TextView) findViewById(R.id.wall_user_nick);
        mihomeReplyLayout = findViewById(R.id.mihome_reply_layout);
        mihomeReplyContent = (TextView) findViewById(R.id.mihome_reply_content);
        topContainer = findViewById(R.id.top_container);
    }
    
    public static void bindMultiImageAttachment(MultiImageView attView, Context context, boolean isForDetail,
			ImageWorker imageWork, MiHomeCommentInfo data, View.OnClickListener moreClickListener) {
    	// Clears the click listener and the background so that nothing set on this view by an
    	// earlier binding remains.
    	attView.setOnClickListener(null);
    	attView.setBackgroundDrawable(null);
        List<Image> atts = data.mImages;
        if (isForDetail) {
        	// The available width is the display width minus 56dp in detail mode and minus 93dp in
        	// list mode. Each mode also passes its own pair of long and short sizes and a flag.
        	attView.setParams(Device.DISPLAY_WIDTH - Coder.dip2px(56), context.getResources()
        			.getDimensionPixelSize(R.dimen.wall_detail_thumbnail_display_height_long),
        			context.getResources().getDimensionPixelSize(R.dimen.wall_detail_thumbnail_display_height_short), true);
        } else {
        	attView.setParams(Device.DISPLAY_WIDTH - Coder.dip2px(93), context.getResources()
        			.getDimensionPixelSize(R.dimen.wall_one_image_size_long),
        			context.getResources().getDimensionPixelSize(R.dimen.wall_one_image_size_short), false);
        }
     	// moreClickListener is forwarded unchanged and may be null.
     	attView.startLoadImages(atts, imageWork, isForDetail, moreClickListener, null);
    }

    /**
     * The worker is kept for later bind calls. Until it is set, bind passes null as the image
     * worker.
     */
    public void setImageWorker(ImageWorker imageWorker) {
        this.mImageWorker = imageWorker;
    }
}

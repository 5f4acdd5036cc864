/*
 * A list row that shows one lottery entry as a single image. The image view is looked up once
 * after inflation, and bind loads the entry's photo into it through ImageLoader, passing a default
 * drawable with the request.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.LotteryInfo;

public class LotteryListItem extends BaseListItem<LotteryInfo> {

    private static final String TAG = "LotteryListItem";

    private ImageView mLotteryPhoto;
    
    public LotteryListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bind relies on this lookup, so rows must be inflated from layout before they are bound.
        mLotteryPhoto = (ImageView)findViewById(R.id.lottery_photo);
    }

    @Override
    public void bind(LotteryInfo data) {
        ImageLoader.getInstance().loadImage(mLotteryPhoto, data.getLotteryPhoto(), R.drawable.lottery_default_pic_large);
    }

}

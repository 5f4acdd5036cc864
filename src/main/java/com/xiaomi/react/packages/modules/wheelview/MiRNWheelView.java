/*
 * Shows two cyclic hour wheels, "from" and "to", with a line of text describing the chosen push
 * time window. The container is taken out of the push_setting layout and hosted alone, and both
 * wheels start at the stored push hours, each with its own adapter and listener. The listeners
 * share the wheel fields and mTimeInfo: after a change or a finished scroll on either wheel, they
 * read both wheels and rewrite the text. The adapter restyles the hours around the current item.
 */
package com.xiaomi.react.packages.modules.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.react.packages.R;
import com.xiaomi.shop2.ShopPushMessageReceiver;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.widget.wheel.OnWheelChangedListener;
import com.xiaomi.shop2.widget.wheel.OnWheelScrollListener;
import com.xiaomi.shop2.widget.wheel.WheelView;
import com.xiaomi.shop2.widget.wheel.adapters.WheelViewAdapter;

public class MiRNWheelView extends LinearLayout {
    private Context mContext;
    private HourWheelAdapter mFromAdapter;
    private WheelView mFromWheel;
    private HourWheelAdapter mToAdapter;
    private WheelView mToWheel;
    private TextView mTimeInfo;

    public MiRNWheelView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init(context);

    }

    public MiRNWheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    public MiRNWheelView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public MiRNWheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with no parent. The container must then be removed from its inflated parent,
        // because a view that already has a parent cannot be added elsewhere; the rest of the
        // inflated layout is dropped.
        View rootView = LayoutInflater.from(context).inflate(R.layout.push_setting, null);
        View settingContainer = rootView.findViewById(R.id.set_container);
        ((ViewGroup) settingContainer.getParent()).removeView(settingContainer);
        init(settingContainer);
        addView(settingContainer, new LayoutParams(-1, -2));

    }

    private void init(View view) {
        mTimeInfo = (TextView) view.findViewById(R.id.time_info);
        mFromWheel = (WheelView) view.findViewById(R.id.from_wheel);
        mFromWheel.setCyclic(true);
        mToWheel = (WheelView) view.findViewById(R.id.to_wheel);
        mToWheel.setCyclic(true);

        mFromAdapter = new HourWheelAdapter(mFromWheel);
        mFromWheel.setViewAdapter(mFromAdapter);

        mToAdapter = new HourWheelAdapter(mToWheel);
        mToWheel.setViewAdapter(mToAdapter);

        HourWheelListener fromWheelListener = new HourWheelListener(mFromWheel);
        mFromWheel.addChangingListener(fromWheelListener);
        mFromWheel.addScrollingListener(fromWheelListener);

        HourWheelListener toWheelListener = new HourWheelListener(mToWheel);
        mToWheel.addChangingListener(toWheelListener);
        mToWheel.addScrollingListener(toWheelListener);

        // The starting positions come from the stored push hours, cast from long to int; the
        // adapters and listeners are attached first, so each wheel already has its 24 items when
        // the index is set.
        long fromPushHour = ShopPushMessageReceiver.getPushTimeFrom();
        long toPushHour = ShopPushMessageReceiver.getPushTimeTo();
        mFromWheel.setCurrentItem((int)fromPushHour);
        mToWheel.setCurrentItem((int)toPushHour);
    }

    private class HourWheelListener implements OnWheelChangedListener, OnWheelScrollListener {
        /**
         * Kept per wheel; while a drag or fling runs, onChanged skips the text update and
         * onScrollingFinished does it once at the end.
         */
        private boolean mIsScrolling;
        private WheelView mWheelView;

        private HourWheelListener(WheelView pWheelView) {
            mWheelView = pWheelView;
        }

        /**
         * Uses the same-day text when "from" is strictly less than "to", otherwise the cross-day
         * text: 8 and 22 give the same-day form, while 22 and 8, or 9 and 9, give the cross-day
         * form. The hours are passed without zero padding.
         */
        private void forceCallback() {
            int fromHour = mFromWheel.getCurrentItem();
            int toHour = mToWheel.getCurrentItem();
            String pushTimeInfo = mContext.getString(fromHour < toHour ? R.string.push_time_info : R.string.push_time_info_cross_day, String.valueOf(fromHour), String.valueOf(toHour));
            mTimeInfo.setText(pushTimeInfo);
        }

        @Override
        public void onChanged(WheelView pWheelview, int pOldValue, int pNewValue) {
            // Sets the same adapter again so the wheel takes it anew and getItem can restyle items
            // for the new current item; the adapter keeps no DataSetObserver, so it cannot signal
            // changes itself.
            mWheelView.setViewAdapter(mWheelView.getViewAdapter());
            if (!mIsScrolling) {
                forceCallback();
            }
        }

        @Override
        public void onScrollingStarted(WheelView pWheelView) {
            mIsScrolling = true;
        }

        @Override
        public void onScrollingFinished(WheelView pWheelView) {
            mIsScrolling = false;
            forceCallback();
        }

    }

    private class HourWheelAdapter implements WheelViewAdapter {
        private WheelView mWheelView;

        public HourWheelAdapter(WheelView pWheelView) {
            mWheelView = pWheelView;
        }

        @Override
        public View getItem(int pIndex, View pConvertView, ViewGroup pParent) {
            // Reuses the recycled TextView when one is given; only new views get the gravity,
            // size, height and base colour.
            TextView tv = (TextView) pConvertView;
            if (tv == null) {
                tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setHeight(DensityUtil.dip2px(50));
                tv.setTextColor(mContext.getResources().getColor(R.color.all9));
            }
            // Pads single digits: index 7 shows 07:00 and index 15 shows 15:00.
            String hour = (pIndex < 10 ? "0" : "") + pIndex;
            tv.setText(hour + ":00");
            int selectIndex = mWheelView.getCurrentItem();
            // The current hour is bold orange; the others lose bold, and those exactly one step
            // away are set back to the base colour.
            if (pIndex == selectIndex) {
                tv.getPaint().setFakeBoldText(true);
                tv.setTextColor(mContext.getResources().getColor(R.color.orange));
            } else {
                tv.getPaint().setFakeBoldText(false);
                if (Math.abs(pIndex - selectIndex) == 1) {
                    tv.setTextColor(mContext.getResources().getColor(R.color.all9));
                }
            }
            return tv;
        }

        @Override
        public View getEmptyItem(View pConvertView, ViewGroup pParent) {
            return null;
        }

        @Override
        public int getItemsCount() {
            // A fixed 24 items, indices 0 to 23, which the cyclic wheels wrap from 23 back to 0.
            return 24;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }
    }

}

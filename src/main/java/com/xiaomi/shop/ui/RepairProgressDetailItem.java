/*
 * Shows one RepairProgressInfo as a list row: onFinishInflate looks up the row's text views once,
 * and bind copies the record's status, times, service id and optional remark into them.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.RepairProgressInfo;
import com.xiaomi.shop.util.Utils;

public class RepairProgressDetailItem extends BaseListItem<RepairProgressInfo> {

    private TextView mStatus;
    private TextView mAddTime;
    private TextView mUpdateTime;
    private TextView mServiceId;
    private View mRemarkRow;
    private TextView mRemark;

    /**
     * Kept so that bind can format the date and read string resources.
     */
    private Context mContext;

    public RepairProgressDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mStatus = (TextView) findViewById(R.id.repair_progress_detail_status_text);
        mAddTime = (TextView) findViewById(R.id.repair_progress_detail_add_time);
        mUpdateTime = (TextView) findViewById(R.id.repair_progress_detail_update_time_text);
        mServiceId = (TextView) findViewById(R.id.repair_progress_detail_service_id_text);

        mRemarkRow = findViewById(R.id.repair_progress_detail_remark_row);
        mRemark = (TextView) findViewById(R.id.repair_progress_detail_remark_text);
    }

    @Override
    public void bind(RepairProgressInfo data) {
        // A null record leaves the row's previous text in place.
        if (data != null) {
            // The add time is formatted as a date and followed by the accepted-label string, with
            // no separator between them.
            mAddTime.setText(Utils.DateTime.formatDateString(mContext, data.getAddTime())
                    + mContext.getString(R.string.repair_progress_detail_accepted));
            mStatus.setText(data.getRepairProgressStatus());
            mUpdateTime.setText(data.getUpdateTime());
            mServiceId.setText(data.getServiceId());
            // Visibility is set in both branches, so a row that is bound again never keeps the
            // remark row of an earlier record.
            if (TextUtils.isEmpty(data.getRemark())) {
                mRemarkRow.setVisibility(View.GONE);
            } else {
                mRemarkRow.setVisibility(View.VISIBLE);
                mRemark.setText(data.getRemark());
            }
        }
    }

}

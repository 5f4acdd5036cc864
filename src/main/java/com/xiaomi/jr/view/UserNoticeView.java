/*
 * Inflates the user_notice layout into itself with data binding and shows whichever UserNoticeBean
 * is set, passing it straight to the binding.
 */
package com.xiaomi.jr.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.xiaomi.jr.R;
import com.xiaomi.jr.databinding.UserNoticeBinding;
import com.xiaomi.jr.model.UserNoticeBean;

public class UserNoticeView extends LinearLayout {

    private UserNoticeBinding binding;

    public UserNoticeView(Context context) {
        this(context, null);
    }

    public UserNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.user_notice, this, true);
    }

    public void setUserNoticeBean(UserNoticeBean userNoticeBean) {
        binding.setNotice(userNoticeBean);
    }
}

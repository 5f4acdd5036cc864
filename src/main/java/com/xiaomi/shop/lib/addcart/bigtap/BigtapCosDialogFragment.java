/*
 * Shows a tip with a title, a description and an optional icon in a dialog that only its close
 * button dismisses. newInstance stores the tip as a JSON string in the arguments, onCreate parses
 * it back, and onActivityCreated fills the views once they exist. updateData can also be called
 * later with another tip.
 */
package com.xiaomi.shop.lib.addcart.bigtap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xiaomi.shop.lib.addcart.HdInfo;
import com.xiaomi.shop.lib.addcart.R;
import com.xiaomi.shop.lib.addcart.internal.BaseDialogFragment;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.PicUtil;

public class BigtapCosDialogFragment extends BaseDialogFragment {
    private static final String EXTRA_TIP = "extra_tip";

    private TextView mTitleTv;
    private TextView mDescTv;
    private ImageView mIconIv;

    private HdInfo.Tip mTip;

    public static BigtapCosDialogFragment newInstance(HdInfo.Tip tip) {
        Bundle args = new Bundle();
        // As a string the tip fits in the argument Bundle, which is kept when the fragment is
        // recreated.
        args.putString(EXTRA_TIP, JSONUtil.format(tip));

        BigtapCosDialogFragment fragment = new BigtapCosDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mTip stays null, and the dialog keeps the text from its layout.
            mTip = JSONUtil.parse(args.getString(EXTRA_TIP), HdInfo.Tip.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addcart_dialog_bigtap_cos, null);
        mTitleTv = (TextView) view.findViewById(R.id.title);
        mDescTv = (TextView) view.findViewById(R.id.desc);
        mIconIv = (ImageView) view.findViewById(R.id.icon);

        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        updateData(mTip);
    }

    /**
     * Needs the views from onCreateView. A null tip changes nothing, and an empty title or desc
     * leaves the current text in place.
     */
    public void updateData(HdInfo.Tip tip) {
        if (tip != null) {
            if (!TextUtils.isEmpty(tip.title)) {
                mTitleTv.setText(tip.title);
            }

            if (!TextUtils.isEmpty(tip.desc)) {
                mDescTv.setText(tip.desc);
            }

            // An empty icon hides the image view altogether instead of showing the placeholder.
            if (!TextUtils.isEmpty(tip.icon)) {
                PicUtil.getInstance().load(tip.icon).placeholder(R.drawable.default_pic_small).into(mIconIv);
                mIconIv.setVisibility(View.VISIBLE);
            }else {
                mIconIv.setVisibility(View.GONE);
            }
        }
    }
}

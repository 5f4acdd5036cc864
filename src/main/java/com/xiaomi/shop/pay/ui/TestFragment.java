/*
 * Shows a test layout whose button starts the payment dialog flow for one fixed order id through
 * PayHelper's two-argument pay, which passes no result listener.
 */
package com.xiaomi.shop.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.xiaomi.shop2.fragment.BasePluginFragment;

public class TestFragment extends BasePluginFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_fragment_ayout, null);
        Button button = (Button) view.findViewById(R.id.btn_pay);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new PayHelper is created per tap, so its isRequesting guard does not stop
                // repeated taps from sending several requests.
                new PayHelper().pay(getActivity(), "5180713372990059");
            }
        });
        return view;
    }

    @Override
    public void reload(int refreshDataFrom) {
    }

}

/*
 * A filter that hands the fragment_test raw shader resource to BaseFilter and leaves the
 * draw-begin, draw-end and program-setup hooks empty.
 */
package com.xiaomi.shop.lib.video2.render.filter.beauty;

import android.content.Context;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.render.filter.base.BaseFilter;

public class TestFilter extends BaseFilter {


    public TestFilter(Context context) {
        super(context, R.raw.fragment_test);
    }

    @Override
    public void onDrawBegin() {
        
    }

    @Override
    public void onDrawEnd() {

    }

    @Override
    public void setupProgram(int program) {
    }
}

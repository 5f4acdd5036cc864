/*
 * Same bind and draw contract as IHomeItemView, taking a MainDataBean instead.
 */
package com.xiaomi.view.type.widget;

import com.xiaomi.view.type.model.MainDataBean;

public interface IHomeItemView3 {
    void bind(MainDataBean model, int position, int gap);

    void draw(MainDataBean model);
}

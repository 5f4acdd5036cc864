package com.xiaomi.shop2.io.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The paged list's controller, as the list's scrolling drives it. */
@RunWith(RobolectricTestRunner.class)
public class BasePageUIControllerTest {

    @Test
    public void scrollsNearTheEndBeforeTheNextPageStartsAskForItOnce() {
        int[] asked = {0};
        BasePageUIController<Object> controller = new BasePageUIController<Object>(null, () -> 5) {
            @Override
            protected void getListData() {
                asked[0]++;
            }

            @Override
            protected boolean dataOver(ArrayList<Object> datas) {
                return datas == null || datas.isEmpty();
            }
        };
        // the list lays itself out twice at its end before the request's start is delivered
        controller.onScroll(null, 0, 5, 5);
        controller.onScroll(null, 0, 5, 5);
        assertEquals(1, asked[0]);
    }
}

/*
 * Opens the after-sales result fragments directly with the bundle the query screens pass once
 * their captcha passed, then polls until LocalServer's data shows. The query helper and the repair
 * test both idle the main looper and sleep 25 ms, up to 200 rounds (about five seconds), because
 * the records load off the main thread. The count helper walks view trees so the layout test can
 * tell the waiting dialog from the form, then compares the vertical bounds of the code field and
 * its two buttons.
 */
package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * After-sales records, opened as their query screens open them once the captcha passed: a phone's sale, a phone
 * number's repairs; the query screens themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesRecordTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Takes the sales-time title's text before loading and waits for it to change, which marks the
     * reply as shown; then returns the phone-name view. If it never changes within 200 rounds, the
     * loop just ends and the caller's assertion reports it.
     */
    private static TextView query(String imei, String uniq) throws InterruptedException {
        MiPhoneSalesRecordActivity activity = Robolectric.buildActivity(MiPhoneSalesRecordActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("com.xiaomi.shop.extra_miphone_sales_record_imei", imei);
        args.putString("com.xiaomi.shop.extra_miphone_sales_record_uniq", uniq);
        activity.showFragment(MiPhoneSalesRecordActivity.TAG_SALES_RECORD_DETAIL_FRAGMENT, args, true);
        // Idling runs the fragment transaction so the detail views exist before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.sales_record_detail_sales_time_title);
        String before = String.valueOf(title.getText());
        for (int i = 0; i < 200 && String.valueOf(title.getText()).equals(before); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return activity.findViewById(R.id.sales_record_detail_phone_name_text);
    }

    @Test
    public void soldPhoneShowsItsRecordAndAWrongCodeFindsNone() throws Exception {
        LocalServer.start();
        // A matching IMEI and unique code gives the stored phone's name.
        TextView name = query("867530012345678", "A1B2C3");
        assertEquals("小米手机 12", name.getText().toString());

        // a wrong unique code: no record, the IMEI is shown in its place
        name = query("867530012345678", "ZZZZZZ");
        assertEquals("867530012345678", name.getText().toString());
    }

    @Test
    public void repairsOfAPhoneNumberAreListed() throws Exception {
        LocalServer.start();
        RepairProgressActivity activity = Robolectric.buildActivity(RepairProgressActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("com.xiaomi.shop.extra_repair_progress_tel", "13800138000");
        // The IMEI extra is present but empty, so the lookup rests on the phone number alone.
        args.putString("com.xiaomi.shop.extra_repair_progress_imei", "");
        activity.showFragment(RepairProgressActivity.TAG_REPAIR_PROGRESS_DETAIL_FRAGMENT, args, true);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(android.R.id.list);
        // rows is 0 until an adapter is set and filled, so this polls until repairs appear or 200
        // rounds pass.
        for (int i = 0; i < 200 && rows(list) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The number has two repairs in LocalServer's data; headers and footers are not counted.
        assertEquals(2, rows(list));
    }

    /** The views of a type under v. */
    private static int count(View v, Class<?> type) {
        // Counts v itself, then recurses into each child of any ViewGroup; for example, a root
        // holding a frame with one ProgressBar gives 1.
        int n = type.isInstance(v) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i), type);
        }
        return n;
    }

    /** Each query screen waits for its check code with a spinner, then shows its fields above 换一张 and 查询. */
    @Test
    public void queryScreensShowTheirFieldsAboveTheirButtons() throws Exception {
        LocalServer.start();
        for (Class<? extends BaseActivity> screen : java.util.Arrays.asList(RepairProgressActivity.class, MiPhoneSalesRecordActivity.class)) {
            BaseActivity activity = Robolectric.buildActivity(screen).setup().get();
            // At setup the screen shows a wait dialog while its check code loads; one ProgressBar
            // and no EditText show it is the spinner, not the form.
            View wait = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(count(wait, ProgressBar.class) == 1 && count(wait, EditText.class) == 0);
            // Idling runs the check code's reply handling so the form's fields and buttons are
            // laid out.
            shadowOf(Looper.getMainLooper()).idle();
            TextView change = activity.findViewById(R.id.change);
            TextView submit = activity.findViewById(R.id.submit);
            assertTrue(change.getText().length() > 0 && submit.getText().length() > 0);
            // Each bottom at or above the next top checks the order down the screen: code field,
            // then 换一张, then 查询, with no overlap.
            assertTrue(activity.findViewById(R.id.vcode).getBottom() <= change.getTop() && change.getBottom() <= submit.getTop());
        }
    }

    /** The list's rows without its header and footer views. */
    private static int rows(ListView list) {
        // A list with header or footer views reports those in its adapter count, so they are
        // subtracted; with no adapter yet the result is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}

/*
 * Signs user 10001 in against LocalServer and opens the legacy list screens, reading their rows
 * through each list's adapter. The shown helper builds every row with getView and collects all
 * TextView texts depth-first, so rows below the visible area count too. colour and contrast check
 * the coupon rows' backgrounds; one test swaps the process-wide ResponseCache to see which
 * requests carry cookies, and another blocks AsyncTask's serial executor so favourites reopen
 * while their load is pending.
 */
package com.xiaomi.shop.activity;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ServiceProvinceInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * The signed-in user's lists of the legacy account screens open on their list page and show what the server holds:
 * the coupons with their dates, the favourites, the service stations of a province.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyListsTest {

    @After
    public void releasePicasso() throws Exception {
        // Logging out here keeps each test's sign-in from leaking into the next.
        LoginManager.getInstance().logout();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** Signs the test user in; the legacy requests send the sign-in's cookies. */
    private static void signIn() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
    }

    /** The texts the list's rows show, each row as the list's adapter makes it (rows below the screen too). */
    static List<String> shown(ListView list) {
        List<String> texts = new ArrayList<>();
        // Each row is made fresh with a null convertView; with no adapter yet the loop does not
        // run and the list is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    /**
     * Adds v's own text before its children's, in child order; for example, a row holding a name
     * then a price gives [name, price], which the favourites test reads with indexOf plus one.
     */
    private static void texts(View v, List<String> into) {
        if (v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** The colour a row's background shows in the given state. */
    private static int colour(View row, int... state) {
        // setState makes getCurrent return the drawable chosen for that state, which must be a
        // GradientDrawable for the cast; with no states given it is the default one.
        Drawable background = row.getBackground();
        background.setState(state);
        return ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor();
    }

    /** The contrast ratio of a text colour (laid over the background) and the background. */
    private static double contrast(int text, int background) {
        // The text is first blended over the background by its alpha, then the two luminances give
        // (lighter + 0.05) / (darker + 0.05). For example, opaque black on white gives luminances
        // 0 and 1, so 1.05 / 0.05 = 21.
        double a = Color.alpha(text) / 255.0;
        int over = Color.rgb((int) (Color.red(text) * a + Color.red(background) * (1 - a)),
                (int) (Color.green(text) * a + Color.green(background) * (1 - a)),
                (int) (Color.blue(text) * a + Color.blue(background) * (1 - a)));
        double l1 = Color.luminance(over);
        double l2 = Color.luminance(background);
        return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
    }

    @Test
    public void couponsShowWithTheirDates() throws Exception {
        signIn();
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        assertEquals(activity.getString(R.string.coupon_list_title), activity.getTitle().toString());
        assertEquals(activity.getTitle(), ((TextView) activity.findViewById(R.id.title)).getText());
        ListView list = activity.findViewById(android.R.id.list);
        await(() -> shown(list).contains("新人券"));
        // The template is filled with date patterns, so a row's text matches only with two
        // yyyy-mm-dd dates in place; three rows must.
        String dates = activity.getString(R.string.coupon_expired_template, "\\d{4}-\\d{2}-\\d{2}", "\\d{4}-\\d{2}-\\d{2}");
        int dated = 0;
        for (String text : shown(list)) {
            dated += text.matches(dates) ? 1 : 0;
        }
        assertEquals(3, dated);
        // the first and last rows, as the middle one, keep the text readable and show a finger on them
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            int text = ((TextView) row.findViewById(R.id.coupon_name)).getCurrentTextColor();
            assertTrue("row " + i, contrast(text, colour(row)) >= 4.5);
            assertNotEquals("row " + i, colour(row), colour(row, android.R.attr.state_pressed));
        }
    }

    @Test
    public void favouritesShowTheUsersProductsAndWhatIsOffSale() throws Exception {
        signIn();
        FavoriteProductListActivity activity = Robolectric.buildActivity(FavoriteProductListActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        await(() -> shown(list).contains("小米手机 12"));
        List<String> rows = shown(list);
        // The text after a product's name is its price line; the product no longer on sale shows
        // favorite_not_on_sale there instead.
        assertEquals(activity.getString(R.string.favorite_price, "2999"), rows.get(rows.indexOf("小米手机 12") + 1));
        assertEquals(activity.getString(R.string.favorite_not_on_sale), rows.get(rows.indexOf("Redmi Watch 2") + 1));
    }

    @Test
    public void favouritesOpenedAgainWhileLoadingListEachProductOnce() throws Exception {
        signIn();
        // The blocking task occupies the serial executor, so every load queued after it waits
        // until countDown.
        CountDownLatch slow = new CountDownLatch(1); // a slow network: loads wait their turn behind this
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { slow.await(); } catch (InterruptedException e) { } });
        ActivityController<FavoriteProductListActivity> c = Robolectric.buildActivity(FavoriteProductListActivity.class).setup();
        // Pausing and resuming before the first load came in queues a second load behind the
        // first.
        c.pause().resume(); // back before the first load came in: the list loads again
        slow.countDown();
        // loads run one after another: what runs after this ran after both
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so once this task runs both loads
        // have finished; the wait is bounded to ten seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Idling delivers the loads' results on the main thread before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().resume();
        List<String> rows = shown(c.get().findViewById(android.R.id.list));
        assertTrue(rows.contains("小米手机 12"));
        // The first and last index being equal means the name appears once, so the second load did
        // not add duplicate rows.
        assertEquals(rows.indexOf("小米手机 12"), rows.lastIndexOf("小米手机 12"));
    }

    @Test
    public void signedInRequestsSendTheSignInsCookiesOverHttps() throws Exception {
        signIn();
        // URLConnection asks the default ResponseCache before sending, so each request's headers
        // pass through get; returning null means nothing is cached and the request goes on to the
        // network.
        List<String> schemes = new ArrayList<>(); // of each request that carries cookies, as the connection asks its cache
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                if (headers.containsKey("Cookie")) {
                    schemes.add(uri.getScheme());
                }
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
        try {
            assertNotNull(new Request(HostManager.getOrderList()).requestJSON());
        } finally {
            // Restored in finally so the cache is gone for later tests even when the request
            // throws.
            ResponseCache.setDefault(null);
        }
        // Exactly one request carried cookies, and it used https.
        assertEquals(Arrays.asList("https"), schemes);
    }

    @Test
    public void stationsOfATappedProvinceAreListed() throws Exception {
        LocalServer.start();
        ServiceStationActivity activity = Robolectric.buildActivity(ServiceStationActivity.class).setup().get();
        ListView provinces = activity.findViewById(android.R.id.list);
        await(() -> shown(provinces).contains("北京"));
        // Keeps the index of the last item that is a ServiceProvinceInfo starting with the
        // province name, or -1 when none is.
        int beijing = -1;
        for (int i = 0; i < provinces.getCount(); i++) {
            Object p = provinces.getItemAtPosition(i);
            beijing = p instanceof ServiceProvinceInfo && ((ServiceProvinceInfo) p).getProvinceNameCn().startsWith("北京") ? i : beijing;
        }
        // getChildAt takes a position relative to the first visible row, hence the subtraction;
        // beijing serves as both position and id.
        provinces.performItemClick(provinces.getChildAt(beijing - provinces.getFirstVisiblePosition()), beijing, beijing);
        shadowOf(Looper.getMainLooper()).idle();
        ListView stations = activity.getSupportFragmentManager().findFragmentByTag(ServiceStationActivity.TAG_SERVICE_STATION_DETAIL)
                .getView().findViewById(android.R.id.list);
        await(() -> shown(stations).contains("小米授权服务中心 海淀站"));
        assertTrue(shown(stations).contains("小米授权服务中心 朝阳站"));
        // A station of another province must not be listed, showing the list is filtered by the
        // tapped province.
        assertTrue(!shown(stations).contains("小米授权服务中心 徐汇站"));
    }

    @Test
    public void listsOpenOnTheirListFragment() {
        assertNotNull(Robolectric.buildActivity(FavoriteProductListActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag(FavoriteProductListActivity.TAG_LIST_FRAGMENT));
        assertNotNull(Robolectric.buildActivity(WriteReviewActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag(WriteReviewActivity.TAG_REVIEW_LIST));
        assertNotNull(Robolectric.buildActivity(ReserveOrderActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag(ReserveOrderActivity.TAG_RESERVE_LIST));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Drives the store's payment providers through their pay entry and follows the activity each one
 * starts for a result, then runs that web cashier activity under Robolectric. The pay helper
 * passes ORDER as the only pay data and records each callback as "mode:code", so outcomes are
 * compared as plain strings. Other tests call the cashier's WebChromeClient with a hand-made
 * PermissionRequest. They also register fake activities in the shadow PackageManager to see where
 * ExtraProxy sends a bind-card request. tearDown releases NorlatixFactory and Picasso state after
 * every test.
 */
package com.norlatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import com.dorleno.ypdbase.pay.IPayProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;
import com.dorleno.ypdpaymicash.MiCashProvider;
import com.dorleno.ypdpaymicash.MiCreditInstalProvider;
import com.norlatix.sdk.app.AccountProviderHolder;
import com.norlatix.sdk.app.NorlatixWebActivity;
import com.norlatix.sdk.app.WebConstants;
import com.norlatix.sdk.extra.ExtraProxy;
import com.xiaomi.shop.pay2.norlatix.ShopAccountProviderWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The store's Mi pay channels pay through NorlatixFactory as MiCashBaseProvider does. */
@RunWith(RobolectricTestRunner.class)
public class NorlatixFactoryTest {
    /**
     * This JSON is the pay data. It comes back unchanged as the cashier URL's "order" query
     * parameter and as the bind-card intent's "orderInfo" extra.
     */
    private static final String ORDER = "{\"orderId\":\"M2002\"}";

    @After
    public void tearDown() throws Exception {
        NorlatixFactory.release();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * The returned entry is taken off the shop's queue of started-for-result activities. It is
     * null if pay started nothing, and callers then fail on its intent.
     */
    private static ShadowActivity.IntentForResult pay(Activity shop, IPayProvider provider, List<String> results) {
        provider.pay(shop, Collections.singletonMap(YPDPayConstant.KEY_PAY_DATA, ORDER),
                (mode, code, message) -> results.add(mode + ":" + code));
        return shadowOf(shop).getNextStartedActivityForResult();
    }

    @Test
    public void miCashOpensTheWebCashierAndComesBackUnpaid() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        // The test keeps this instance so it can check that AccountProviderHolder holds exactly it
        // while the cashier is open and drops it once the result is back.
        ShopAccountProviderWrapper accounts = new ShopAccountProviderWrapper();
        MiCashProvider provider = new MiCashProvider(accounts);
        List<String> results = new ArrayList<>();
        ShadowActivity.IntentForResult started = pay(shop, provider, results);

        assertEquals(NorlatixWebActivity.class.getName(), started.intent.getComponent().getClassName());
        String url = started.intent.getStringExtra(WebConstants.KEY_URL);
        // Requiring "?" right after CASHIER_URL ties the query string to that base. The url is
        // also the assertion message, so a failure prints it.
        assertTrue(url, url.startsWith(NorlatixFactory.CASHIER_URL + "?"));
        // Uri.parse decodes the query value, so ORDER must survive whatever encoding was used to
        // build the URL.
        assertEquals(ORDER, Uri.parse(url).getQueryParameter("order"));
        assertSame(accounts, AccountProviderHolder.get());

        // the cashier is left without paying
        NorlatixWebActivity cashier = Robolectric.buildActivity(NorlatixWebActivity.class, started.intent).setup().get();
        // Backing out finishes the cashier, and it must leave a result intent carrying code 2.
        cashier.onBackPressed();
        assertTrue(cashier.isFinishing());
        Intent result = shadowOf(cashier).getResultIntent();
        // The default of -1 keeps a missing "code" extra from passing as any real value.
        assertEquals(2, result.getIntExtra("code", -1));

        // The cashier's result goes back with the same request code the shop used, as the
        // framework would deliver it. Cashier code 2 must reach the pay callback as PAY_MI_CASH
        // with code 1.
        provider.onActivityResult(started.requestCode, shadowOf(cashier).getResultCode(), result);
        assertEquals(Collections.singletonList(YPDPayConstant.PAY_MI_CASH + ":1"), results);
        // Once the result is handled, the holder is empty again.
        assertNull(AccountProviderHolder.get());
    }

    @Test
    public void creditInstallmentOpensTheInstallmentCashier() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity.IntentForResult started = pay(shop,
                new MiCreditInstalProvider(new ShopAccountProviderWrapper()), new ArrayList<>());
        String url = started.intent.getStringExtra(WebConstants.KEY_URL);
        // The installment provider is given the same pay data but must open the URL under
        // INSTALLMENT_URL instead.
        assertTrue(url, url.startsWith(NorlatixFactory.INSTALLMENT_URL + "?"));
    }

    @Test
    public void cashierGivesTheCameraToNoPageButTheFaceCheck() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity.IntentForResult started = pay(shop, new MiCashProvider(new ShopAccountProviderWrapper()), new ArrayList<>());
        NorlatixWebActivity cashier = Robolectric.buildActivity(NorlatixWebActivity.class, started.intent).setup().get();
        // Camera permission is granted to the app first, so an empty grant list reflects the
        // cashier's own decision and not a missing app permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebView view = cashier.findViewById(com.norlatix.sdk.web.R.id.wv_norlatix_web);

        // a page the cashier went on to asks for the camera
        List<String> granted = new ArrayList<>();
        // This calls the chrome client that the cashier set on its WebView directly, with a
        // request from a foreign origin. Only grant records anything, so a denial and an ignored
        // request both leave the list empty.
        shadowOf(view).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://www.example.com/");
            }

            @Override
            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                granted.addAll(Arrays.asList(resources));
            }

            @Override
            public void deny() {
            }
        });
        // The message shows whatever was granted if the list is not empty.
        assertTrue(granted.toString(), granted.isEmpty());
    }

    @Test
    public void bindCardGoesToTheWalletAppAloneAndElseToTheWebPage() {
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packages = shadowOf(shop.getPackageManager());
        // Implicit activity resolution only matches filters that include CATEGORY_DEFAULT, so both
        // fake activities carry it.
        IntentFilter filter = new IntentFilter("com.norlatix.action.BIND_CARD");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName other = new ComponentName("com.example.other", "com.example.other.BindCardActivity");
        // At this point only an unrelated package answers the bind-card action, and the request is
        // expected to fall back to the web activity in the shop's own package.
        packages.addActivityIfNotPresent(other);
        packages.addIntentFilterForActivity(other, filter);

        // only another app answers the action: the web page binds the card
        new ExtraProxy().simpleBindCard(shop, ORDER);
        assertEquals(new ComponentName(shop, NorlatixWebActivity.class),
                shadowOf(shop).getNextStartedActivityForResult().intent.getComponent());

        // Adding a second activity for the same action, under the wallet package, changes where
        // the next request goes.
        ComponentName wallet = new ComponentName("com.norlatix.wallet", "com.norlatix.wallet.BindCardActivity");
        packages.addActivityIfNotPresent(wallet);
        packages.addIntentFilterForActivity(wallet, filter);
        new ExtraProxy().simpleBindCard(shop, ORDER);
        // The first request's intent was already taken off the queue above, so this entry belongs
        // to the second call.
        Intent started = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals("com.norlatix.wallet", started.getPackage());
        // The wallet receives the pay data under "orderInfo".
        assertEquals(ORDER, started.getStringExtra("orderInfo"));
    }
}

/*
 * Robolectric tests that build share dialogs in bare activities, let the main looper run so their
 * views are laid out, then find parts by id and check that each is shown with a nonzero size,
 * carries the expected text and reacts to clicks. seen and texts both read the laid-out view tree.
 * shareProduct goes through ShareApiManager with a map shaped like a page's share call, with
 * LocalServer running, and returns the dialog Robolectric recorded last. Results that depend on
 * the server's answer arrive after that first idle, so the tests poll for them with
 * AppStart.await.
 */
package com.xiaomi.shop.cardshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.xiaomi.miot.store.utils.SafeReadableMap;
import com.xiaomi.miot.store.utils.ShareApiManager;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.Launch;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.cardshare.View.InsertCardDialog;
import com.xiaomi.shop.cardshare.View.SingleImgCardView;
import com.xiaomi.shop.shareapi.entity.ShareContentWebPage;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Share posters: the sheet offers 微信好友 and 朋友圈 and closes from its 关闭; a card a page inserts shows its QR strip
 * and the channels and closes from its close; a page's product share shows the product card with the QR code of the
 * link the server answers, and with no card to show (the server knows no such product) its channels and 取消 in the
 * window; saving without storage access sends the user to the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCardsTest {

    /**
     * Runs after every test. The share sheet is closed first, then releasePicasso is called, so
     * the next test starts with a fresh activity and no sheet left open.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.closeShareSheet();
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Advances the paused main looper by 100 ms so pending layout and drawing run. It then fails
     * unless the view is shown with both width and height above zero. It returns the same view so
     * a call can chain on it, as in seen(close).performClick().
     */
    private static View seen(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame is drawn
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        return v;
    }

    /**
     * Joins the text of each shown TextView that has a width, depth first and in child order,
     * adding one space after each. Two labels therefore give "微信好友 朋友圈 ", which is why the checks
     * end in a space. A hidden TextView adds nothing, and since a TextView is no ViewGroup the
     * loop below does not run for it.
     */
    private static String texts(View v) {
        if (v instanceof TextView && v.isShown() && v.getWidth() > 0) {
            return ((TextView) v).getText() + " ";
        }
        String texts = "";
        // The ViewGroup test sits in the loop condition, so a plain View gives the empty string
        // and the cast is never reached.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts += texts(((ViewGroup) v).getChildAt(i));
        }
        return texts;
    }

    @Test
    public void thePosterSheetsCloseCancelsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The poster is a bare view with fixed 200 by 300 layout params, so seen can check that
        // the sheet gives it a nonzero size.
        View poster = new View(activity);
        poster.setLayoutParams(new ViewGroup.LayoutParams(200, 300));
        // The lambda passed to setOnDismissListener cannot assign a local boolean, so it sets this
        // flag, which the test reads afterwards.
        AtomicBoolean closed = new AtomicBoolean();
        Dialog sheet = new CardShareDialogBuilder().with(activity).setCardView(poster)
                .setOnDismissListener(() -> closed.set(true)).build();
        sheet.show();
        seen(poster);
        assertTrue(sheet.findViewById(R.id.share_bottom_container).getHeight() > 0); // the channels, below the poster
        assertTrue(texts(sheet.findViewById(R.id.share_bottom_container)).contains("微信好友 朋友圈 "));
        seen(sheet.findViewById(R.id.close_btn)).performClick();
        assertTrue(closed.get());
        // The listener has already fired at the click, but isShowing is only checked after the
        // looper runs for a full second, so a dismissal posted to a later turn has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void anInsertedCardShowsItsQrStripAndClosesFromItsClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // createCardContentView returns an empty view, so the test covers the dialog's frame, QR
        // strip and channels rather than any card body.
        InsertCardDialog dialog = new InsertCardDialog(activity) {
            @Override
            public View createCardContentView() {
                return new View(activity);
            }
        };
        dialog.setData(new ShareContentWebPage("小米手机", "好物分享", "https://m.shop.example/p/1001", null), "order1001", "");
        dialog.setQRCodeData("https://img.shop.example/qr.png", "扫码查看", "长按识别二维码");
        dialog.show();
        seen(dialog.findViewById(R.id.card_qrcode_img));
        // assertEquals rather than contains: the QR strip must show exactly these two labels, in
        // this order, and no other visible text.
        assertEquals("扫码查看 长按识别二维码 ", texts(dialog.findViewById(R.id.card_qrcode_layout)));
        assertTrue(texts(seen(dialog.findViewById(R.id.share_layout))).contains("微信好友 朋友圈 "));
        ImageView close = (ImageView) seen(dialog.findViewById(R.id.img_close));
        // The close button must carry an image drawable, not only respond to clicks.
        assertTrue(close.getDrawable() != null);
        close.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = Launch.SCREEN)
    public void aPagesProductShareShowsTheProductCardWithItsQrCodeAboveTheChannels() throws Exception {
        Dialog sheet = shareProduct("1001");
        View qr = sheet.findViewById(R.id.card_qrcode_img);
        AppStart.await(() -> qr.getBackground() != null); // the QR code of the short link home/share gave
        seen(qr);
        seen(sheet.findViewById(R.id.card_goods_img));
        assertEquals("小米手机 12", ((TextView) seen(sheet.findViewById(R.id.product_detail_name))).getText().toString());
        View cancel = seen(sheet.findViewById(R.id.lib_view_share_cancel)); // the card leaves the sheet room for 取消
        Rect onScreen = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible. Requiring the
        // visible height to equal the laid-out height also rules out partial clipping by the
        // window.
        assertTrue(cancel.getGlobalVisibleRect(onScreen) && onScreen.height() == cancel.getHeight());
        // The first child of the extra container is the card. Its scaleY is read because the card
        // may be drawn scaled, and the visible height of each part is compared against that part's
        // scaled height.
        View card = ((ViewGroup) sheet.findViewById(R.id.lib_view_extra_container)).getChildAt(0);
        for (int id : new int[] {R.id.price, R.id.card_qrcode_bg}) { // the price line and the QR strip show whole, unswiped
            View part = sheet.findViewById(id);
            // For example, a 100 px price line in a card scaled by 0.8 must show at least 80 px.
            // The int cast truncates, so at scale 0.85 a 101 px part needs 85 px.
            assertTrue(part.getGlobalVisibleRect(onScreen) && onScreen.height() >= (int) (part.getHeight() * card.getScaleY()));
        }
    }

    @Test
    @Config(qualifiers = Launch.SCREEN)
    public void aProductShareWhoseCardFailsShowsTheChannelsAndCancelInTheWindow() throws Exception {
        Dialog sheet = shareProduct("98765"); // home/share knows no such product
        // The card's scroll view turning GONE is taken as the sign that the answer for the unknown
        // product has been handled.
        AppStart.await(() -> sheet.findViewById(R.id.card_scroll).getVisibility() == View.GONE);
        Rect onScreen = new Rect();
        // Both the channel list and the cancel button must be shown and lie wholly inside the
        // window.
        for (int id : new int[] {R.id.lib_view_share_recyclerView, R.id.lib_view_share_cancel}) {
            View part = seen(sheet.findViewById(id));
            assertTrue(part.getGlobalVisibleRect(onScreen) && onScreen.height() == part.getHeight());
        }
    }

    /** A page's share of the product with its poster card, as an RN product page's share call sends it. */
    private static Dialog shareProduct(String id) throws Exception {
        LocalServer.ensureStarted();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The channel entry and the poster product use the same share_url built from the id, so
        // both point at that product's page.
        JavaOnlyMap item = JavaOnlyMap.of("title", "小米手机 12", "share_url", "https://m.shop.example/p/" + id);
        JavaOnlyMap product = JavaOnlyMap.of("product_id", id, "goods_id", id, "name", "小米手机 12",
                "img_url", "http://api.shop.example/img/" + id + ".png", "price", 2999, "share_url", "https://m.shop.example/p/" + id);
        // The map has an h5 part keyed by channel and a poster part keyed by poster type. The
        // callback is empty because the test reads the dialog, not the reply.
        ShareApiManager.getInstance().rh_share(page, "shareWithShareData", new SafeReadableMap(JavaOnlyMap.of(
                "h5", JavaOnlyMap.of("wechat_friend", item), "poster", JavaOnlyMap.of("poster_product", product))), args -> { });
        // One idle runs what the call posted. The latest recorded dialog is then taken as the
        // share sheet, so no other dialog may open in between.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void refusedStorageAccessOffersTheAppsSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 30 by 40 ARGB_8888 bitmap is enough to build the card; the test only opens its failure
        // dialog.
        SingleImgCardView card = SingleImgCardView.builder().setContext(activity).setShareTitle("分享到")
                .setShareImgBitmap(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)).build();
        // showFailDialog is called directly, so no permission request runs before the dialog
        // opens.
        card.showFailDialog();
        Dialog refused = ShadowDialog.getLatestDialog();
        seen(refused.findViewById(R.id.content));
        seen(refused.findViewById(R.id.action_dialog_permission_cancel));
        seen(refused.findViewById(R.id.action_dialog_permission_jump)).performClick();
        // getNextStartedActivity returns the intent started by the jump button's click. Its action
        // must be the system's application details settings action.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}

/*
 * Drives the store screens end to end against the local server, which each test starts before
 * signing the test user in. Comments are entered through the add-comment activity and reservations
 * are created with direct requests. The results are then read back two ways: through the welcome
 * activity's views and through the same comment-list request the screens use. The @After method
 * signs out after every test, so no test begins with the previous one's sign-in. Each comment text
 * ends in System.nanoTime(), so a test can tell its own comment from any others the server already
 * holds.
 */
package com.xiaomi.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.MiHomeActivity;
import com.xiaomi.shop.activity.MiHomeAddCommentActivity;
import com.xiaomi.shop.activity.WelcomeMiHomeActivity;
import com.xiaomi.shop.model.MiHomeCommentInfo;
import com.xiaomi.shop.model.ReserveDateInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Brand stores: a comment added (with its photo) shows in the store's welcome and comment list; a reservation made
 * shows in its detail and the welcome, where signing in at the store confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class MiHomeStoreTest {

    /** Signs the test user in; the legacy requests send the sign-in's cookies. */
    private static void signIn() throws Exception {
        // Each caller here starts the local server first and only then signs in.
        AppStart.signIn("10001", "test1234");
    }

    /**
     * Runs after each test, so the sign-in made inside one test is dropped before the next one
     * starts.
     */
    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    private static WelcomeMiHomeActivity welcome() {
        // The store id extra is put as an int here, whereas the add-comment intents put the same
        // key as a String.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeMiHomeActivity.class)
                .putExtra("com.xiaomi.shop.extra_mihome_id", 1);
        return Robolectric.buildActivity(WelcomeMiHomeActivity.class, intent).setup().get();
    }

    /** The store's comments of a grade, as the comment list's loader asks for its first page. */
    private static List<MiHomeCommentInfo> comments(String grade) throws Exception {
        // Reads server state directly, not any view, and parses it with MiHomeCommentInfo.valueOf.
        // Only the first page of 20 is fetched, so a comment listed beyond the twentieth would not
        // be found.
        Request req = new Request(HostManager.getMihomeCommentList());
        req.addParam("mihome_id", "1");
        req.addParam("comment_grade", grade);
        req.addParam("curr_page", "1");
        req.addParam("page_size", "20");
        return MiHomeCommentInfo.valueOf(req.requestJSON());
    }

    private static boolean lists(List<MiHomeCommentInfo> comments, String content) {
        // Matches mDescripion by exact text. It returns false for an empty list, and the nanoTime
        // suffix makes a match identify the calling test's own comment.
        for (MiHomeCommentInfo c : comments) {
            if (content.equals(c.mDescripion)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void commentAddedShowsInTheWelcomeAndTheCommentList() throws Exception {
        LocalServer.start();
        signIn();
        String content = "店员很热情 " + System.nanoTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHomeAddCommentActivity.class)
                .putExtra("com.xiaomi.shop.extra_mihome_id", "1");
        MiHomeAddCommentActivity add = Robolectric.buildActivity(MiHomeAddCommentActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.comment_input)).setText(content);
        // Marks the comment as liked, which is why it is later expected in grade "1" and not in
        // grade "2".
        add.findViewById(R.id.check_like).performClick();
        add.findViewById(R.id.mihome_publish_comment_btn).performClick();
        // The activity finishing itself is taken as the publish having completed. The welcome is
        // built only afterwards, so it loads the new comment.
        AppStart.await(add::isFinishing);

        WelcomeMiHomeActivity activity = welcome();
        TextView shown = activity.findViewById(R.id.mihome_comment_content);
        // Polls because the welcome fills its views after loading; reading the text at once could
        // still see the previous comment.
        AppStart.await(() -> content.equals(shown.getText().toString()));
        // The expected count is the size of the grade "0" reply, formatted with the same string
        // resource the screen uses, so the wording lives in one place.
        assertEquals(activity.getString(R.string.mihome_comment_tip, String.valueOf(comments("0").size())),
                ((TextView) activity.findViewById(R.id.mihome_comment_count)).getText().toString());
        // what the comment list screen's loader asks: newest first, among the liked, not the unliked
        assertEquals(content, comments("0").get(0).mDescripion);
        assertTrue(lists(comments("1"), content));
        assertFalse(lists(comments("2"), content));
    }

    @Test
    public void aQuickSecondTapOnPublishPostsTheCommentOnce() throws Exception {
        LocalServer.start();
        signIn();
        String content = "环境不错 " + System.nanoTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHomeAddCommentActivity.class)
                .putExtra("com.xiaomi.shop.extra_mihome_id", "1");
        MiHomeAddCommentActivity add = Robolectric.buildActivity(MiHomeAddCommentActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.comment_input)).setText(content);
        // Two clicks back to back with no looper idling between them, the way a quick double tap
        // arrives.
        add.findViewById(R.id.mihome_publish_comment_btn).performClick();
        add.findViewById(R.id.mihome_publish_comment_btn).performClick();
        AppStart.await(add::isFinishing);
        // publishes run one after another: what runs after this ran after any second publish
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // await returns false after ten seconds instead of hanging, and that fails the assertion.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        int posted = 0;
        // Counts exact matches on the first page: 1 means the second tap posted nothing, while 2
        // would mean both taps posted.
        for (MiHomeCommentInfo c : comments("0")) {
            posted += content.equals(c.mDescripion) ? 1 : 0;
        }
        assertEquals(1, posted);
    }

    @Test
    public void reservationMadeForAFreeHourShowsInItsDetailAndTheWelcome() throws Exception {
        LocalServer.start();
        signIn();
        // the reserve screen's date loader: the store's days and hours, the first free hour taken
        Request times = new Request(HostManager.getMihomeTimeList());
        times.addParam("home_id", "1");
        times.addParam("checkreserve", "1");
        // day and hour stay null until the first slot whose getAvailable() is 1. The hour == null
        // check stops later free slots from overwriting it, so free slots at 10:00 and 11:00 yield
        // 10:00.
        String day = null;
        String hour = null;
        for (ReserveDateInfo d : ReserveDateInfo.fromJSONObject(times.requestJSON())) {
            for (ReserveDateInfo.TimeBean t : d.getReserveTimeList()) {
                if (hour == null && t.getAvailable() == 1) {
                    day = d.getReserveDay();
                    hour = t.getTime();
                }
            }
        }
        // what the reserve screen's submit sends
        Request create = new Request(HostManager.getMihomeCreateReserve());
        create.addParam("home_id", "1");
        create.addParam("reserve_type", "2");
        // Day and hour joined by one space; the welcome's reserve_time must later show exactly
        // this string.
        create.addParam("reserve_date", day + " " + hour);
        create.addParam("user_name", "张三");
        create.addParam("telphone", "13800000000");
        create.addParam("desc", "");
        // The new reservation's id, read from data.id of the reply, is what the detail fragment is
        // opened with.
        String id = create.requestJSON().getJSONObject("data").getString("id");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHomeActivity.class)
                .setAction("com.xiaomi.shop.action_mihome_list");
        MiHomeActivity activity = Robolectric.buildActivity(MiHomeActivity.class, intent).setup().get();
        Bundle order = new Bundle();
        order.putString("com.xiaomi.shop.extra_order_id", id); // as the reserve screen shows its result
        // Shows the detail fragment directly. The looper idle that follows runs its transaction
        // and view creation before the view is looked up.
        activity.showFragment(MiHomeActivity.TAG_MIHOME_RESERVE_DETAIL, order, true);
        shadowOf(Looper.getMainLooper()).idle();
        TextView home = activity.getSupportFragmentManager().findFragmentByTag(MiHomeActivity.TAG_MIHOME_RESERVE_DETAIL)
                .getView().findViewById(R.id.home);
        // Waits until the detail's home view shows the store name, which appears only after the
        // detail has loaded.
        AppStart.await(() -> home.getText().toString().contains("北京五彩城店"));

        WelcomeMiHomeActivity welcome = welcome();
        TextView name = welcome.findViewById(R.id.reserve_name);
        // A fresh welcome for store 1 must show the reservation under the name it was created
        // with.
        AppStart.await(() -> "张三".equals(name.getText().toString()));
        assertEquals(day + " " + hour, ((TextView) welcome.findViewById(R.id.reserve_time)).getText().toString());

        // signing in at the store (mihome/wifiSign) marks the reservation arrived: the welcome shows it confirmed
        TextView confirm = welcome.findViewById(R.id.reserve_confirm);
        confirm.performClick();
        // Builds a regex from the formatted resource: formatting with 99 and then replacing "99"
        // by \d+ lets any number stand in that place. This relies on "99" occurring in the
        // formatted text only where the argument went.
        String confirmed = welcome.getString(R.string.account_reserve_confirmed, 99).replace("99", "\\d+");
        AppStart.await(() -> confirm.getText().toString().matches(confirmed));
        // Once confirmed, the confirm view must end up disabled.
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void commentWithAPhotoShowsThePhotoUploadedForIt() throws Exception {
        LocalServer.start();
        signIn();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "store.png");
        // Writes a 40 by 30 all-black RGB PNG into the app's cache dir, giving the picker result a
        // real file to point at.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        String content = "门店很宽敞 " + System.nanoTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHomeAddCommentActivity.class)
                .putExtra("com.xiaomi.shop.extra_mihome_id", "1");
        MiHomeAddCommentActivity add = Robolectric.buildActivity(MiHomeAddCommentActivity.class, intent).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Opens the pick dialog and chooses the photo option. The activity is then handed a result
        // for the activity it started, as if the picker had returned this path under
        // "selected_photo".
        add.findViewById(R.id.pickimage_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_photo).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_photo", picked));
        ((EditText) add.findViewById(R.id.comment_input)).setText(content);
        add.findViewById(R.id.check_like).performClick();
        add.findViewById(R.id.mihome_publish_comment_btn).performClick();
        AppStart.await(add::isFinishing);

        // Index 0 is taken to be this test's comment, relying on the list putting the newest
        // first.
        MiHomeCommentInfo shown = comments("0").get(0);
        assertEquals(content, shown.mDescripion);
        assertEquals(1, shown.mImages.size());
        // the picture's address serves the photo that was uploaded
        java.net.URLConnection picture = new java.net.URL(shown.mImages.get(0).getFileUrl()).openConnection();
        assertTrue(ImageIO.read(picture.getInputStream()) != null);
    }
}
